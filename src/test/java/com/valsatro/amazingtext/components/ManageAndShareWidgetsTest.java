/*
 * Tests, under Robolectric with native graphics, the screen that lists stored widgets, the
 * activity that hands stored widgets to another package as presets, and the import of presets from
 * that other package. Each test resets shared state, stores widgets straight into the WidgetsDb
 * singleton through stored(), then drives the real activities and checks both what they show and
 * what the database holds afterwards. placeOnHomeScreen ties a stored widget to a fake app widget
 * id, which is how the list learns that a widget is in use. shownWidgets reads the list the
 * manager's private adapter holds, so tests can check the data behind the grid and not only the
 * views. The import tests register the other package in the shadow package manager before starting
 * the tutorial activity, because the import question appears as that activity starts.
 */
package com.valsatro.amazingtext.components;

import static com.valsatro.amazingtext.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.valsatro.amazingtext.AmazingTextPrefs;
import com.valsatro.amazingtext.AmazingTextTutorial;
import com.valsatro.amazingtext.appwidget.ATWidgetProvider2x1;
import com.valsatro.amazingtext.db.WidgetsDb;
import com.valsatro.amazingtext.imaging.effects.Effect;
import com.valsatro.amazingtext.imaging.effects.InvertEffect;
import com.valsatro.amazingtext.imaging.effects.InvertEffectParams;
import com.valsatro.amazingtext.ipc.GetPresetsActivity;
import com.valsatro.amazingtextplus.R;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** Manage Widgets, presets handed to other apps, import from the free version. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ManageAndShareWidgetsTest {
    private android.app.Application app;

    @Before
    public void setUp() throws Exception {
        // Runs before the application is fetched. The tests assert exact counts, an empty grid and
        // list positions, so they rely on this reset leaving no widgets behind from earlier tests.
        freshState();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Builds a widget with id -1, an empty name, a blue font colour, the default font and an
     * action of type 1, then adds it to the database. The tests later look the widget up by
     * getId() on the returned object, so they depend on addWidget giving that same object its
     * stored id.
     */
    private static ATWidget stored(String text, List<Effect> effects) {
        FontSettings settings = new FontSettings();
        settings.setFontColor(Color.BLUE);
        ATWidget widget = new ATWidget(false, -1L, "", text, FontsLoader.getDefaultFont(), settings, effects, new ATAction("", 1, null));
        WidgetsDb.getInstance().addWidget(widget);
        return widget;
    }

    /** The home screen shows the widget under an app widget id of one of the manifest's providers. */
    private int placeOnHomeScreen(ATWidget widget) {
        // The provider must be registered as installed before createWidget, so that the new id
        // belongs to one of the providers the app declares.
        ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(app));
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(app, ATWidgetProvider2x1.class);
        host.addInstalledProvider(info);
        int appWidgetId = host.createWidget(ATWidgetProvider2x1.class, R.layout.appwidget_default);
        // Records which stored widget the new app widget id shows; the list screen uses this link
        // to mark the widget as in use and hide its delete button.
        WidgetsManager.setAppWidgetWidgetId(app, appWidgetId, widget.getId());
        return appWidgetId;
    }

    @SuppressWarnings("unchecked")
    private static List<ATWidget> shownWidgets(WidgetsManager manager) throws Exception {
        // Reaches the private field by its exact name "mAdapter", so renaming that field in
        // WidgetsManager breaks every test that calls this helper.
        Field adapter = WidgetsManager.class.getDeclaredField("mAdapter");
        adapter.setAccessible(true);
        return ((PresetWidgetAdapter) adapter.get(manager)).getItemsList();
    }

    @Test
    public void noStoredWidgetsShowsTheEmptyView() {
        WidgetsManager manager = start(WidgetsManager.class, new Intent());
        View grid = manager.findViewById(R.id.widgets_manager_gridview);
        // With nothing stored, the grid has no preview image at all, and the only proof that the
        // empty view is showing is a TextView without an id whose text starts with "No widgets
        // yet".
        assertTrue(findAll(grid, R.id.image).isEmpty());
        assertNotNull(findAll(grid, View.NO_ID).stream().filter(v -> v instanceof android.widget.TextView
                && ((android.widget.TextView) v).getText().toString().startsWith("No widgets yet")).findFirst().orElse(null));
    }

    @Test
    public void storedWidgetsShowCachedPreviewsAndTheInUseLabel() {
        ATWidget inUse = stored("On screen", new ArrayList<Effect>());
        // One widget carries an invert effect so that building the preview also runs an effect,
        // not only the text drawing.
        ATWidget spare = stored("Spare", new ArrayList<Effect>(Arrays.asList(new InvertEffect(new InvertEffectParams()))));
        // Only the first widget gets an app widget id; the second stays unused and so keeps its
        // delete button.
        placeOnHomeScreen(inUse);

        WidgetsManager manager = start(WidgetsManager.class, new Intent());
        View grid = manager.findViewById(R.id.widgets_manager_gridview);
        List<View> images = findAll(grid, R.id.image);
        assertEquals(2, images.size());
        for (View image : images) {
            // Every cell must hold a rendered drawable, and opening the list must also leave a
            // cached preview bitmap for each widget, which the two checks that follow read back.
            assertNotNull(((ImageView) image).getDrawable());
        }
        assertNotNull(inUse.getPreviewBitmapFromCache(app));
        assertNotNull(spare.getPreviewBitmapFromCache(app));
        // Listed in the order stored: "On screen" first, in use and without a delete button.
        assertEquals(View.VISIBLE, findAll(grid, R.id.text).get(0).getVisibility());
        assertEquals(View.GONE, findAll(grid, R.id.delete_btn).get(0).getVisibility());
        assertEquals(View.GONE, findAll(grid, R.id.text).get(1).getVisibility());
        assertEquals(View.VISIBLE, findAll(grid, R.id.delete_btn).get(1).getVisibility());
    }

    @Test
    public void tappingAWidgetOpensTheEditorAndTheEditedWidgetReplacesIt() throws Exception {
        ATWidget widget = stored("Before", new ArrayList<Effect>());
        WidgetsManager manager = start(WidgetsManager.class, new Intent());
        ((View) findAll(manager.findViewById(R.id.widgets_manager_gridview), R.id.image).get(0).getParent()).performClick();

        Intent editorIntent = shadowOf(manager).getNextStartedActivityForResult().intent;
        assertEquals(WidgetEditor.class.getName(), editorIntent.getComponent().getClassName());
        // The widget id travels as a long extra; -1 is the default here, so a missing extra fails
        // the comparison.
        assertEquals(widget.getId(), editorIntent.getLongExtra(WidgetEditor.EXTRA_WIDGET_ID, -1));

        // The editor is never run: the test writes the change to the database itself and then
        // returns RESULT_OK carrying the id, so the manager must reload the widget from the
        // database to show "After".
        widget.setText("After");
        WidgetsDb.getInstance().updateWidget(widget);
        shadowOf(manager).receiveResult(editorIntent, Activity.RESULT_OK, new Intent().putExtra(WidgetEditor.EXTRA_WIDGET_ID, widget.getId()));
        idle();
        assertEquals("After", shownWidgets(manager).get(0).getText());
    }

    @Test
    public void deletingAsksThenRemovesTheWidgetAndItsPreview() throws Exception {
        // Unnamed widgets are listed in the order they were stored.
        ATWidget drop = stored("Drop", new ArrayList<Effect>());
        ATWidget keep = stored("Keep", new ArrayList<Effect>());
        WidgetsManager manager = start(WidgetsManager.class, new Intent());
        View grid = manager.findViewById(R.id.widgets_manager_gridview);
        // Index 0 is the "Drop" widget, because it was stored first.
        findAll(grid, R.id.delete_btn).get(0).performClick();
        AlertDialog ask = latestDialog();
        assertEquals("Delete this widget?", message(ask).toString());
        // The neutral button closes the question without deleting, which the next check confirms
        // before the delete is asked a second time.
        click(ask, AlertDialog.BUTTON_NEUTRAL);
        assertNotNull(WidgetsDb.getInstance().getWidget(drop.getId()));

        // The grid is looked up again through the activity after the first dialog, and the first
        // delete button still belongs to "Drop".
        findAll(manager.findViewById(R.id.widgets_manager_gridview), R.id.delete_btn).get(0).performClick();
        click(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertNull(WidgetsDb.getInstance().getWidget(drop.getId()));
        assertNotNull(WidgetsDb.getInstance().getWidget(keep.getId()));
        // Deleting also removes the preview file from storage, and both the adapter's list and the
        // grid shrink to the one remaining widget.
        assertFalse(drop.getPreviewBitmapFile(app).exists());
        assertEquals(1, shownWidgets(manager).size());
        assertEquals(1, findAll(manager.findViewById(R.id.widgets_manager_gridview), R.id.image).size());
    }

    private Activity askForPresets() {
        // Setting the package limits resolution to this app, so the check that follows proves that
        // the manifest filter for the action reaches GetPresetsActivity.
        Intent ask = new Intent(GetPresetsActivity.ACTION_GET_PRESETS).setPackage(app.getPackageName());
        ResolveInfo target = app.getPackageManager().resolveActivity(ask, 0);
        assertEquals(GetPresetsActivity.class.getName(), target.activityInfo.name);
        // The activity is built with the resolved class name, so it is created from the same entry
        // the package manager found.
        return Robolectric.buildActivity(GetPresetsActivity.class, ask.setClassName(app, target.activityInfo.name)).setup().get();
    }

    @Test
    public void getPresetsReturnsEveryStoredWidgetAsJson() {
        // With nothing stored the activity still answers RESULT_OK, with an empty list, and
        // finishes at once.
        Activity empty = askForPresets();
        assertEquals(Activity.RESULT_OK, shadowOf(empty).getResultCode());
        assertTrue(shadowOf(empty).getResultIntent().getStringArrayListExtra(GetPresetsActivity.EXTRA_PRESETS).isEmpty());
        assertTrue(empty.isFinishing());

        stored("One", new ArrayList<Effect>(Arrays.asList(new InvertEffect(new InvertEffectParams()))));
        stored("Two", new ArrayList<Effect>());
        Activity answered = askForPresets();
        List<String> presets = shadowOf(answered).getResultIntent().getStringArrayListExtra(GetPresetsActivity.EXTRA_PRESETS);
        assertEquals(2, presets.size());
        // Each preset string is a whole serialized widget, read back with ATWidget's string
        // constructor; the list keeps the order the widgets were stored in, and effects survive
        // the round trip.
        ATWidget first = new ATWidget(presets.get(0));
        assertEquals("One", first.getText());
        assertTrue(first.getEffects().get(0) instanceof InvertEffect);
        assertEquals("Two", new ATWidget(presets.get(1)).getText());
    }

    private void installFreeVersion(boolean withGetPresets) {
        PackageInfo free = new PackageInfo();
        // The package name is set on both the package and its application info, since the package
        // manager keys installed packages by that name.
        free.packageName = "com.valsatro.amazingtext";
        free.applicationInfo = new android.content.pm.ApplicationInfo();
        free.applicationInfo.packageName = free.packageName;
        shadowOf(app.getPackageManager()).installPackage(free);
        if (withGetPresets) {
            ComponentName getPresets = new ComponentName(free.packageName, "com.valsatro.amazingtext.ipc.GetPresetsActivity");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(getPresets);
            IntentFilter filter = new IntentFilter(GetPresetsActivity.ACTION_GET_PRESETS);
            // The filter needs CATEGORY_DEFAULT, because Android matches implicit activity intents
            // only against filters that carry that category; without it the other package would
            // look like it has no preset export.
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(getPresets, filter);
        }
    }

    @Test
    public void importAsksTheFreeVersionAndStoresWhatItReturns() {
        installFreeVersion(true);
        AmazingTextTutorial tutorial = start(AmazingTextTutorial.class, new Intent());
        AlertDialog ask = latestDialog();
        assertEquals("Import Widgets/Presets", title(ask).toString());
        // Accepting the question sends the preset request to the other package, and the test then
        // checks that request's action and target package.
        click(ask, AlertDialog.BUTTON_POSITIVE);

        Intent request = shadowOf(tutorial).getNextStartedActivityForResult().intent;
        assertEquals(GetPresetsActivity.ACTION_GET_PRESETS, request.getAction());
        assertEquals("com.valsatro.amazingtext", request.getPackage());

        // Stands for a widget stored by the other package: its id 7 comes from that package's
        // database, and only its serialized JSON crosses over.
        ATWidget fromFree = new ATWidget(false, 7L, "", "Imported", FontsLoader.getDefaultFont(), new FontSettings(), new ArrayList<Effect>(), new ATAction("", 1, null));
        ArrayList<String> presets = new ArrayList<String>(Arrays.asList(fromFree.serialize().toString()));
        // The reply carries the serialized widgets as a string list under EXTRA_PRESETS, the same
        // form GetPresetsActivity returns.
        shadowOf(tutorial).receiveResult(request, Activity.RESULT_OK, new Intent().putStringArrayListExtra(GetPresetsActivity.EXTRA_PRESETS, presets));
        idle();

        List<ATWidget> widgets = WidgetsDb.getInstance().getWidgets();
        // Exactly one widget is stored after the import, a success dialog is shown, and the
        // preference records that the import is done.
        assertEquals(1, widgets.size());
        assertEquals("Imported", widgets.get(0).getText());
        assertTrue(message(latestDialog()).toString().startsWith("Your widgets/presets have been successfully imported"));
        assertTrue(AmazingTextPrefs.isWidgetsImported(app));
    }

    @Test
    public void importRules() {
        // An old free version without GET_PRESETS gets the update prompt.
        installFreeVersion(false);
        AmazingTextTutorial tutorial = start(AmazingTextTutorial.class, new Intent());
        click(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(message(latestDialog()).toString().startsWith("You have an old version of AmazingText FREE"));
        // No request is started, because the other package has no activity that answers the preset
        // action.
        assertNull(shadowOf(tutorial).getNextStartedActivityForResult());

        // "Don't ask again" stops the question.
        click(latestDialog(), AlertDialog.BUTTON_NEGATIVE);
        // Calls the detection directly to raise the import question again on the same activity,
        // after the update prompt has been dismissed.
        com.valsatro.amazingtext.AmazingTextApplication.detectAndAskWidgetsImport(tutorial);
        click(latestDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertFalse(AmazingTextPrefs.isAskWidgetsImport(app));
        AlertDialog last = latestDialog();
        // Once the negative answer has cleared the ask flag, a further detection must open no
        // dialog, so the latest dialog is still the same object; the import stays marked as not
        // done.
        com.valsatro.amazingtext.AmazingTextApplication.detectAndAskWidgetsImport(tutorial);
        assertSame(last, latestDialog());
        assertFalse(AmazingTextPrefs.isWidgetsImported(app));
    }

    @Test
    public void withoutTheFreeVersionTheImportIsMarkedDone() {
        // With the other package absent nothing can be imported, so starting the tutorial marks
        // the import as done straight away.
        start(AmazingTextTutorial.class, new Intent());
        assertTrue(AmazingTextPrefs.isWidgetsImported(app));
    }
}
