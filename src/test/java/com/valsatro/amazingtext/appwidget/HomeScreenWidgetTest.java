/*
 * Exercises home-screen widgets, with Robolectric's AppWidgetManager shadow acting as the host.
 * setUp lists every manifest receiver for APPWIDGET_UPDATE as an installed provider. place stores
 * a widget in WidgetsDb, maps it to a new app widget id through WidgetsManager, and clears any
 * started services. Updates go through ATWidgetProvider, which starts ATWidgetService.
 * runWidgetService runs those requests in place of the system. Tests then check the PNG in the
 * files folder, the view the host holds for each id, started activities and toasts.
 */
package com.valsatro.amazingtext.appwidget;

import static com.valsatro.amazingtext.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.TextView;

import com.valsatro.amazingtext.components.ATAction;
import com.valsatro.amazingtext.components.ATWidget;
import com.valsatro.amazingtext.components.FontSettings;
import com.valsatro.amazingtext.components.FontsLoader;
import com.valsatro.amazingtext.components.WidgetEditor;
import com.valsatro.amazingtext.components.WidgetsManager;
import com.valsatro.amazingtext.db.WidgetsDb;
import com.valsatro.amazingtext.imaging.effects.Effect;
import com.valsatro.amazingtext.imaging.effects.GlowEffect;
import com.valsatro.amazingtext.imaging.effects.GlowEffectParams;
import com.valsatro.amazingtextplus.R;

import java.io.File;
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
import org.robolectric.shadows.ShadowToast;

/** Adding, drawing, clicking and removing a home-screen widget. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenWidgetTest {
    private android.app.Application app;
    /**
     * The shadow of this app's AppWidgetManager, used to create app widget ids and to read the
     * view bound to each one.
     */
    private ShadowAppWidgetManager host;

    @Before
    public void setUp() throws Exception {
        freshState();
        app = RuntimeEnvironment.getApplication();
        host = shadowOf(AppWidgetManager.getInstance(app));
        // The home screen lists the providers the manifest declares.
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.getPackageName());
        // Only the provider component name is set on each info; all other AppWidgetProviderInfo
        // fields keep their defaults.
        for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(update, 0)) {
            AppWidgetProviderInfo info = new AppWidgetProviderInfo();
            info.provider = new ComponentName(receiver.activityInfo.packageName, receiver.activityInfo.name);
            host.addInstalledProvider(info);
        }
    }

    /**
     * Builds a widget that is not yet stored. It passes false, -1L and an empty string as
     * ATWidget's first three arguments, the default font, and settings whose only change is the
     * colour.
     */
    static ATWidget widget(String text, int color, List<Effect> effects, ATAction action) {
        FontSettings settings = new FontSettings();
        settings.setFontColor(color);
        return new ATWidget(false, -1L, "", text, FontsLoader.getDefaultFont(), settings, effects, action);
    }

    /** Places a stored widget on the home screen under a new app widget id. */
    private int place(ATWidget widget, Class<? extends ATWidgetProvider> provider) {
        // The widget is stored first, then setAppWidgetWidgetId maps the new app widget id to
        // widget.getId().
        WidgetsDb.getInstance().addWidget(widget);
        int appWidgetId = host.createWidget(provider, R.layout.appwidget_default);
        WidgetsManager.setAppWidgetWidgetId(app, appWidgetId, widget.getId());
        // Clearing started services drops any request the placement caused, so each test chooses
        // which updates run.
        shadowOf(app).clearStartedServices();
        return appWidgetId;
    }

    /** Runs the ATWidgetService requests the app made, as the system would. */
    private void runWidgetService() {
        Intent request;
        // Every request must target ATWidgetService and is run on this thread by calling
        // onHandleIntent directly; a service started from inside a run joins the queue and is
        // handled by the same loop.
        while ((request = shadowOf(app).getNextStartedService()) != null) {
            assertEquals(ATWidgetService.class.getName(), request.getComponent().getClassName());
            Robolectric.buildIntentService(ATWidgetService.class, request).create().get().onHandleIntent(request);
        }
        // The idle runs anything the service posted to the main thread before the test checks the
        // result.
        idle();
    }

    private Bitmap png(int appWidgetId) {
        // Each app widget id has its own file, AmazingText_<id>.png, in the files folder;
        // decodeFile returns null when it is missing.
        return BitmapFactory.decodeFile(new File(app.getFilesDir(), "AmazingText_" + appWidgetId + ".png").getPath());
    }

    /**
     * Counts fully opaque pixels within 7 of the colour in every channel, so faint anti-aliased
     * edges do not count; for red (200,0,0), a pixel (195,3,0) counts but (190,0,0) does not.
     */
    private static int countColor(Bitmap bitmap, int color) {
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int p = bitmap.getPixel(x, y);
                if (Color.alpha(p) == 255 && Math.abs(Color.red(p) - Color.red(color)) < 8 && Math.abs(Color.green(p) - Color.green(color)) < 8 && Math.abs(Color.blue(p) - Color.blue(color)) < 8) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void addingAWidgetStoresTheDefaultWidgetAndOpensTheEditor() {
        // A new app widget id with no stored widget behind it, as a home screen creates before
        // opening the configure activity.
        int appWidgetId = host.createWidget(ATWidgetProvider2x1.class, R.layout.appwidget_default);
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Only setup runs, not visible, so the result checked below is already set during
        // creation.
        Activity editor = Robolectric.buildActivity(WidgetEditor.class, configure.setClass(app, WidgetEditor.class)).setup().get();

        // RESULT_OK with the same id returned tells the host the widget may stay, and a default
        // widget is now stored for that id.
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals(appWidgetId, shadowOf(editor).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        ATWidget stored = WidgetsManager.getWidgetByAppWidgetId(app, appWidgetId);
        assertEquals("AmazingText Widget", stored.getText());
        assertTrue(stored.isNewlyCreatedWidget());

        // Activities started during setup are cleared, so the editor intent read below comes from
        // the service run.
        clearStartedActivities();
        runWidgetService();
        Intent opened = nextStartedActivity();
        assertEquals(WidgetEditor.class.getName(), opened.getComponent().getClassName());
        assertEquals(stored.getId(), opened.getLongExtra(WidgetEditor.EXTRA_WIDGET_ID, -1));
        // After the service has opened the editor, the stored widget no longer counts as newly
        // created.
        assertFalse(WidgetsDb.getInstance().getWidget(stored.getId()).isNewlyCreatedWidget());
        assertEquals(R.id.appwidget_layout, host.getViewFor(appWidgetId).getId());
    }

    @Test
    public void drawingWritesThePngOfTheTextAndServesItThroughTheProvider() throws Exception {
        GlowEffectParams glow = new GlowEffectParams();
        int red = Color.rgb(200, 0, 0), blue = Color.rgb(0, 0, 200);
        // Android 7 and later refuse files that every app may read.
        app.getApplicationInfo().targetSdkVersion = android.os.Build.VERSION_CODES.N;
        // The two widgets differ in text, colour, effects and provider size, so each PNG can be
        // told apart from the other.
        int first = place(widget("Hello", red, new ArrayList<Effect>(), new ATAction("", 1, null)), ATWidgetProvider4x1.class);
        int second = place(widget("World wide", blue, new ArrayList<Effect>(Arrays.asList(new GlowEffect(glow))), new ATAction("", 1, null)), ATWidgetProvider4x2.class);
        ATWidgetProvider.updateWidget(app, first, true);
        ATWidgetProvider.updateWidget(app, second, true);
        runWidgetService();

        Bitmap hello = png(first), world = png(second);
        // More than 20 pixels of a widget's own colour, and none of the other colour, show each
        // PNG holds only its own text; the longer text also gives a wider image.
        assertTrue(countColor(hello, red) > 20);
        assertEquals(0, countColor(hello, blue));
        assertTrue(countColor(world, blue) > 20);
        assertTrue(world.getWidth() > hello.getWidth());
        assertEquals(R.id.appwidget_layout, host.getViewFor(first).getId());

        // The URI is the provider's messages base plus the app widget id; the served descriptor
        // must report the same size as the file on disk.
        Uri uri = ATWidgetDataProviderAbstract.CONTENT_URI_MESSAGES.buildUpon().appendEncodedPath(Integer.toString(first)).build();
        try (ParcelFileDescriptor served = app.getContentResolver().openFileDescriptor(uri, "r")) {
            assertEquals(new File(app.getFilesDir(), "AmazingText_" + first + ".png").length(), served.getStatSize());
        }
    }

    @Test
    public void theClickFollowsTheActionType() {
        // A launch intent for an outside app, stored in the action as its URI string.
        Intent launch = ATAction.getLaunchIntent("com.example.app", "com.example.app.Main");
        // Action types 0, 1 and 2; the clicks below expect no target, the editor, and the stored
        // launch intent, in that order.
        int nothing = place(widget("A", Color.BLACK, new ArrayList<Effect>(), new ATAction("", 0, null)), ATWidgetProvider2x1.class);
        int edit = place(widget("B", Color.BLACK, new ArrayList<Effect>(), new ATAction("", 1, null)), ATWidgetProvider2x1.class);
        int app2 = place(widget("C", Color.BLACK, new ArrayList<Effect>(), new ATAction("Example", 2, launch.toUri(0))), ATWidgetProvider3x1.class);
        for (int id : new int[] { nothing, edit, app2 }) {
            ATWidgetProvider.updateWidget(app, id, true);
        }
        runWidgetService();
        // Activities started while drawing are cleared, so each click's intent is read on its own.
        clearStartedActivities();

        host.getViewFor(nothing).performClick();
        // "Do nothing" sends an intent with no target.
        Intent none = nextStartedActivity();
        // Accepts either no start at all or an intent with neither a component nor an action.
        assertTrue(none == null || (none.getComponent() == null && none.getAction() == null));
        host.getViewFor(edit).performClick();
        Intent editor = nextStartedActivity();
        assertEquals(WidgetEditor.class.getName(), editor.getComponent().getClassName());
        // The extra carries the stored widget id mapped to this app widget id, not the app widget
        // id itself.
        assertEquals(WidgetsManager.getAppWidgetWidgetId(app, edit), editor.getLongExtra(WidgetEditor.EXTRA_WIDGET_ID, -1));
        host.getViewFor(app2).performClick();
        assertEquals(new ComponentName("com.example.app", "com.example.app.Main"), nextStartedActivity().getComponent());
    }

    @Test
    public void aWidgetThatCannotBeDrawnShowsTheErrorLayoutAndAToast() {
        int blocked = place(widget("Blocked", Color.BLACK, new ArrayList<Effect>(), new ATAction("", 1, null)), ATWidgetProvider2x1.class);
        // A folder where the PNG should go, so the image cannot be written.
        assertTrue(new File(app.getFilesDir(), "AmazingText_" + blocked + ".png").mkdirs());
        // An empty text has nothing to draw, which is no error.
        int empty = place(widget("", Color.BLACK, new ArrayList<Effect>(), new ATAction("", 1, null)), ATWidgetProvider2x1.class);
        ATWidgetProvider.updateWidget(app, blocked, true);
        ATWidgetProvider.updateWidget(app, empty, true);
        runWidgetService();
        // Only the blocked widget gets the error layout and the toast; the empty one keeps the
        // normal layout.
        assertEquals(R.id.appwidget_error_layout, host.getViewFor(blocked).getId());
        assertEquals("AmazingText: An error has occured.", ShadowToast.getTextOfLatestToast());
        assertEquals(R.id.appwidget_layout, host.getViewFor(empty).getId());
    }

    @Test
    public void aWidgetWithoutAStoredRecordShowsTheDeletedLayout() {
        int appWidgetId = place(widget("Gone", Color.BLACK, new ArrayList<Effect>(), new ATAction("", 1, null)), ATWidgetProvider2x1.class);
        // The stored record is deleted but the mapping stays, as for a widget deleted in the app
        // yet still on the home screen.
        WidgetsDb.getInstance().deleteWidget(WidgetsManager.getAppWidgetWidgetId(app, appWidgetId));
        ATWidgetProvider.updateWidget(app, appWidgetId, false);
        runWidgetService();
        // The deleted layout's text has no id, so it is found as the first TextView without one.
        TextView shown = (TextView) findAll(host.getViewFor(appWidgetId), View.NO_ID).stream()
                .filter(v -> v instanceof TextView).findFirst().get();
        assertTrue(shown.getText().toString().contains("deleted"));
    }

    @Test
    public void removingAWidgetDropsItsMappingAndItsPng() {
        int kept = place(widget("Kept", Color.BLACK, new ArrayList<Effect>(), new ATAction("", 1, null)), ATWidgetProvider2x1.class);
        int removed = place(widget("Removed", Color.BLACK, new ArrayList<Effect>(), new ATAction("", 1, null)), ATWidgetProvider2x1.class);
        ATWidgetProvider.updateWidget(app, kept, true);
        ATWidgetProvider.updateWidget(app, removed, true);
        runWidgetService();
        long removedWidgetId = WidgetsManager.getAppWidgetWidgetId(app, removed);

        // The provider that the host holds for this id receives APPWIDGET_DELETED directly, as the
        // system would deliver it.
        host.getAppWidgetProviderFor(removed).onReceive(app,
                new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, removed));

        // Removal sets the mapping to -1 and deletes the PNG, yet the stored widget stays in
        // WidgetsDb, and the other widget keeps both.
        assertEquals(-1, WidgetsManager.getAppWidgetWidgetId(app, removed));
        assertFalse(new File(app.getFilesDir(), "AmazingText_" + removed + ".png").exists());
        assertNotNull(WidgetsDb.getInstance().getWidget(removedWidgetId));
        assertTrue(new File(app.getFilesDir(), "AmazingText_" + kept + ".png").exists());
        assertNotEquals(-1, WidgetsManager.getAppWidgetWidgetId(app, kept));
    }

    @Test
    public void savingInTheEditorRedrawsEveryHomeScreenWidgetShowingIt() {
        ATWidget shared = widget("Twice", Color.BLACK, new ArrayList<Effect>(), new ATAction("", 1, null));
        int first = place(shared, ATWidgetProvider2x1.class);
        // A second app widget id mapped to the same stored widget, with no second addWidget.
        int second = host.createWidget(ATWidgetProvider4x1.class, R.layout.appwidget_default);
        WidgetsManager.setAppWidgetWidgetId(app, second, shared.getId());
        int other = place(widget("Other", Color.BLACK, new ArrayList<Effect>(), new ATAction("", 1, null)), ATWidgetProvider2x1.class);
        shadowOf(app).clearStartedServices();

        // The requests are only collected, not run, by reading each one's app widget id extra. The
        // assertion expects exactly the two ids showing the shared widget, in the order they were
        // created.
        ATWidgetProvider.updateAppWidgetsWithWidgetId(app, shared.getId(), true);
        List<Integer> redrawn = new ArrayList<Integer>();
        Intent request;
        while ((request = shadowOf(app).getNextStartedService()) != null) {
            redrawn.add(request.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        }
        assertEquals(Arrays.asList(first, second), redrawn);
        assertFalse(redrawn.contains(other));
    }
}
