/*
 * Tests the widget editor and the pickers it starts (presets, fonts, effects, colour and click
 * actions), plus sharing, under Robolectric with native graphics so that preview bitmaps are
 * really drawn and their widths can be compared. setUp stores one "Hello" widget, and openEditor
 * opens it by id and then clears recorded dialogs, so latestDialog sees only the dialogs a test
 * causes. Pickers are started as separate activities; their result intents are handed back to the
 * editor through receiveResult, and idle() lets posted work such as redrawing the preview run
 * before the checks. Many checks read the editor's fields mWidget and mEffectsListView directly
 * rather than going through the UI.
 */
package com.valsatro.amazingtext.components;

import static com.valsatro.amazingtext.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valsatro.amazingtext.AmazingTextPrefs;
import com.valsatro.amazingtext.db.WidgetsDb;
import com.valsatro.amazingtext.imaging.effects.Effect;
import com.valsatro.amazingtext.imaging.effects.EffectParamsEditor;
import com.valsatro.amazingtext.imaging.effects.GlowEffect;
import com.valsatro.amazingtext.imaging.effects.GlowEffectParams;
import com.valsatro.amazingtext.imaging.effects.InvertEffect;
import com.valsatro.amazingtext.imaging.effects.InvertEffectParams;
import com.valsatro.amazingtext.imaging.effects.TintEffect;
import com.valsatro.amazingtext.imaging.effects.TintEffectParams;
import com.valsatro.components.FontAlignSelector;
import com.valsatro.components.colorpicker.ColorPickerView;
import com.valsatro.amazingtextplus.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** The widget editor and its pickers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetEditorTest {
    private android.app.Application app;
    /**
     * The widget every test edits; its id comes from addWidget and is what openEditor passes to
     * the editor.
     */
    private ATWidget stored;

    @Before
    public void setUp() throws Exception {
        freshState();
        app = RuntimeEnvironment.getApplication();
        // Both preference flags are written before any activity is started in a test, so no test
        // starts from the first-update-launch or not-yet-imported state.
        AmazingTextPrefs.setIsFirstUpdateLaunch(app, false);
        AmazingTextPrefs.setWidgetsImported(app);
        stored = new ATWidget(false, -1L, "", "Hello", FontsLoader.getDefaultFont(), new FontSettings(),
                new ArrayList<Effect>(), new ATAction("", 1, null));
        WidgetsDb.getInstance().addWidget(stored);
    }

    private WidgetEditor openEditor() {
        WidgetEditor editor = start(WidgetEditor.class, new Intent().putExtra(WidgetEditor.EXTRA_WIDGET_ID, stored.getId()));
        // Dialogs opened while the editor starts are forgotten here; later checks such as the
        // expected absence of a help dialog depend on seeing only dialogs raised after this point.
        ShadowDialog.reset();
        return editor;
    }

    private static String sizeLine(WidgetEditor editor) {
        return ((TextView) editor.findViewById(R.id.widget_preview_size_textview)).getText().toString();
    }

    /**
     * Assumes the preview ImageView holds a BitmapDrawable; any other drawable makes this cast
     * throw.
     */
    private static Bitmap preview(WidgetEditor editor) {
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.widget_preview_image)).getDrawable()).getBitmap();
    }

    /**
     * The preview's width serves as a measure of how much is drawn: longer text, a bigger font
     * size and a larger glow each make it wider.
     */
    private static int previewWidth(WidgetEditor editor) {
        return preview(editor).getWidth();
    }

    /**
     * Answers whichever request the editor started last with RESULT_OK and the given data, then
     * lets the editor react; the request code passed in is not consulted.
     */
    private void returnResult(WidgetEditor editor, int requestCode, Intent data) {
        Intent request = shadowOf(editor).getNextStartedActivityForResult().intent;
        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, data);
        idle();
    }

    @Test
    public void enteredTextIsDrawnInThePreviewAndSaved() {
        WidgetEditor editor = openEditor();
        // Matches a line such as "Current size: 320x80 px"; any width and height of digits will
        // do.
        assertTrue(sizeLine(editor).matches("Current size: \\d+x\\d+ px"));
        int helloWidth = previewWidth(editor);

        editor.findViewById(R.id.editor_enter_text).performClick();
        AlertDialog enterText = latestDialog();
        assertEquals("Enter text", title(enterText).toString());
        // The dialog's EditText has no id, so it is found by type among the views without an id.
        EditText input = (EditText) findAll(enterText.getWindow().getDecorView(), View.NO_ID).stream()
                .filter(v -> v instanceof EditText).findFirst().get();
        assertEquals("Hello", input.getText().toString());
        input.setText("Hello, wide world");
        click(enterText, AlertDialog.BUTTON_POSITIVE);
        // Confirming the dialog redraws the preview at once; the longer text gives a wider bitmap
        // than "Hello" did.
        assertTrue(previewWidth(editor) > helloWidth);

        // Saving writes the widget to the database, returns RESULT_OK with its id as a long extra,
        // and finishes the editor.
        editor.findViewById(R.id.editor_save_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals(stored.getId(), shadowOf(editor).getResultIntent().getLongExtra(WidgetEditor.EXTRA_WIDGET_ID, -1));
        assertEquals("Hello, wide world", WidgetsDb.getInstance().getWidget(stored.getId()).getText());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void cancelLeavesTheStoredWidgetUnchanged() {
        WidgetEditor editor = openEditor();
        // Only the in-memory copy changes; cancelling must return RESULT_CANCELED and write
        // nothing to the database.
        editor.mWidget.setText("Changed");
        editor.findViewById(R.id.editor_cancel_button).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
        assertEquals("Hello", WidgetsDb.getInstance().getWidget(stored.getId()).getText());
    }

    @Test
    public void styleAlignmentSizeAndColourChangeTheWidget() {
        WidgetEditor editor = openEditor();
        int plainWidth = previewWidth(editor);
        editor.findViewById(R.id.bold_btn).performClick();
        editor.findViewById(R.id.italic_btn).performClick();
        editor.findViewById(R.id.underline_btn).performClick();
        idle();
        FontSettings settings = editor.mWidget.getFontSettings();
        assertTrue(settings.isBold() && settings.isItalic() && settings.isUnderline());
        // The toggle's selected state follows the font settings, so the button shows bold as on.
        assertTrue(editor.findViewById(R.id.bold_btn).isSelected());

        editor.findViewById(R.id.align_right_btn).performClick();
        // Alignment buttons act as one choice: selecting right sets the alignment and leaves
        // centre unselected.
        assertEquals(FontAlignSelector.FONT_ALIGN_RIGHT, settings.getFontAlignment());
        assertTrue(editor.findViewById(R.id.align_right_btn).isSelected());
        assertFalse(editor.findViewById(R.id.align_center_btn).isSelected());

        SeekBar size = (SeekBar) editor.findViewById(R.id.editor_font_size_seekbar_selector).findViewById(R.id.seekbar);
        // The bar tops out at 90, and at that top the widget's size reads 100, so the size shown
        // is not the raw progress value.
        assertEquals(90, size.getMax());
        size.setProgress(90);
        // setProgress alone is not enough: the size is applied when tracking stops, so the test
        // calls that listener method itself.
        shadowOf(size).getOnSeekBarChangeListener().onStopTrackingTouch(size);
        idle();
        assertEquals(100, editor.mWidget.getFontSize());
        assertTrue(previewWidth(editor) > plainWidth);

        editor.findViewById(R.id.editor_select_font_color).performClick();
        AlertDialog picker = latestDialog();
        ColorPickerView colorPicker = (ColorPickerView) picker.findViewById(R.id.color_picker_view);
        // Lets the dialog lay out first, since the touch point is computed from the picker's
        // width, which is zero before layout.
        idle();
        long now = SystemClock.uptimeMillis();
        // Touches a point near the right edge and near the top, both taken from the picker's
        // width; the test only needs the result to differ from black.
        float x = colorPicker.getWidth() * 0.9f, y = colorPicker.getWidth() * 0.6f * 0.1f;
        colorPicker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        colorPicker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        int picked = colorPicker.getColor();
        assertNotEquals(Color.BLACK, picked);
        // The colour is applied when the dialog's positive button is pressed, and it must equal
        // the colour the picker reported.
        click(picker, AlertDialog.BUTTON_POSITIVE);
        assertEquals(picked, editor.mWidget.getFontColor());
    }

    @Test
    public void aPickedPresetAppliesItsFontSettingsAndEffects() {
        WidgetEditor editor = openEditor();
        editor.findViewById(R.id.editor_presets_selector).performClick();
        Intent request = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(PresetsManager.class.getName(), request.getComponent().getClassName());

        // PresetsManager is started on its own instead of from the recorded request; only its
        // result intent is reused.
        PresetsManager presets = start(PresetsManager.class, new Intent());
        View grid = presets.findViewById(R.id.presets_default_horizontal_gridview);
        assertNotNull(((ImageView) findAll(grid, R.id.image).get(1)).getDrawable());
        ((View) findAll(grid, R.id.image).get(1).getParent()).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(presets).getResultCode());
        // The picked preset comes back as a serialized widget string under the "preset" key.
        String picked = shadowOf(presets).getResultIntent().getStringExtra("preset");
        ATWidget preset = new ATWidget(picked);
        assertEquals(PresetsLoader.getDefaultPresets().get(1).getText(), preset.getText());

        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("preset", picked));
        idle();
        // Applying a preset copies its font, font settings and effects, while the text the user
        // typed, "Hello", stays.
        assertEquals(preset.getFont().getAssetFontName(), editor.mWidget.getFont().getAssetFontName());
        assertEquals(preset.getFontSettings().serialize().toString(), editor.mWidget.getFontSettings().serialize().toString());
        assertEquals(preset.serializeEffects(), editor.mWidget.serializeEffects());
        assertEquals("Hello", editor.mWidget.getText());
    }

    @Test
    public void presetRulesTextOnlyFromUserPresetsOverTheDefaultTextAndButtonsFollowTheSettings() {
        // The widget starts with the text checked below after the built-in preset is applied, so
        // the test can tell whether that preset's text replaced it.
        stored.setText("AmazingText Widget");
        WidgetsDb.getInstance().updateWidget(stored);
        WidgetEditor editor = openEditor();
        FontSettings bold = new FontSettings();
        bold.setIsBold(true);
        // Builds a built-in preset from JSON with the preinstalled flag set; the font settings go
        // in as a quoted string, JSON escaped by JSONObject.quote, holding their own serialized
        // JSON.
        ATWidget preinstalled = new ATWidget("{\"isPreinstalledPreset\":true,\"text\":\"Built in\",\"fontSettings\":" + org.json.JSONObject.quote(bold.serialize().toString()) + "}");
        editor.findViewById(R.id.editor_presets_selector).performClick();
        returnResult(editor, WidgetEditor.REQUEST_CODE_SELECT_PRESET, new Intent().putExtra("preset", preinstalled.serialize().toString()));
        // A built-in preset leaves the text alone but still applies its settings, so the bold
        // toggle now shows as selected.
        assertEquals("AmazingText Widget", editor.mWidget.getText());
        assertTrue(editor.findViewById(R.id.bold_btn).isSelected());

        // A user preset with action type 0; its text "Mine" replaces the widget's text, while the
        // action type stays 1.
        ATWidget user = new ATWidget(false, 9L, "", "Mine", FontsLoader.getDefaultFont(), new FontSettings(), new ArrayList<Effect>(), new ATAction("", 0, null));
        editor.findViewById(R.id.editor_presets_selector).performClick();
        returnResult(editor, WidgetEditor.REQUEST_CODE_SELECT_PRESET, new Intent().putExtra("preset", user.serialize().toString()));
        assertEquals("Mine", editor.mWidget.getText());
        assertEquals(1, editor.mWidget.getAction().getType());
        // The toggles follow the newly applied settings: bold is no longer selected, and pressing
        // italic afterwards must not bring bold back.
        assertFalse(editor.findViewById(R.id.bold_btn).isSelected());
        editor.findViewById(R.id.italic_btn).performClick();
        assertFalse(editor.mWidget.getFontSettings().isBold());
        assertTrue(editor.mWidget.getFontSettings().isItalic());
    }

    @Test
    public void aPickedFontIsReturnedAndDrawn() throws Exception {
        File sdFonts = new File(Environment.getExternalStorageDirectory(), "AmazingText/fonts");
        sdFonts.mkdirs();
        // Copies a bundled font file into the fonts folder on external storage under the name
        // Mine.ttf; the source path is relative to the working directory the tests run from.
        Files.copy(Paths.get("assets/fonts/Erik Vandel/Lastwaerk regular.ttf"), new File(sdFonts, "Mine.ttf").toPath());
        WidgetEditor editor = openEditor();
        editor.findViewById(R.id.editor_select_font).performClick();
        Intent request = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(FontPicker.class.getName(), request.getComponent().getClassName());

        // FontPicker is started on its own; its views are checked, and the fonts passed back go
        // through the editor's recorded request.
        FontPicker picker = start(FontPicker.class, new Intent());
        View basic = picker.findViewById(R.id.font_preinstalled_horizontal_gridview);
        TextView firstName = (TextView) findAll(basic, R.id.fontName).get(0);
        assertEquals(FontsLoader.getDefaultFonts().get(0).getFontName(), firstName.getText().toString());
        // Each BASIC font picked in turn draws a preview unlike its neighbour's in the list.
        Bitmap previous = null;
        // Every basic font is sent back to the editor in turn, and each redrawn preview must
        // differ from the one drawn for the font before it, so no font silently falls back to the
        // one drawn just before.
        for (ATFont basicFont : FontsLoader.getDefaultFonts()) {
            Intent result = new Intent().putExtra("font", basicFont);
            // An intent that seems to carry file descriptors cannot leave the picker.
            assertFalse(basicFont.getFontName(), result.hasFileDescriptors());
            shadowOf(editor).receiveResult(request, Activity.RESULT_OK, result);
            idle();
            Bitmap drawn = preview(editor);
            assertFalse(basicFont.getFontName(), previous != null && drawn.sameAs(previous));
            previous = drawn;
        }
        View plus = picker.findViewById(R.id.font_plus_horizontal_gridview);
        // The button in the empty plus section starts an activity, and the test checks the data
        // URI of that intent.
        findAll(plus, R.id.font_picker_plus_emptyview_btn).get(0).performClick();
        assertEquals("market://search?q=AmazingText Fonts", nextStartedActivity().getData().toString());
        View sdcard = picker.findViewById(R.id.font_sdcard_horizontal_gridview);
        // The external-storage entry shows the file name without its extension.
        TextView sdName = (TextView) findAll(sdcard, R.id.fontName).get(0);
        assertEquals("Mine", sdName.getText().toString());
        ((View) sdName.getParent().getParent()).performClick();
        ATFont font = shadowOf(picker).getResultIntent().getParcelableExtra("font");
        assertEquals(ATFont.LOCATION_SDCARD, font.getLocation());

        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("font", font));
        idle();
        // A font from external storage keeps its file name, with extension, in the asset font name
        // field.
        assertEquals("Mine.ttf", editor.mWidget.getFont().getAssetFontName());
        assertTrue(sizeLine(editor).startsWith("Current size:"));
    }

    private EffectParamsEditor latestEffectEditor() {
        // Assumes the latest dialog is the effect parameter editor; any other dialog makes this
        // cast throw.
        return (EffectParamsEditor) ShadowDialog.getLatestDialog();
    }

    @Test
    public void effectsAreAddedEditedDeletedAndReordered() {
        WidgetEditor editor = openEditor();
        int plainWidth = previewWidth(editor);
        // The selector's R.id.image view is the "ADD EFFECT" button, so this button is found
        // through the selector.
        Button addEffect = (Button) editor.findViewById(R.id.editor_select_effect).findViewById(R.id.image);
        assertEquals("ADD EFFECT", addEffect.getText().toString());
        addEffect.performClick();
        Intent request = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(EffectPicker.class.getName(), request.getComponent().getClassName());

        EffectPicker picker = start(EffectPicker.class, new Intent());
        View grid = picker.findViewById(R.id.effect_picker_horizontal_gridview);
        ((View) findAll(grid, R.id.image).get(3).getParent()).performClick();
        // The picked effect comes back as a string under the "effect" key, and it is passed to the
        // editor unchanged.
        String glow = shadowOf(picker).getResultIntent().getStringExtra("effect");
        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("effect", glow));
        idle();
        assertTrue(editor.mWidget.getEffectAt(0) instanceof GlowEffect);
        // The glow is drawn around the text, so the preview grows wider than the plain one.
        assertTrue(previewWidth(editor) > plainWidth);
        View list = editor.findViewById(R.id.editor_effects_listview);
        assertEquals(1, findAll(list, R.id.effect_item_edit_btn).size());

        int glowWidth = previewWidth(editor);
        findAll(list, R.id.effect_item_edit_btn).get(0).performClick();
        EffectParamsEditor paramsEditor = latestEffectEditor();
        SeekBar glowSize = (SeekBar) paramsEditor.findViewById(R.id.seekbar_selector).findViewById(R.id.seekbar);
        // Pushes the glow size bar to its maximum; confirming must raise the glow size above its
        // default and widen the preview again.
        glowSize.setProgress(glowSize.getMax());
        click(paramsEditor, AlertDialog.BUTTON_POSITIVE);
        assertTrue(((GlowEffectParams) editor.mWidget.getEffectAt(0).getParams()).getGlowSize() > new GlowEffectParams().getGlowSize());
        assertTrue(previewWidth(editor) > glowWidth);

        findAll(list, R.id.effect_item_delete_btn).get(0).performClick();
        idle();
        assertTrue(editor.mWidget.getEffects().isEmpty());
        // Deleting the only effect brings the preview back to exactly the plain width.
        assertEquals(plainWidth, previewWidth(editor));
    }

    @Test
    public void aLongPressDragReordersTheEffects() {
        InvertEffect invert = new InvertEffect(new InvertEffectParams());
        TintEffect tint = new TintEffect(new TintEffectParams());
        // The stored widget gets invert then tint, so a successful drag must swap them to tint
        // then invert.
        stored.getEffects().addAll(Arrays.asList(invert, tint));
        WidgetsDb.getInstance().updateWidget(stored);
        WidgetEditor editor = openEditor();
        com.valsatro.components.ExpandableSelector effects = (com.valsatro.components.ExpandableSelector) editor.findViewById(R.id.editor_select_effect);
        // The effects container is made visible and laid out first; hidden rows would have no size
        // or place on screen to drag to.
        effects.setContainerVisiblity(View.VISIBLE);
        idle();
        com.valsatro.components.HorizontalListView list = editor.mEffectsListView;
        // The row holding all effect items sits three parents above an edit button.
        ViewGroup row = (ViewGroup) findAll(list, R.id.effect_item_edit_btn).get(0).getParent().getParent().getParent();
        // The first item's edit button is hidden, so the long press goes to the item view itself.
        assertEquals(View.GONE, findAll(row.getChildAt(0), R.id.effect_item_edit_btn).get(0).getVisibility());
        row.getChildAt(0).performLongClick();
        int[] target = new int[2];
        row.getChildAt(1).getLocationOnScreen(target);
        // The drop point is the horizontal centre of the second item and 5 pixels below its top,
        // in screen coordinates.
        float x = target[0] + row.getChildAt(1).getWidth() / 2f, y = target[1] + 5;
        long now = SystemClock.uptimeMillis();
        // The move and the release go straight to the list's onTouchEvent, which is where the drag
        // begun by the long press is handled.
        list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y, 0));
        list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        assertTrue(editor.mWidget.getEffectAt(0) instanceof TintEffect);
        assertTrue(editor.mWidget.getEffectAt(1) instanceof InvertEffect);
    }

    @Test
    public void theClickActionSelectorsShowTheChosenAction() {
        WidgetEditor editor = openEditor();
        editor.findViewById(R.id.editor_action_none_selector).performClick();
        assertEquals("Click Action Help", title(latestDialog()).toString());
        // The first time a click action is chosen, a help dialog opens and its preference is
        // turned off, so it is not shown again.
        assertFalse(AmazingTextPrefs.isShowActionHelpDialog(app));
        assertEquals(0, editor.mWidget.getAction().getType());
        // The chosen action's selector shows the filled check drawable, and the others show the
        // empty one.
        assertEquals(R.drawable.ic_check_filled, shadowOf(((ImageView) editor.findViewById(R.id.editor_action_none_selector).findViewById(R.id.image1)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_check, shadowOf(((ImageView) editor.findViewById(R.id.editor_action_edit_widget_selector).findViewById(R.id.image1)).getDrawable()).getCreatedFromResId());

        ShadowDialog.reset();
        editor.findViewById(R.id.editor_action_edit_widget_selector).performClick();
        // The help dialog is not shown again, because its preference was turned off above.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(1, editor.mWidget.getAction().getType());

        // Launch Application lists the launcher activities; the pick becomes a type-2 action.
        editor.findViewById(R.id.editor_action_start_app_shortcut_selector).performClick();
        AlertDialog choice = latestDialog();
        assertEquals("Click Action", title(choice).toString());
        // Item 0 of the choice dialog leads to the application list.
        choice.getListView().performItemClick(null, 0, 0);
        idle();
        AlertDialog apps = latestDialog();
        assertEquals("Select Application", title(apps).toString());
        ListView appList = apps.getListView();
        // The first row is built through the adapter so its label can be read without laying out
        // the list.
        TextView label = (TextView) appList.getAdapter().getView(0, null, appList).findViewById(R.id.text);
        assertEquals("AmazingText Plus", label.getText().toString());
        appList.performItemClick(null, 0, 0);
        idle();
        ATAction action = editor.mWidget.getAction();
        assertEquals(2, action.getType());
        assertEquals("AmazingText Plus", action.getName());
        // The launch intent targets the app's own launcher activity, and the selector's second
        // line shows the chosen app's name.
        assertEquals("com.valsatro.amazingtext.AmazingTextWidget", action.getLaunchIntent().getComponent().getClassName());
        TextView subText = (TextView) editor.findViewById(R.id.editor_action_start_app_shortcut_selector).findViewById(R.id.text2);
        assertEquals("AmazingText Plus", subText.getText().toString());
    }

    @Test
    public void aShortcutBecomesTheClickAction() {
        ComponentName maker = new ComponentName("com.example.contacts", "com.example.contacts.MakeShortcut");
        // Registers an activity that answers ACTION_CREATE_SHORTCUT, so the shortcut list has one
        // entry to pick.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(maker);
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_CREATE_SHORTCUT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(maker, filter);
        WidgetEditor editor = openEditor();
        editor.findViewById(R.id.editor_action_start_app_shortcut_selector).performClick();
        // On first use the help dialog sits above the choice.
        assertEquals("Click Action Help", title(latestDialog()).toString());
        // Item 1 of the choice dialog leads to the shortcut list; that dialog is found by its
        // title because the help dialog also sits open.
        dialogTitled("Click Action").getListView().performItemClick(null, 1, 1);
        idle();
        dialogTitled("Select Shortcut").getListView().performItemClick(null, 0, 0);
        idle();
        Intent request = shadowOf(editor).getNextStartedActivityForResult().intent;
        // The editor starts the chosen shortcut maker for a result.
        assertEquals(maker, request.getComponent());
        // A picker that answers OK with no shortcut leaves the action as it was.
        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra(Intent.EXTRA_SHORTCUT_NAME, "None"));
        idle();
        assertEquals(1, editor.mWidget.getAction().getType());
        // A reply with both a name and an intent turns into a type-2 action that keeps the name
        // and the intent's data.
        Intent call = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("content://contacts/1"));
        shadowOf(editor).receiveResult(request, Activity.RESULT_OK,
                new Intent().putExtra(Intent.EXTRA_SHORTCUT_NAME, "Mum").putExtra(Intent.EXTRA_SHORTCUT_INTENT, call));
        idle();
        assertEquals(2, editor.mWidget.getAction().getType());
        assertEquals("Mum", editor.mWidget.getAction().getName());
        assertEquals(call.getData(), editor.mWidget.getAction().getLaunchIntent().getData());
    }

    @Test
    public void anEmptyTextShowsAnEmptyPreviewAndNoError() {
        WidgetEditor editor = openEditor();
        // The text is emptied in memory, and the italic toggle is used only to force a redraw.
        editor.mWidget.setText("");
        editor.findViewById(R.id.italic_btn).performClick();
        idle();
        // An empty text must not show the status message, and the preview image stays visible.
        assertEquals(View.GONE, editor.findViewById(R.id.editor_status_textview).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.widget_preview_image).getVisibility());
    }

    @Test
    @Config(qualifiers = "w1200dp-h1200dp-xxhdpi")
    public void aVeryLargeImageShowsTheWarning() {
        stored.setText("AmazingText");
        stored.setFontSize(100);
        WidgetsDb.getInstance().updateWidget(stored);
        WidgetEditor editor = openEditor();
        TextView status = (TextView) editor.findViewById(R.id.editor_status_textview);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertTrue(status.getText().toString().startsWith("The image is very large"));
    }

    @Test
    public void shareOffersTheAppTextOrTheRenderedImage() throws Exception {
        WidgetEditor editor = openEditor();
        // Menu item 10 opens the share dialog; its item 1 shares the rendered preview as a PNG.
        editor.onOptionsItemSelected(new RoboMenuItem(10));
        AlertDialog share = latestDialog();
        assertEquals("Share..", title(share).toString());
        share.getListView().performItemClick(null, 1, 1);
        idle();
        Intent image = unwrapChooser(nextStartedActivity());
        assertEquals("image/png", image.getType());
        // The stream URI's path points to a file, which must be non-empty and decode as a bitmap.
        File png = new File(((android.net.Uri) image.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(png.length() > 0);
        assertNotNull(android.graphics.BitmapFactory.decodeFile(png.getPath()));

        editor.onOptionsItemSelected(new RoboMenuItem(10));
        // Item 0 shares plain text that contains the app's name.
        latestDialog().getListView().performItemClick(null, 0, 0);
        idle();
        Intent text = unwrapChooser(nextStartedActivity());
        assertEquals("text/plain", text.getType());
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).contains("AmazingText Plus"));

        // Menu item 11 opens a dialog whose title starts with the app's name.
        editor.onOptionsItemSelected(new RoboMenuItem(11));
        assertTrue(title(latestDialog()).toString().startsWith("AmazingText Plus 1.2"));
    }

    @Test
    public void openedForANewAppWidgetWithoutAnyIdTheEditorFinishes() {
        // The intent carries no widget id extra at all, only an unrelated one, and the editor must
        // finish at once.
        Activity editor = Robolectric.buildActivity(WidgetEditor.class, new Intent(app, WidgetEditor.class).putExtra("unrelated", 1)).setup().get();
        assertTrue(editor.isFinishing());
    }
}
