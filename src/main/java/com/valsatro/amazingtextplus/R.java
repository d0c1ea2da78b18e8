package com.valsatro.amazingtextplus;

public final class R {
    public static final class anim {
        public static final int fade_in=0x7f040000;
        public static final int fade_out=0x7f040001;
        public static final int flash=0x7f040002;
        public static final int quick_fadeout_fadein=0x7f040003;
        public static final int shrink=0x7f040004;
    }

    public static final class attr {
        public static final int numColumns=0x7f010000;
        public static final int numRows=0x7f010001;
        public static final int pager_id=0x7f010002;
        public static final int title=0x7f010003;
        public static final int icon=0x7f010004;
        public static final int innerViewId=0x7f010005;
        public static final int titleBold=0x7f010006;
        public static final int maxWidth=0x7f010007;
    }

    public static final class bool {
        public static final int is_tablet=0x7f060000;
        public static final int is_tablet_mdpi=0x7f060001;
        public static final int appwidget_small_enabled=0x7f060002;
        public static final int appwidget_large_enabled=0x7f060003;
    }

    public static final class color {
        public static final int textColorPrimary=0x7f070000;
    }

    public static final class dimen {
        public static final int page_indicator_layout_padding=0x7f080000;
        public static final int page_indicator_padding=0x7f080001;
        public static final int page_indicator_dot_size=0x7f080002;
        public static final int horizontal_listview_drag_scroll_max_speed=0x7f080003;
        public static final int action_bar_default_height=0x7f080004;
        public static final int appwidget_cells_1=0x7f080005;
        public static final int appwidget_cells_2=0x7f080006;
        public static final int appwidget_cells_3=0x7f080007;
        public static final int appwidget_cells_4=0x7f080008;
        public static final int seek_bar_padding=0x7f080009;
    }

    public static final class drawable {
        public static final int alert_dialog_title_background=0x7f020000;
        public static final int border=0x7f020001;
        public static final int border_white=0x7f020002;
        public static final int btn_default_disabled_focused_holo_light=0x7f020003;
        public static final int btn_default_disabled_holo_light=0x7f020004;
        public static final int btn_default_focused_holo_light=0x7f020005;
        public static final int btn_default_holo_light=0x7f020006;
        public static final int btn_default_normal_holo_light=0x7f020007;
        public static final int btn_default_pressed_holo=0x7f020008;
        public static final int btn_default_pressed_holo_light=0x7f020009;
        public static final int btn_drag=0x7f02000a;
        public static final int container_background=0x7f02000b;
        public static final int container_background_original=0x7f02000c;
        public static final int container_border=0x7f02000d;
        public static final int da_icon=0x7f02000e;
        public static final int delete_btn=0x7f02000f;
        public static final int divider_strong_holo=0x7f020010;
        public static final int edit_btn=0x7f020011;
        public static final int effect_preview_blur=0x7f020012;
        public static final int effect_preview_emboss=0x7f020013;
        public static final int effect_preview_engrave=0x7f020014;
        public static final int effect_preview_glow=0x7f020015;
        public static final int effect_preview_gradient_tint=0x7f020016;
        public static final int effect_preview_invert=0x7f020017;
        public static final int effect_preview_noise=0x7f020018;
        public static final int effect_preview_reflection=0x7f020019;
        public static final int effect_preview_rotate=0x7f02001a;
        public static final int effect_preview_sepia=0x7f02001b;
        public static final int effect_preview_shadow=0x7f02001c;
        public static final int effect_preview_tint=0x7f02001d;
        public static final int format_text_align_center=0x7f02001e;
        public static final int format_text_align_left=0x7f02001f;
        public static final int format_text_align_right=0x7f020020;
        public static final int ic_check=0x7f020021;
        public static final int ic_check_filled=0x7f020022;
        public static final int ic_home_contact=0x7f020023;
        public static final int ic_home_help=0x7f020024;
        public static final int ic_home_manage=0x7f020025;
        public static final int ic_home_whatsnew=0x7f020026;
        public static final int ic_launcher=0x7f020027;
        public static final int ic_menu_action=0x7f020028;
        public static final int ic_menu_amazon=0x7f020029;
        public static final int ic_menu_delete=0x7f02002a;
        public static final int ic_menu_delete_clicked=0x7f02002b;
        public static final int ic_menu_edit=0x7f02002c;
        public static final int ic_menu_edit_clicked=0x7f02002d;
        public static final int ic_menu_effects=0x7f02002e;
        public static final int ic_menu_enter_text=0x7f02002f;
        public static final int ic_menu_facebook=0x7f020030;
        public static final int ic_menu_font=0x7f020031;
        public static final int ic_menu_font_settings=0x7f020032;
        public static final int ic_menu_help=0x7f020033;
        public static final int ic_menu_play_store=0x7f020034;
        public static final int ic_menu_presets=0x7f020035;
        public static final int ic_menu_samsungapps=0x7f020036;
        public static final int ic_menu_share=0x7f020037;
        public static final int ic_menu_twitter=0x7f020038;
        public static final int launchx=0x7f020039;
        public static final int list_divider_holo_light=0x7f02003a;
        public static final int page_indicator=0x7f02003b;
        public static final int page_indicator_alternative=0x7f02003c;
        public static final int page_indicator_alternative_normal=0x7f02003d;
        public static final int page_indicator_alternative_selected=0x7f02003e;
        public static final int page_indicator_normal=0x7f02003f;
        public static final int page_indicator_selected=0x7f020040;
        public static final int progress_medium_holo=0x7f020041;
        public static final int selectable_bg=0x7f020042;
        public static final int selector_background=0x7f020043;
        public static final int selector_background_fill=0x7f020044;
        public static final int spinner_48_inner_holo=0x7f020045;
        public static final int spinner_48_outer_holo=0x7f020046;
        public static final int status_text_background=0x7f020047;
        public static final int tab_indicator_holo=0x7f020048;
        public static final int tab_selected_focused_holo=0x7f020049;
        public static final int tab_selected_holo=0x7f02004a;
        public static final int tab_selected_pressed_holo=0x7f02004b;
        public static final int tab_unselected_focused_holo=0x7f02004c;
        public static final int tab_unselected_holo=0x7f02004d;
        public static final int tab_unselected_pressed_holo=0x7f02004e;
        public static final int tutorial_01=0x7f02004f;
        public static final int tutorial_02=0x7f020050;
        public static final int tutorial_03=0x7f020051;
        public static final int tutorial_04=0x7f020052;
        public static final int tutorial_05=0x7f020053;
        public static final int tutorial_06=0x7f020054;
        public static final int tutorial_07=0x7f020055;
        public static final int tutorial_action=0x7f020056;
        public static final int whatsnew_action=0x7f020057;
        public static final int widget_bg_black_op50=0x7f020058;
        public static final int widget_item_selector_honeycomb=0x7f020059;
    }

    public static final class id {
        public static final int title_template=0x7f0b0000;
        public static final int icon=0x7f0b0001;
        public static final int alertTitle=0x7f0b0002;
        public static final int titleDivider=0x7f0b0003;
        public static final int appwidget_layout=0x7f0b0004;
        public static final int appwidget_created_layout=0x7f0b0005;
        public static final int appwidget_error_layout=0x7f0b0006;
        public static final int image=0x7f0b0007;
        public static final int appwidget_loading_layout=0x7f0b0008;
        public static final int color_picker_view=0x7f0b0009;
        public static final int old_color_panel=0x7f0b000a;
        public static final int new_color_panel=0x7f0b000b;
        public static final int custom_actionbar_layout=0x7f0b000c;
        public static final int custom_actionbar_icon=0x7f0b000d;
        public static final int custom_actionbar_buttons_layout=0x7f0b000e;
        public static final int custom_actionbar_title=0x7f0b000f;
        public static final int custom_actionbar_menu_item_icon=0x7f0b0010;
        public static final int custom_actionbar_menu_item_text=0x7f0b0011;
        public static final int da_dialogImage=0x7f0b0013;
        public static final int da_dialogMessage1=0x7f0b0012;
        public static final int da_dialogMessage2=0x7f0b0014;
        public static final int editor_enter_text=0x7f0b0016;
        public static final int editor_presets_selector=0x7f0b0015;
        public static final int editor_font_settings_selector=0x7f0b0017;
        public static final int editor_font_settings=0x7f0b0018;
        public static final int editor_select_font=0x7f0b0019;
        public static final int editor_font_params_selector=0x7f0b001a;
        public static final int editor_font_align_selector=0x7f0b001b;
        public static final int editor_font_size_seekbar_selector=0x7f0b001c;
        public static final int editor_select_font_color=0x7f0b001d;
        public static final int editor_select_effect=0x7f0b001e;
        public static final int editor_effects_listview_container=0x7f0b001f;
        public static final int editor_effects_listview=0x7f0b0020;
        public static final int editor_action_selector=0x7f0b0021;
        public static final int editor_action_container=0x7f0b0022;
        public static final int editor_action_help_btn=0x7f0b0023;
        public static final int editor_action_none_selector=0x7f0b0024;
        public static final int editor_action_edit_widget_selector=0x7f0b0025;
        public static final int editor_action_start_app_shortcut_selector=0x7f0b0026;
        public static final int widget_preview_size_textview=0x7f0b0027;
        public static final int editor_status_textview=0x7f0b0028;
        public static final int editor_save_button=0x7f0b0029;
        public static final int editor_cancel_button=0x7f0b002a;
        public static final int seekbar_selector=0x7f0b002b;
        public static final int selector_color=0x7f0b002c;
        public static final int selector_start_color=0x7f0b002d;
        public static final int selector_end_color=0x7f0b002e;
        public static final int gradient_opacity_seekbar_selector=0x7f0b002f;
        public static final int gradient_angle_seekbar_selector=0x7f0b0030;
        public static final int reflection_gap_seekbar_selector=0x7f0b0031;
        public static final int reflection_size_seekbar_selector=0x7f0b0032;
        public static final int reflection_opacity_seekbar_selector=0x7f0b0033;
        public static final int shadow_editor_color_selector=0x7f0b0034;
        public static final int shadow_editor_xoffset_seekbar_selector=0x7f0b0035;
        public static final int shadow_editor_yoffset_seekbar_selector=0x7f0b0036;
        public static final int shadow_editor_blur_size_seekbar_selector=0x7f0b0037;
        public static final int effect_item_btns_layout=0x7f0b0038;
        public static final int effect_item_edit_btn=0x7f0b0039;
        public static final int effect_item_delete_btn=0x7f0b003a;
        public static final int effect_picker_horizontal_gridview=0x7f0b003b;
        public static final int effect_picker_horizontal_gridpager=0x7f0b003c;
        public static final int effect_picker_plus_text=0x7f0b003d;
        public static final int fontName=0x7f0b003e;
        public static final int fontAuthor=0x7f0b003f;
        public static final int font_picker_plus_emptyview_txt_1=0x7f0b0040;
        public static final int font_picker_plus_emptyview_btn=0x7f0b0041;
        public static final int font_preinstalled_horizontal_gridview=0x7f0b0042;
        public static final int font_preinstalled_horizontal_gridpager=0x7f0b0043;
        public static final int font_plus_horizontal_gridview=0x7f0b0044;
        public static final int font_plus_horizontal_gridpager=0x7f0b0045;
        public static final int font_sdcard_horizontal_gridview=0x7f0b0046;
        public static final int font_sdcard_horizontal_gridpager=0x7f0b0047;
        public static final int home_gridview=0x7f0b0048;
        public static final int text=0x7f0b0049;
        public static final int progressbar=0x7f0b004b;
        public static final int gridLinearLayout=0x7f0b004a;
        public static final int presets_default_horizontal_gridview=0x7f0b004d;
        public static final int presets_default_horizontal_gridpager=0x7f0b004e;
        public static final int presets_user_horizontal_gridview=0x7f0b004f;
        public static final int presets_user_horizontal_gridpager=0x7f0b0050;
        public static final int image1=0x7f0b0051;
        public static final int delete_btn=0x7f0b004c;
        public static final int align_right_btn=0x7f0b0052;
        public static final int align_center_btn=0x7f0b0053;
        public static final int align_left_btn=0x7f0b0054;
        public static final int bold_btn=0x7f0b0055;
        public static final int italic_btn=0x7f0b0056;
        public static final int underline_btn=0x7f0b0057;
        public static final int text2=0x7f0b0058;
        public static final int value=0x7f0b0059;
        public static final int seekbar=0x7f0b005a;
        public static final int pager=0x7f0b005b;
        public static final int pager_page_indicator=0x7f0b005c;
        public static final int tutorial_title=0x7f0b005d;
        public static final int tutorial_subtitle=0x7f0b005e;
        public static final int tutorial_hint=0x7f0b005f;
        public static final int tutorial_follow_facebook=0x7f0b0060;
        public static final int tutorial_follow_twitter=0x7f0b0061;
        public static final int tutorial_follow_ratecomment=0x7f0b0062;
        public static final int tutorial_follow_moreapps=0x7f0b0063;
        public static final int tutorial_follow_email_text=0x7f0b0064;
        public static final int tutorial_button=0x7f0b0065;
        public static final int tutorial_newsletter_text=0x7f0b0066;
        public static final int tutorial_newsletter_email=0x7f0b0067;
        public static final int tutorial_newsletter_button=0x7f0b0068;
        public static final int widget_preview_layout=0x7f0b0069;
        public static final int widget_preview_progressbar=0x7f0b006a;
        public static final int widget_preview_image=0x7f0b006b;
        public static final int widgets_manager_gridview=0x7f0b006c;
        public static final int widgets_manager_gridpager=0x7f0b006d;
    }

    public static final class layout {
        public static final int alert_dialog_title=0x7f030000;
        public static final int appwidget=0x7f030001;
        public static final int appwidget_created=0x7f030002;
        public static final int appwidget_default=0x7f030003;
        public static final int appwidget_deleted=0x7f030004;
        public static final int appwidget_error=0x7f030005;
        public static final int appwidget_image=0x7f030006;
        public static final int appwidget_loading=0x7f030007;
        public static final int color_picker_dialog=0x7f030008;
        public static final int custom_actionbar_holo=0x7f030009;
        public static final int custom_actionbar_menu_item=0x7f03000a;
        public static final int da_ad_dialog_scroll=0x7f03000b;
        public static final int editor=0x7f03000c;
        public static final int effect_editor_blur=0x7f03000d;
        public static final int effect_editor_glow=0x7f03000e;
        public static final int effect_editor_gradient_tint=0x7f03000f;
        public static final int effect_editor_noise=0x7f030010;
        public static final int effect_editor_reflection=0x7f030011;
        public static final int effect_editor_rotate=0x7f030012;
        public static final int effect_editor_sepia=0x7f030013;
        public static final int effect_editor_shadow=0x7f030014;
        public static final int effect_editor_tint=0x7f030015;
        public static final int effect_item=0x7f030016;
        public static final int effect_picker=0x7f030017;
        public static final int effect_picker_item=0x7f030018;
        public static final int effects_list_emptyview=0x7f030019;
        public static final int font_picker_item=0x7f03001a;
        public static final int font_picker_plus_emptyview=0x7f03001b;
        public static final int font_picker_sdcard_emptyview=0x7f03001c;
        public static final int font_picker_tabs=0x7f03001d;
        public static final int home_grid=0x7f03001e;
        public static final int home_grid_item=0x7f03001f;
        public static final int main=0x7f030020;
        public static final int picker_dialog_item=0x7f030021;
        public static final int preset_manager_item=0x7f030022;
        public static final int presets_manager_tabs=0x7f030023;
        public static final int presets_manager_user_emptyview=0x7f030024;
        public static final int selector=0x7f030025;
        public static final int selector_font_align_merge=0x7f030026;
        public static final int selector_font_params_btn=0x7f030027;
        public static final int selector_font_params_merge=0x7f030028;
        public static final int selector_merge=0x7f030029;
        public static final int selector_seekbar_merge=0x7f03002a;
        public static final int tab_indicator_holo=0x7f03002b;
        public static final int tutorial=0x7f03002c;
        public static final int tutorial_01=0x7f03002d;
        public static final int tutorial_02=0x7f03002e;
        public static final int tutorial_03=0x7f03002f;
        public static final int tutorial_04=0x7f030030;
        public static final int tutorial_05=0x7f030031;
        public static final int tutorial_06=0x7f030032;
        public static final int tutorial_07=0x7f030033;
        public static final int tutorial_action=0x7f030034;
        public static final int tutorial_follow=0x7f030035;
        public static final int tutorial_newsletter=0x7f030036;
        public static final int widget_preview=0x7f030037;
        public static final int widgets_manager=0x7f030038;
        public static final int widgets_manager_emptyview=0x7f030039;
        public static final int widgets_manager_emptyview_add_widget_text=0x7f03003a;
    }

    public static final class string {
        public static final int app_name=0x7f090000;
        public static final int widget_name_2x1=0x7f090001;
        public static final int widget_name_3x1=0x7f090002;
        public static final int widget_name_4x1=0x7f090003;
        public static final int widget_name_4x2=0x7f090004;
    }

    public static final class style {
        /** Theme
         */
        public static final int Theme_Activity=0x7f0a0000;
        public static final int Selector=0x7f0a0001;
        public static final int SeekbarSelector=0x7f0a0002;
        public static final int WidgetHoloTabWidget=0x7f0a0003;
        public static final int WidgetHoloTab=0x7f0a0004;
        public static final int WidgetHoloTabText=0x7f0a0005;
        public static final int WidgetHoloLightButton=0x7f0a0006;
        public static final int TextAppearanceHoloLightMediumInverse=0x7f0a0007;
    }

    public static final class styleable {
        public static final int[] HorizontalGridPager={
            0x7f010000, 0x7f010001
        };
        public static final int HorizontalGridPager_numColumns=0;
        public static final int HorizontalGridPager_numRows=1;
        public static final int[] HorizontalGridView={
            0x7f010002
        };
        public static final int HorizontalGridView_pager_id=0;
        public static final int[] MaxWidthLinearLayout={
            0x7f010007
        };
        public static final int MaxWidthLinearLayout_maxWidth=0;
        public static final int[] Selector={
            0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006
        };
        public static final int Selector_title=0;
        public static final int Selector_icon=1;
        public static final int Selector_innerViewId=2;
        public static final int Selector_titleBold=3;
    }

    public static final class xml {
        public static final int appwidget_provider_2x1=0x7f050000;
        public static final int appwidget_provider_3x1=0x7f050001;
        public static final int appwidget_provider_4x1=0x7f050002;
        public static final int appwidget_provider_4x2=0x7f050003;
    }
}
