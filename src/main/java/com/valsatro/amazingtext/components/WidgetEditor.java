/*
 * Lets the user edit one text widget, covering its text, font, font colour, size, style,
 * alignment, effects list and click action, and then save it for the home screen. onCreate loads
 * the ATWidget into mWidget from saved instance state, from the widget mapped to an
 * AppWidgetManager id, or from WidgetsDb by database id; if none is found it builds a new default
 * widget. Every control and every picker result in onActivityResult writes into mWidget and then
 * calls updateWidgetPreview. That method renders a serialized copy on an AsyncTask and fills the
 * preview image, size label and status line. saveWidgetAndFinish writes mWidget to the database,
 * links the home-screen id to it, refreshes the matching app widgets and returns both ids as the
 * result.
 */
package com.valsatro.amazingtext.components;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.valsatro.amazingtext.AmazingTextApplication;
import com.valsatro.amazingtext.AmazingTextDialogs;
import com.valsatro.amazingtext.AmazingTextPrefs;
import com.valsatro.amazingtext.AmazingTextWhatsNew;
import com.valsatro.amazingtext.AmazingTextWidget;
import com.valsatro.amazingtext.appwidget.ATWidgetProvider;
import com.valsatro.amazingtext.db.WidgetsDb;
import com.valsatro.amazingtext.imaging.effects.Effect;
import com.valsatro.amazingtext.imaging.effects.EffectParams;
import com.valsatro.amazingtext.imaging.effects.EffectParamsEditor;
import com.valsatro.amazingtext.log.L;
import com.valsatro.amazingtextplus.R;
import com.valsatro.components.ColorSelector;
import com.valsatro.components.CustomActionBar;
import com.valsatro.components.ExpandableSelector;
import com.valsatro.components.FontAlignSelector;
import com.valsatro.components.FontAlignSelector.OnFontAlignChangedListener;
import com.valsatro.components.FontParamsSelector;
import com.valsatro.components.FontParamsSelector.OnFontParamsChangedListener;
import com.valsatro.components.HorizontalListView;
import com.valsatro.components.SeekbarSelector;
import com.valsatro.components.Selector;
import com.valsatro.components.colorpicker.ColorPickerView;
import com.valsatro.lib.utils.CustomAlertDialogBuilder;
import com.valsatro.lib.utils.ValsaTroUtils;
import com.valsatro.lib.utils.FlurryUtils;
import com.valsatro.lib.utils.SdkReflect;
import com.valsatro.utils.H;
import com.valsatro.utils.IntentUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the EffectParamsEditor listener itself, so editEffect can pass this and a parameter
 * change redraws the preview through onEffectParamsChanged.
 */
public class WidgetEditor extends Activity 
        implements EffectParamsEditor.OnEffectParamsChangedListener {
    /**
     * Menu item ids. Both the options menu on 3.0+ and the custom action bar on older releases
     * send them to onOptionsItemSelectedItemId.
     */
    private static final int OPTIONS_MENU_SHARE = 10;
    private static final int OPTIONS_MENU_HELP = 11;
    
    /**
     * Request codes for startActivityForResult. They are case labels in the onActivityResult
     * switch alongside AmazingTextApplication.REQUEST_CODE_GET_PRESETS, so all of them must stay
     * distinct.
     */
    public static final int REQUEST_CODE_SELECT_FONT = 100;
    public static final int REQUEST_CODE_SELECT_EFFECT = 101;
    public static final int REQUEST_CODE_SELECT_PRESET = 102;
    public static final int REQUEST_CODE_SHORTCUT_PICKER = 104;
    
    /**
     * Extra keys are the package name of AmazingTextApplication plus a suffix, for example
     * "<package>.widget_id", so they stay unique across apps.
     */
    public static final String EXTRA_WIDGET_ID =
            AmazingTextApplication.class.getPackage().getName() + ".widget_id";
    public static final String EXTRA_IS_NEW_WIDGET = 
            AmazingTextApplication.class.getPackage().getName() + ".is_new_widget";
    
    /**
     * Home-screen widget id from AppWidgetManager. The starting value 0 equals
     * AppWidgetManager.INVALID_APPWIDGET_ID, so an intent without extras leaves it invalid.
     */
    private int mAppWidgetId = 0;
    /**
     * WidgetsDb id of the widget to edit, or -1 when none was passed.
     */
    private long mWidgetId = -1;
    /**
     * Chooses between addWidget and updateWidget in saveWidgetAndFinish. It is also forced to true
     * when no stored widget can be found.
     */
    private boolean mIsNewWidget = false;
    
    private ImageView mImagePreview;
    private TextView mWidgetPreviewSizeTextView;
    private ProgressBar mProgressBar;
    private TextView mStatusTextView;

    private ColorSelector mFontColorSelector;
    private SeekbarSelector mFontSizeSeekbarSelector;
    private FontParamsSelector mFontParamsSelector;
    private FontAlignSelector mFontAlignSelector;
    
    private Selector mActionNoneSelector;
    private Selector mActionEditWidgetSelector;
    private Selector mActionStartAppShortcutSelector;
    
    /**
     * Package-private so the static EffectAdapter can reach it through its editor reference to
     * animate and refresh rows.
     */
    HorizontalListView mEffectsListView;
    
    /**
     * The widget under edit. Every control writes into it, onSaveInstanceState serializes it, and
     * the preview task draws a copy of it.
     */
    ATWidget mWidget;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks for a 32-bit window surface, so the translucent pixels of the rendered preview keep
        // full colour depth.
        getWindow().setFormat(PixelFormat.RGBA_8888);
        
        L.d("WidgetEditor.onCreate()");
        
        setContentView(R.layout.editor);
        
        mIsNewWidget = false;
        
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                        AppWidgetManager.INVALID_APPWIDGET_ID);
                mWidgetId = extras.getLong(EXTRA_WIDGET_ID, -1);
                mIsNewWidget = extras.getBoolean(EXTRA_IS_NEW_WIDGET, false);
                
                // Sets a cancelled result that carries the app widget id. If the user leaves
                // without saving, the caller gets RESULT_CANCELED, and saveWidgetAndFinish later
                // replaces it with RESULT_OK.
                Intent inIntent = new Intent();
                inIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
                setResult(RESULT_CANCELED, inIntent);
            }
        }
        
        // With neither id nor the new flag there is nothing to edit. finish() only schedules the
        // close, so onCreate returns here.
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID && mWidgetId == -1 && !mIsNewWidget) {
            L.w("WidgetEditor.onCreate() - no appWidgetId or widgetId provided...finishing..");
            finish();
            return;
        }
        
        // State saved by onSaveInstanceState under "widget" takes priority over the stored copy,
        // so unsaved edits survive the activity being recreated.
        if (savedInstanceState != null) {
            String widgetJSON = savedInstanceState.getString("widget");
            if (widgetJSON != null) {
                mWidget = new ATWidget(widgetJSON);
            }
        } 

        if (mWidget == null) {
            // When both ids are present, the home-screen id wins and the database id is not
            // consulted.
            if (mAppWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                mWidget = WidgetsManager.getWidgetByAppWidgetId(this, mAppWidgetId);
            } else if (mWidgetId != -1) {
                mWidget = WidgetsDb.getInstance().getWidget(mWidgetId);
            }
            
            if (mWidget == null) {
                // No stored widget found: create a new one.
                mIsNewWidget = true;
                // The text dialog and the preset handler compare against the default text.
                mWidget = new ATWidget(
                        true, 
                        ATWidget.INVALID_ID,
                        "",
                        ATWidget.DEFAULT_TEXT,
                        FontsLoader.getDefaultFont(),
                        new FontSettings(),
                        new ArrayList<Effect>(),
                        new ATAction("", ATAction.ACTION_EDIT_WIDGET, null));
                
                saveWidgetAndFinish();
            }
        }
        
        // Releases before 3.0 have no system action bar, so CustomActionBar supplies the share and
        // help buttons. On newer releases onCreateOptionsMenu adds them.
        if (!SdkReflect.isAtLeastHoneycomb30()) {
            setupCustomActionBar();
        }
        
        // PresetsManager returns a serialized widget under "preset", and onActivityResult applies
        // it.
        Selector presetsSelector = (Selector) findViewById(R.id.editor_presets_selector);
        presetsSelector.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WidgetEditor.this, PresetsManager.class);
                startActivityForResult(intent, REQUEST_CODE_SELECT_PRESET);
            }
        });
        
        Selector enterTextSelector = (Selector) findViewById(R.id.editor_enter_text);
        enterTextSelector.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {            
                AlertDialog.Builder alert = new AlertDialog.Builder(WidgetEditor.this);
        
                alert.setInverseBackgroundForced(true);
                alert.setTitle("Enter text");
                alert.setIcon(R.drawable.ic_menu_enter_text);
        
                ScrollView scrollView = new ScrollView(WidgetEditor.this);
                
                final EditText input = new EditText(WidgetEditor.this);
                
                // If the text is still the default, the whole text is preselected so typing
                // replaces it instead of appending to it.
                input.setText(mWidget.getText());
                if (mWidget.getText().equals(ATWidget.DEFAULT_TEXT)) {
                    input.selectAll();
                }
                
                scrollView.addView(input); // attach view to scrollview.
                
                alert.setView(scrollView);

                alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Any text is accepted as typed, including an empty string, and the dialog
                        // has no further check.
                        String value = input.getText().toString();
                        
                        mWidget.setText(value);

                        updateWidgetPreview();
                    } 
                });

                alert.setNegativeButton("Cancel", null);

                AlertDialog alertDialog = alert.show();
                // Resizes the dialog window when the keyboard opens, so the input stays visible
                // above it.
                alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        });        
        
        ExpandableSelector fontSettingsSelector = (ExpandableSelector) findViewById(R.id.editor_font_settings_selector);
        // Each ExpandableSelector needs setup() before its container and child views are used.
        fontSettingsSelector.setup();
        
        mFontColorSelector = (ColorSelector) findViewById(R.id.editor_select_font_color);

        // The colour is applied and the preview redrawn on every change the picker reports.
        mFontColorSelector.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                mWidget.setFontColor(color);
                updateWidgetPreview();
            }
        });
        
        mFontParamsSelector = (FontParamsSelector) findViewById(R.id.editor_font_params_selector);
        // The three style flags arrive together and overwrite the FontSettings object held by
        // mWidget. The preview then redraws.
        mFontParamsSelector.setOnFontParamsChangedListener(new OnFontParamsChangedListener() {
            @Override
            public void onFontParamsChanged(boolean isBold, boolean isItalic, boolean isUnderline) {
                FontSettings fontSettings = mWidget.getFontSettings();
                
                fontSettings.setIsBold(isBold);
                fontSettings.setIsItalic(isItalic);
                fontSettings.setIsUnderline(isUnderline);
                
                updateWidgetPreview();
            }
        });
        
        mFontAlignSelector = (FontAlignSelector) findViewById(R.id.editor_font_align_selector);
        mFontAlignSelector.setOnFontAlignChangedListener(new OnFontAlignChangedListener() {
            @Override
            public void onFontAlignChanged(int alignment) {
                FontSettings fontSettings = mWidget.getFontSettings();
                
                fontSettings.setFontAlignment(alignment);
                
                updateWidgetPreview();
            }
        });
        
        mFontSizeSeekbarSelector = (SeekbarSelector) findViewById(R.id.editor_font_size_seekbar_selector);
        // The seek bar value is limited to the range 10 to 100, and that value becomes the
        // widget's font size.
        mFontSizeSeekbarSelector.setSeekbarCustomBounds(10, 100);
        // Only onStopTrackingTouch applies the size. A drag from 20 to 60 therefore causes one
        // render instead of one per step, and false skips the effects list refresh because the
        // effects did not change.
        mFontSizeSeekbarSelector.setOnSeekbarChangedListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {  
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mWidget.setFontSize(mFontSizeSeekbarSelector.getSeekbarValue());
                updateWidgetPreview(false);
            }
        });
        
        mProgressBar = (ProgressBar) findViewById(R.id.widget_preview_progressbar);
        mImagePreview = (ImageView) findViewById(R.id.widget_preview_image);
        mStatusTextView = (TextView) findViewById(R.id.editor_status_textview);
        
        ViewGroup selectFont = (ViewGroup) findViewById(R.id.editor_select_font);
        // The font row reuses a generic selector layout, so its R.id.image1 child gets the font
        // icon here.
        ImageView fontSelectorImageView = (ImageView) selectFont.findViewById(R.id.image1);
        fontSelectorImageView.setImageResource(R.drawable.ic_menu_font);
        
        selectFont.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WidgetEditor.this, FontPicker.class);
                startActivityForResult(intent, REQUEST_CODE_SELECT_FONT);
            }
        });
        
        ExpandableSelector selectEffect = (ExpandableSelector) findViewById(R.id.editor_select_effect);
        selectEffect.setup();
        // The R.id.image child of this selector is a Button. It is shown and relabelled as the
        // entry point to EffectPicker.
        Button addEffectButton = (Button) selectEffect.findViewById(R.id.image);
        addEffectButton.setVisibility(View.VISIBLE);
        addEffectButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        addEffectButton.setText("ADD EFFECT");
        
        addEffectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WidgetEditor.this, EffectPicker.class);
                startActivityForResult(intent, REQUEST_CODE_SELECT_EFFECT);
            }
        });
        
        mEffectsListView = (HorizontalListView) findViewById(R.id.editor_effects_listview);
        // The adapter works directly on the list returned by mWidget.getEffects(). Reorders made
        // by dragging edit that list, and deletes go through mWidget.removeEffectAt.
        HorizontalListView.Adapter<Effect> effectsAdapter = new EffectAdapter(this, mWidget.getEffects());
        
        // While the widget has no effects, the list shows the effects_list_emptyview layout.
        mEffectsListView.setEmptyView(R.layout.effects_list_emptyview);
        mEffectsListView.setAdapter(effectsAdapter);

        ExpandableSelector actionSelector = (ExpandableSelector) findViewById(R.id.editor_action_selector);
        actionSelector.setup();
        
        mActionNoneSelector = (Selector) findViewById(R.id.editor_action_none_selector);
        mActionEditWidgetSelector = (Selector) findViewById(R.id.editor_action_edit_widget_selector);
        mActionStartAppShortcutSelector = (Selector) findViewById(R.id.editor_action_start_app_shortcut_selector);
        
        // Tapping a radio-style row replaces the whole action and then redraws the check marks
        // through updateActionSelectors.
        mActionNoneSelector.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showActionHelpDialogIfNeverShown();
                
                mWidget.setAction(new ATAction("", ATAction.ACTION_DO_NOTHING, null));
                
                updateActionSelectors();
            }
        });
        
        mActionEditWidgetSelector.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mWidget.setAction(new ATAction("", ATAction.ACTION_EDIT_WIDGET, null));
                
                updateActionSelectors();
            }
        });
        
        // Nothing changes on this tap alone. The action is replaced only after an application or
        // shortcut is actually picked from the chooser that follows.
        mActionStartAppShortcutSelector.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] items = {
                    "Launch Application",
                    "Launch Shortcut"
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(WidgetEditor.this);
                final int ID_LAUNCH_APPLICATION = 0;
                final int ID_LAUNCH_SHORTCUT = 1;
                builder.setTitle("Click Action");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        switch (item) {
                            case ID_LAUNCH_APPLICATION:
                                showApplicationPicker();
                                break;
                            case ID_LAUNCH_SHORTCUT:
                                showShortcutPicker();
                                break;
                        }
                    }
                });
                AlertDialog alert = builder.create();
                alert.setCanceledOnTouchOutside(true);
                alert.show();
                
                // Called after show(), so on the first use the help dialog opens on top of the
                // chooser.
                showActionHelpDialogIfNeverShown();
            }
        });
        
        Button actionHelpBtn = (Button) findViewById(R.id.editor_action_help_btn);
        actionHelpBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showActionHelpDialog();
            }
        });

        mWidgetPreviewSizeTextView = (TextView) findViewById(R.id.widget_preview_size_textview);
        
        Button saveButton = (Button) findViewById(R.id.editor_save_button);
        // The save and cancel buttons use the app's default font typeface rather than the system
        // one.
        saveButton.setTypeface(FontsLoader.getDefaultFont().getTypeface(this));
        saveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                saveWidgetAndFinish();
            }
        });

        Button cancelButton = (Button) findViewById(R.id.editor_cancel_button);
        cancelButton.setTypeface(FontsLoader.getDefaultFont().getTypeface(this));
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without writing anything. The result stays as set in onCreate, which is
                // RESULT_CANCELED when the intent carried extras.
                finish();
            }
        });
        
        // Controls are synced to the loaded widget before the first render, so they match what the
        // preview shows.
        updateEditorControls();
        updateWidgetPreview();
        
        AmazingTextApplication.detectAndAskWidgetsImport(this);
        
        AmazingTextApplication.promptAboutNewsletterSubscription(this);
        
        // The what's-new dialog appears on the first launch after an update and clears that flag.
        // When it is shown, the other dialog is skipped in that same onCreate, so at most one of
        // the two appears.
        boolean isWhatsNewShown = false;
        
        if (AmazingTextPrefs.isFirstUpdateLaunch(this)) {
            AmazingTextPrefs.setIsFirstUpdateLaunch(this, false);
            
            AmazingTextWhatsNew.show(this, true);
            
            isWhatsNewShown = true;
        }
        
        if (!isWhatsNewShown) { 
            ValsaTroUtils.showDADialogIfNeeded(this);
        }
            
        ValsaTroUtils.startGetAdTaskIfNeeded(this);
    }
    
    /**
     * Order matters: the database write comes first, and each later step reads mWidget.getId(); a
     * new widget was built with ATWidget.INVALID_ID. The cached preview bitmap is deleted so the
     * next render does not reuse stale pixels. The home-screen id is mapped to the widget id, and
     * every app widget that shows this widget id is refreshed.
     */
    protected void saveWidgetAndFinish() {
        if (mIsNewWidget) {
            WidgetsDb.getInstance().addWidget(mWidget);
        } else {
            WidgetsDb.getInstance().updateWidget(mWidget);
        }
        
        mWidget.deleteCachedPreviewBitmap(this);
        
        if (mAppWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            WidgetsManager.setAppWidgetWidgetId(this, mAppWidgetId, mWidget.getId());
        }
        
        ATWidgetProvider.updateAppWidgetsWithWidgetId(WidgetEditor.this, mWidget.getId(), true);
        
        // The result carries the database id in all cases and the app widget id only when one is
        // known.
        Intent intent = new Intent();
        
        if (mAppWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
        }
        
        intent.putExtra(EXTRA_WIDGET_ID, mWidget.getId());
        
        setResult(RESULT_OK, intent);
        
        finish();
    }
    
    /**
     * The preference flag is cleared before the dialog opens, so the help appears once across all
     * launches.
     */
    private void showActionHelpDialogIfNeverShown() {
        if (AmazingTextPrefs.isShowActionHelpDialog(this)) {
            AmazingTextPrefs.setShowActionHelpDialog(this, false);
            showActionHelpDialog();
        }
    }
    
    private void showActionHelpDialog() {
        String appName = getString(R.string.app_name);
        // Html.fromHtml turns the <b> and <br /> tags into bold spans and line breaks in the
        // dialog message.
        String msg =
            "<b>IMPORTANT</b>: in order to edit this widget when selecting 'Do nothing' or 'Launch app or shortcut':" +
            "<br />" + "* Open the main app '" + appName + "'" +
            "<br />" + "* Select 'Manage Widgets'" +
            "<br />" + "* Select the widget you'd like to edit" +
            "<br />" + "<br />" + "The Click Action allow to have a custom action when clicking/tapping on the widget." +
            "<br />" + "<br />" + "<b>Do nothing</b> this will 'lock' the widget, and when it is clicked nothing will happen." +
            "<br />" + "<br />" + "<b>Edit widget</b> this is the default setting. When clicking on the widget this Editor will open." +
            "<br />" + "<br />" + "<b>Launch app or shortcut</b> you can select to start another application or shortcut when clicking on the widget.";
        
        CustomAlertDialogBuilder builder = new CustomAlertDialogBuilder(this);
        builder.setTitle("Click Action Help");
        builder.setIcon(R.drawable.ic_launcher);
        builder.setMessage(Html.fromHtml(msg));
        builder.setNegativeButton("Close", null);
        builder.setCanceledOnTouchOutside(false);
        builder.show();
    }
    
    /**
     * Lists every activity that resolves matchIntent, labelled and sorted case-insensitively, for
     * example "alarm", "Browser", "camera". A tap passes the chosen PickerItem to the listener. If
     * nothing resolves, the dialog shows only its Cancel button.
     */
    private void showPickerDialog(Intent matchIntent, PickerOnClickListener pickerOnClickListener, String title) {
        final PackageManager pm = getPackageManager();
        List<ResolveInfo> appsList = pm.queryIntentActivities(matchIntent, 0);
        List<PickerItem> pickerItemsList = new ArrayList<PickerItem>(appsList.size());
        
        for (ResolveInfo resolveInfo : appsList) {
            // Labels are trimmed so leading or trailing spaces do not change the sort order or the
            // stored action name.
            String label = resolveInfo.loadLabel(pm).toString().trim();
            PickerItem pickerItem = new PickerItem(label, resolveInfo.activityInfo);
            pickerItemsList.add(pickerItem);
        }
        
        Collections.sort(pickerItemsList, new Comparator<PickerItem>() {
            @Override
            public int compare(PickerItem first, PickerItem second) {
                return first.label.compareToIgnoreCase(second.label);
            }
        });
        
        // The adapter and the click handler both index this one sorted array, so the position a
        // row is tapped at maps to that row's item.
        final PickerItem [] pickerItemsArray = pickerItemsList.toArray(new PickerItem [] {});
        
        ArrayAdapter<PickerItem> adapter = new ArrayAdapter<PickerItem>(this, R.layout.picker_dialog_item, R.id.text, pickerItemsArray) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                
                ImageView imageView = (ImageView) v.findViewById(R.id.image);

                PickerItem pickerItem = pickerItemsArray[position];
                String appName = pickerItem.label;
                // The icon is loaded from the package manager on the UI thread each time a row is
                // bound.
                Drawable d = pickerItem.activityInfo.loadIcon(pm);
                
                imageView.setImageDrawable(d);

                TextView textView = (TextView) v.findViewById(R.id.text);
                textView.setText(appName);
                
                return v;
            }
        };

        CustomAlertDialogBuilder customBuilder = new CustomAlertDialogBuilder(this);
        customBuilder.setTitle(title);
        customBuilder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PickerItem pickerItem = pickerItemsArray[which];
                pickerOnClickListener.onClick(pickerItem);
            }
        });
        // Cancel sits in the positive-button slot with a null listener, so it only closes the
        // dialog.
        customBuilder.setPositiveButton("Cancel", null);
        customBuilder.setCanceledOnTouchOutside(false);
        customBuilder.show();
    }
    
    /**
     * Holds a label and its ActivityInfo, so icons and component names are kept next to the sorted
     * label.
     */
    private static class PickerItem {
        public String label;
        public ActivityInfo activityInfo;
        
        public PickerItem(String label, ActivityInfo activityInfo) {
            this.label = label;
            this.activityInfo = activityInfo;
        }
    }
    
    /**
     * Callback that receives the item chosen in showPickerDialog.
     */
    private interface PickerOnClickListener {
        void onClick(PickerItem pickerItem);
    }
    
    /**
     * Lists activities that can create shortcuts. Picking one launches it for a result, and its
     * reply is turned into an action in onActivityResult under REQUEST_CODE_SHORTCUT_PICKER.
     */
    private void showShortcutPicker() {
        Intent mainIntent = new Intent(Intent.ACTION_CREATE_SHORTCUT, null);
        PickerOnClickListener onClickListener = new PickerOnClickListener() {
            @Override
            public void onClick(PickerItem pickerItem) {
                String packageActivityName = pickerItem.activityInfo.name;
                String packageName = pickerItem.activityInfo.packageName;
                
                Intent shortcutIntent = new Intent(Intent.ACTION_CREATE_SHORTCUT);
                // Targets the chosen component explicitly, so the named shortcut creator opens and
                // no chooser appears.
                shortcutIntent.setClassName(packageName, packageActivityName);
                
                startActivityForResult(shortcutIntent, REQUEST_CODE_SHORTCUT_PICKER);
            }
        };
        showPickerDialog(mainIntent, onClickListener, "Select Shortcut");
    }
    
    /**
     * Lists launcher activities. The choice is stored right away as an app or shortcut action,
     * with the label as its name and the launch intent encoded as a URI string.
     */
    private void showApplicationPicker() {
        // Matches activities that appear in the launcher, that is, those with ACTION_MAIN and
        // CATEGORY_LAUNCHER.
        Intent appIntent = new Intent(Intent.ACTION_MAIN);
        appIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        
        PickerOnClickListener onClickListener = new PickerOnClickListener() {
            @Override
            public void onClick(PickerItem pickerItem) {
                String packageActivityName = pickerItem.activityInfo.name;
                String packageName = pickerItem.activityInfo.packageName;
                String appName = pickerItem.label;
                
                Intent launchIntent = ATAction.getLaunchIntent(packageName, packageActivityName);
                String launchIntentUri = IntentUtils.toUri(launchIntent);

                // The app label becomes the subtext shown in the action selector.
                ATAction action = new ATAction(appName, ATAction.ACTION_START_APP_SHORTCUT, launchIntentUri);
                
                mWidget.setAction(action);
                
                updateActionSelectors();
            }
        };
        showPickerDialog(appIntent, onClickListener, "Select Application");
    }
    
    /**
     * Every selector is first reset to unchecked with no subtext, then the one matching the action
     * type is filled. An unknown type leaves all three unchecked.
     */
    private void updateActionSelectors() {
        mActionNoneSelector.setIcon(R.drawable.ic_check);
        mActionEditWidgetSelector.setIcon(R.drawable.ic_check);
        mActionStartAppShortcutSelector.setIcon(R.drawable.ic_check);
        
        mActionStartAppShortcutSelector.setSubText(null);
        
        ATAction action = mWidget.getAction();
        // Each known type marks exactly one selector. Only the app or shortcut type also shows the
        // stored name as subtext.
        switch (action.getType()) {
        case ATAction.ACTION_DO_NOTHING:
            mActionNoneSelector.setIcon(R.drawable.ic_check_filled);
            break;
        
        case ATAction.ACTION_EDIT_WIDGET:
            mActionEditWidgetSelector.setIcon(R.drawable.ic_check_filled);
            break;
            
        case ATAction.ACTION_START_APP_SHORTCUT:
            mActionStartAppShortcutSelector.setIcon(R.drawable.ic_check_filled);
            mActionStartAppShortcutSelector.setSubText(action.getName());
            break;
        }
    }
    
    /**
     * The JSON stored under "widget" is what onCreate reads back to rebuild mWidget with unsaved
     * edits.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        L.d("WidgetEditor.onSaveInstanceState()");
        
        outState.putString("widget", mWidget.serialize().toString());
        
        super.onSaveInstanceState(outState);
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        // Analytics sessions open in onStart and close in onStop, so each visible period is one
        // session.
        FlurryUtils.startSession(this);
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        FlurryUtils.endSession(this);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Items are added only on 3.0+, where the system action bar shows them. The method returns
        // true either way, so older releases get an empty menu, and their buttons come from the
        // custom action bar.
        if (SdkReflect.isAtLeastHoneycomb30()) {
            MenuItem shareMenuItem = menu.add(Menu.NONE, OPTIONS_MENU_SHARE, Menu.NONE, "Share")
                .setIcon(R.drawable.ic_menu_share);
            H.MenuItem_setShowAsAction(shareMenuItem, H.MenuItem_SHOW_AS_ACTION_ALWAYS());
            
            MenuItem helpMenuItem = menu.add(Menu.NONE, OPTIONS_MENU_HELP, Menu.NONE, "Help")
                    .setIcon(R.drawable.ic_menu_help);
            H.MenuItem_setShowAsAction(helpMenuItem, H.MenuItem_SHOW_AS_ACTION_ALWAYS());
        }
        
        return true;
    }
    
    /**
     * ArrayAdapter takes row text from toString(), so the text field is what each row shows. The
     * icon is attached in getView.
     */
    private static class AlertItem {
        public final String text;
        public final int icon;

        public AlertItem(String text, int icon) {
            this.text = text;
            this.icon = icon;
        }

        @Override
        public String toString() {
            return text;
        }
    }
    
    /**
     * Shows a two-row dialog: row 0 shares the app and row 1 shares the rendered preview. Any
     * other index also falls into the image branch.
     */
    private void share() {
        String appName = getString(R.string.app_name);
        
        final AlertItem items[] = {
                new AlertItem("Share " + appName, R.drawable.ic_launcher),
                new AlertItem("Share your image", R.drawable.ic_menu_effects)
            };

        final ListAdapter adapter = new ArrayAdapter<AlertItem>(
                this,
                android.R.layout.select_dialog_item,
                android.R.id.text1,
                items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                
                TextView tv = (TextView) v.findViewById(android.R.id.text1);
                // Text size is 16dp, and the icon is 38dp square with 8dp padding. Each is
                // converted to pixels through dpToPx, so rows look the same across screen
                // densities.
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                tv.setTypeface(FontsLoader.getDefaultFont().getTypeface(getContext()));
                
                Drawable icon = getResources().getDrawable(items[position].icon);
                int iconSize = AmazingTextApplication.dpToPx(38);
                // setCompoundDrawables draws only within explicit bounds, so the bounds must be
                // set before the icon is attached.
                icon.setBounds(0, 0, iconSize, iconSize);
                tv.setCompoundDrawables(icon, null, null, null);
                
                int padding = AmazingTextApplication.dpToPx(8);
                tv.setCompoundDrawablePadding(padding);
                
                return v;
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Share..");
        builder.setIcon(R.drawable.ic_menu_share);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                case 0:
                    // Share this app
                    AmazingTextDialogs.shareApp(WidgetEditor.this, "editor");
                    break;
                    
                case 1:
                default:
                    // Share rendered image as png
                    shareImage();
                    break;
                }
            }
        });
        builder.setNegativeButton("Cancel", null);
        AlertDialog alert = builder.create();
        alert.show();
        
        FlurryUtils.logAction("editor_share_btn");
    }
    
    /**
     * Shares what the preview currently shows, not a fresh render. It writes the bitmap as PNG to
     * external storage and sends an ACTION_SEND chooser. If the preview has no bitmap drawable
     * yet, or the file write fails, the exception is logged and nothing is sent; the analytics
     * event is still logged.
     */
    private void shareImage() {
        String appName = getString(R.string.app_name);
        
        try {
            BitmapDrawable bd = (BitmapDrawable) mImagePreview.getDrawable();
            Bitmap bm = bd.getBitmap();
            
            File path = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/AmazingText/temp");
            path.mkdirs();
            
            // A fixed file name, so each share overwrites the previous image.
            File file = new File(path, "AmazingText.png");
            
            FileOutputStream fos = new FileOutputStream(file);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            // PNG is lossless, so the quality value 100 does not change the output.
            bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
            bos.close();
            fos.flush();
            fos.close();
            
            Uri bitmapUri = Uri.parse("file://" + file.getAbsolutePath());
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("image/png");
            intent.putExtra(Intent.EXTRA_SUBJECT, appName);
            intent.putExtra(Intent.EXTRA_TEXT, "Created with " + appName + " for Android.\n" + AmazingTextApplication.getBrowserMarketLink());
            intent.putExtra(Intent.EXTRA_STREAM, bitmapUri);
            startActivity(Intent.createChooser(intent, "Share.."));
        } catch (Exception e) {
            L.e(e);
        }        

        FlurryUtils.logAction("editor_share_img");
    }
    
    /**
     * Single dispatcher shared by the options menu and the custom action bar. Unknown ids are
     * ignored.
     */
    private void onOptionsItemSelectedItemId(int itemId) {
        switch (itemId) {
        case OPTIONS_MENU_SHARE:
            share();
            break;
            
        case OPTIONS_MENU_HELP:
            AmazingTextDialogs.showHelp(this);
            break;
        }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onOptionsItemSelectedItemId(item.getItemId());
        return true;
    }

    private void setupCustomActionBar() {
        CustomActionBar customActionBar = new CustomActionBar(this);
        // Used only before 3.0. Its two buttons send the same ids as the options menu.
        customActionBar.setTitle(getResources().getString(R.string.app_name));
        
        customActionBar.addActionItem(R.drawable.ic_menu_share, new OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelectedItemId(OPTIONS_MENU_SHARE);
            }
        });
        
        customActionBar.addActionItem(R.drawable.ic_menu_help, new OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelectedItemId(OPTIONS_MENU_HELP);
            }
        });
        
        customActionBar.show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        L.d("WidgetEditor.onConfigurationChanged()");
        
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results only reach super. No request code below sees them, so the
        // widget stays unchanged.
        if (resultCode != Activity.RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        
        switch (requestCode) {
        case REQUEST_CODE_SELECT_FONT:
            // FontPicker returns the chosen font as a Parcelable under "font".
            ATFont font = (ATFont) data.getParcelableExtra("font");
            mWidget.setFont(font);
            updateWidgetPreview();
            break;
            
        case REQUEST_CODE_SELECT_EFFECT:
            // The effect comes back as JSON and is rebuilt with Effect.instantiate. If the JSON
            // fails to parse, the error is logged and no effect is added, but the preview still
            // redraws and the list still scrolls.
            String effectJSON = data.getStringExtra("effect");
            try {
                Effect effect = Effect.instantiate(new JSONObject(effectJSON));
                mWidget.addEffect(effect);
            } catch (JSONException e) {
                L.e(e);
            }
            updateWidgetPreview();
            
            // Opens the effects section if it is collapsed, so the new effect is visible.
            ExpandableSelector selectEffect = (ExpandableSelector) findViewById(R.id.editor_select_effect);
            if (!selectEffect.isContainerVisible()) {
                selectEffect.setContainerVisiblity(View.VISIBLE);
            }
            
            // Posted so the scroll runs after the list has processed the refresh that
            // updateWidgetPreview requested and contains the new row.
            mEffectsListView.post(new Runnable() {
                
                @Override
                public void run() {
                    mEffectsListView.scrollToEnd();
                }
            });
            
            mEffectsListView.animateLastElement();
            
            break;
            
        case REQUEST_CODE_SELECT_PRESET:
            String widgetJsonStr = data.getStringExtra("preset");
            if (widgetJsonStr != null) {
                // A preset replaces the font, the font settings and the effects. The widget's text
                // and click action are kept.
                ATWidget selectedPreset = new ATWidget(widgetJsonStr);

                mWidget.setFont(selectedPreset.getFont());
                mWidget.setFontSettings(selectedPreset.getFontSettings());
                // The effects list is cleared and refilled rather than swapped for another list.
                mWidget.getEffects().clear();
                mWidget.getEffects().addAll(selectedPreset.getEffects());
                
                if (mWidget.getText().equals(ATWidget.DEFAULT_TEXT)
                        && !selectedPreset.isPreinstalledPreset()) {
                    // Replace the default text only with the text of a
                    // preset that is not preinstalled.
                    mWidget.setText(selectedPreset.getText());
                }
            
                // Preset font settings can change colour, style, alignment and size, so every
                // control is resynced before the redraw.
                updateEditorControls();
                updateWidgetPreview();
            }
            break;
            
        case REQUEST_CODE_SHORTCUT_PICKER:
            if (data != null) {
                IntentUtils.logIntent(data);
                
                // The reply holds the shortcut's display name and its launch intent, following the
                // platform's shortcut-creation extras.
                String shortcutName = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
                // The shortcut's launch intent is stored as a URI string in an app or shortcut
                // action, named with the shortcut's name.
                Intent shortcutIntent = (Intent) data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
                // A reply without a launch intent is ignored, and the current action stays.
                if (shortcutIntent == null) {
                    break;
                }
                String shortcutAction = shortcutIntent.getAction();
                
                if (Intent.ACTION_CALL.equals(shortcutAction)
                        || "android.intent.action.CALL_PRIVILEGED".equals(shortcutAction)) {
                    // Nothing special is done for call shortcuts yet.
                }
                
                String shortcutIntentUri = IntentUtils.toUri(shortcutIntent);
                
                ATAction action = new ATAction(
                        shortcutName,
                        ATAction.ACTION_START_APP_SHORTCUT,
                        shortcutIntentUri);
                
                mWidget.setAction(action);
                
                updateActionSelectors();
            }
            break;
            
        // AmazingTextApplication.importWidgets handles the reply to the import request started by
        // detectAndAskWidgetsImport.
        case AmazingTextApplication.REQUEST_CODE_GET_PRESETS:
            AmazingTextApplication.importWidgets(this, data);
            break;
        }
    }
    
    /**
     * Pushes mWidget's current values into every control without changing the widget. It runs in
     * onCreate and after a preset is applied.
     */
    private void updateEditorControls() {
        mFontColorSelector.setCurrentColor(mWidget.getFontColor());
        
        mFontParamsSelector.updateFontParamsButtons(mWidget.getFontSettings());
        mFontAlignSelector.updateFontAlignButtons(mWidget.getFontSettings());
        mFontSizeSeekbarSelector.setSeekbarValue(mWidget.getFontSize());
        
        updateActionSelectors();
    }
    
    /**
     * The parameter editor opened by editEffect reports here, and the preview and the effects list
     * are refreshed.
     */
    @Override
    public void onEffectParamsChanged() {
        updateWidgetPreview();
    }
    
    /**
     * Static, so it holds no implicit outer reference. It reaches mWidget and the list view
     * through mWidgetEditor.
     */
    static class EffectAdapter implements HorizontalListView.Adapter<Effect> {

        WidgetEditor mWidgetEditor;
        private List<Effect> mEffectsList;
        
        public EffectAdapter(WidgetEditor widgetEditor, List<Effect> effectsList) {
            mWidgetEditor = widgetEditor;
            mEffectsList = effectsList;
        }
        
        @Override
        public int getCount() {
            return mEffectsList.size();
        }
        
        @Override
        public void reorderItems(int positionFrom, int positionTo) {
            // Removes, then inserts at positionTo as counted after the removal. For example, with
            // [A, B, C] and a move from 0 to 2, removing A gives [B, C] and inserting at 2 gives
            // [B, C, A]. Equal positions change nothing and skip the redraw.
            if (positionFrom != positionTo) {
                Effect effect = mEffectsList.remove(positionFrom);
                mEffectsList.add(positionTo, effect);
                
                // The list rebuilds its row itself after a drop.
                mWidgetEditor.updateWidgetPreview(false);
            }
        }
        
        @Override
        public View getView(LayoutInflater inflater, final int position, ViewGroup container) {
            View itemView = 
                    inflater.inflate(R.layout.effect_item, container, false);
            
            Effect effect = mEffectsList.get(position);
            
            ImageView iv = (ImageView) itemView.findViewById(R.id.image);
            iv.setImageResource(effect.getPreviewResource());
            
            Button deleteBtn = (Button) itemView.findViewById(R.id.effect_item_delete_btn);
            Button editBtn = (Button) itemView.findViewById(R.id.effect_item_edit_btn);
        
            // Effects whose parameters have no editor hide the edit button, which matches the
            // check in editEffect.
            if (!effect.getParams().hasParamsEditor()) {
                editBtn.setVisibility(View.GONE);
            }
        
            deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The effect is removed and the preview redrawn at once, while the row is
                    // still animating out. The list is rebuilt only when the animation ends,
                    // posted so it runs after the animation callback returns.
                    mWidgetEditor.mEffectsListView.animateRemovedElement(position, new Animation.AnimationListener() {
                        
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }
                        
                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                        
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            mWidgetEditor.mEffectsListView.post(new Runnable() {
                                
                                @Override
                                public void run() {
                                    mWidgetEditor.mEffectsListView.notifyDatasetChanged();
                                }
                            });
                        }
                    });
                    
                    mWidgetEditor.mWidget.removeEffectAt(position);
                    mWidgetEditor.updateWidgetPreview(false);
                }
            });
        
            editBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mWidgetEditor.editEffect(position);
                }
            });
        
            return itemView;
        }
    }
    
    
    /**
     * Opens the parameter editor for the effect at position, with this activity as listener.
     * Effects with no editor are skipped.
     */
    final void editEffect(int position) {
        Effect effect = mWidget.getEffectAt(position);
        EffectParams params = effect.getParams();
        if (params.hasParamsEditor()) {
            EffectParamsEditor paramsEditor = params.getParamsEditor(this);
            paramsEditor.setOnEffectParamsChangedListener(this);
            paramsEditor.show();
        }
    }
    
    /**
     * Updates the widget preview and refreshes the effects list.
     */
    private void updateWidgetPreview() {
        updateWidgetPreview(true);
    }
    
    /**
     * Updates widget preview
     * @param refreshEffectsList indicates whether the actual list of effects should be updated.
     */
    final void updateWidgetPreview(boolean refreshEffectsList) {
        // Sets the preview's gravity from the font alignment, so the image sits left, centre or
        // right in its frame as the text would. The task then renders the copy, and
        // refreshEffectsList decides whether the effect rows are rebuilt.
        FontSettings fontSettings = mWidget.getFontSettings();
                
        // Update Alignment
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mImagePreview.getLayoutParams();
                
        lp.gravity = fontSettings.getFontAlignmentAsGravity();
        mImagePreview.setLayoutParams(lp);
                
        // The task draws a copy, since the controls keep changing mWidget while it runs.
        new UpdateWidgetPreviewTask(
                this,
                new ATWidget(mWidget.serialize().toString()),
                mImagePreview,
                mWidgetPreviewSizeTextView,
                mProgressBar,
                mStatusTextView).execute();
        
        if (refreshEffectsList) {
            mEffectsListView.notifyDatasetChanged();
        }
    }
    
    /**
     * Renders a widget bitmap off the UI thread. The integer result tells onPostExecute whether
     * the render worked, ran out of memory or threw.
     */
    private static class UpdateWidgetPreviewTask extends AsyncTask<Void, Void, Integer> {
        private static final int UWP_RESULT_OK = 0;
        private static final int UWP_RESULT_OUT_OF_MEMORY_ERROR = 1;
        private static final int UWP_RESULT_EXCEPTION = 2;
        
        private ATWidget mWidget;
        private ImageView mImagePreview;
        private TextView mImagePreviewSizeTextView;
        private ProgressBar mProgressBar;
        private TextView mStatusTextView;        
        /**
         * Stays null unless generateTextBitmap returns normally, so onPostExecute can tell a
         * failed render from a finished one.
         */
        private Bitmap mBitmap = null;
        private Context mContext;
        
        public UpdateWidgetPreviewTask(
                Context context,
                ATWidget widget,
                ImageView imagePreview,
                TextView previewSizeTextView,
                ProgressBar progressBar,
                TextView statusTextView) {
            mContext = context;
                    
            mWidget = widget;
            mImagePreview = imagePreview;
            mImagePreviewSizeTextView = previewSizeTextView;
            mProgressBar = progressBar;
            mStatusTextView = statusTextView;
        }
        
        @Override
        protected Integer doInBackground(Void... params) {
            try {
                // OutOfMemoryError is an Error, not an Exception, so it needs its own catch. It
                // maps to the message about reducing the font size.
                mBitmap = AmazingTextWidget.generateTextBitmap(mContext, mWidget);
            } catch (OutOfMemoryError oom) {
                L.e(oom);
                return UWP_RESULT_OUT_OF_MEMORY_ERROR;
            } catch (Exception e) {
                L.e(e);
                return UWP_RESULT_EXCEPTION;
            }
            
            return UWP_RESULT_OK;
        }
        
        @Override
        protected void onPostExecute(Integer result) {
            // The status line is hidden first and reappears only for an error or for an oversized
            // result, so an earlier message is cleared.
            mStatusTextView.setVisibility(View.GONE);
            
            if (result.equals(UWP_RESULT_OUT_OF_MEMORY_ERROR)) {
                mStatusTextView.setText("Image is too large. Please reduce the font size.");
                mStatusTextView.setVisibility(View.VISIBLE);
            } else if (result.equals(UWP_RESULT_EXCEPTION)) {
                mStatusTextView.setText("An error has occured. Please contact us.");
                mStatusTextView.setVisibility(View.VISIBLE);
            }
            
            // After a failed render the progress bar is hidden, and the image stays invisible as
            // onPreExecute left it.
            if (mBitmap == null) {
                L.w("Null bitmap");
                mProgressBar.setVisibility(View.INVISIBLE);
            } else {
                // Above 1800 px on either side the image is still shown, but a warning tells the
                // user the widget may not appear.
                if (mBitmap.getWidth() > 1800 || mBitmap.getHeight() > 1800) {
                    mStatusTextView.setText("The image is very large. Please reduce the font size if your widget doesn't appear.");
                    mStatusTextView.setVisibility(View.VISIBLE);
                }
            
                mImagePreview.setImageBitmap(mBitmap);
                mImagePreview.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                mImagePreviewSizeTextView.setText("Current size: " + mBitmap.getWidth() + "x" + mBitmap.getHeight() + " px");
            }
        }
        
        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the background render, hiding the old image and showing
            // the progress bar until onPostExecute.
            mImagePreview.setVisibility(View.INVISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }
}
