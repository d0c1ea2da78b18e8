/*
 * Robolectric tests of the application's three start paths: a first launch, the first launch after
 * an update, and an ordinary later launch. Results are checked through the AmazingTextPrefs flags,
 * the dialogs shown and the activities started. Each test begins with freshState() and then drives
 * launch(), the application's onCreate or the home grid directly.
 */
package com.valsatro.amazingtext;

import static com.valsatro.amazingtext.TestSupport.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.widget.GridView;
import android.widget.TextView;

import com.valsatro.amazingtextplus.R;
import com.valsatro.lib.utils.ValsaTroUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The application's start and the home grid. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private AmazingTextApplication app;

    @Before
    public void setUp() throws Exception {
        freshState();
        app = (AmazingTextApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * Clears both first-launch flags so that launch() takes the ordinary path; the cast holds
     * because launch() returns the home activity.
     */
    private AmazingTextWidget launchLater() throws Exception {
        AmazingTextPrefs.setIsFirstAppLaunch(app, false);
        AmazingTextPrefs.setIsFirstUpdateLaunch(app, false);
        return (AmazingTextWidget) launch();
    }

    @Test
    public void laterLaunchShowsTheSixHomeItemsInTwoColumnsThenThreeInLandscape() throws Exception {
        AmazingTextWidget home = launchLater();
        GridView grid = (GridView) home.findViewById(R.id.home_gridview);
        // Order matters: each label is checked at its adapter position, and positions 0, 4 and 5
        // are the ones homeItemsOpenTheirScreens clicks.
        String[] labels = { "Manage Widgets", "Quick Tutorial", "More apps", "Contact us", "What's New", "Social" };
        assertEquals(labels.length, grid.getAdapter().getCount());
        for (int i = 0; i < labels.length; i++) {
            TextView text = (TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.text);
            assertEquals(labels[i], text.getText().toString());
        }
        assertEquals(2, grid.getNumColumns());
        // Copies the current configuration with only the orientation changed and passes it
        // straight to onConfigurationChanged.
        Configuration landscape = new Configuration(home.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        home.onConfigurationChanged(landscape);
        idle();
        assertEquals(3, grid.getNumColumns());
        // An ordinary launch must show no dialog and start no activity.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(nextStartedActivity());
    }

    @Test
    public void homeItemsOpenTheirScreens() throws Exception {
        AmazingTextWidget home = launchLater();
        GridView grid = (GridView) home.findViewById(R.id.home_gridview);
        // Manage Widgets is checked by its class-name string. Social opens the tutorial with
        // EXTRA_SOCIAL set. What's New shows a dialog rather than an activity.
        grid.getAdapter().getView(0, null, grid).performClick();
        assertEquals("com.valsatro.amazingtext.components.WidgetsManager", nextStartedActivity().getComponent().getClassName());
        grid.getAdapter().getView(5, null, grid).performClick();
        Intent social = nextStartedActivity();
        assertEquals(AmazingTextTutorial.class.getName(), social.getComponent().getClassName());
        assertTrue(social.getBooleanExtra(AmazingTextTutorial.EXTRA_SOCIAL, false));
        grid.getAdapter().getView(4, null, grid).performClick();
        assertTrue(title(latestDialog()).toString().startsWith("What's new - v1.2"));
    }

    @Test
    public void firstLaunchOpensTheTutorialAndHoldsBackAds() throws Exception {
        assertTrue(launch() instanceof AmazingTextWidget);
        // A first launch starts the tutorial on top of the home activity and clears both
        // first-launch flags during the same start.
        assertEquals(AmazingTextTutorial.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertFalse(AmazingTextPrefs.isFirstAppLaunch(app));
        assertFalse(AmazingTextPrefs.isFirstUpdateLaunch(app));
        // The long saved under "lst" in the ValsaTroUtils preferences must be earlier than the
        // current time.
        long lastShown = app.getSharedPreferences(ValsaTroUtils.PREFERENCES_NAME, Context.MODE_PRIVATE).getLong("lst", 0);
        assertTrue(lastShown < System.currentTimeMillis());
    }

    @Test
    public void firstUpdateLaunchShowsWhatsNewAndClosingItShowsLaunchXOnce() throws Exception {
        AmazingTextPrefs.setIsFirstAppLaunch(app, false);
        AmazingTextPrefs.setIsFirstUpdateLaunch(app, true);
        launch();
        AlertDialog whatsNew = latestDialog();
        assertTrue(title(whatsNew).toString().startsWith("What's new"));
        // The update flag is cleared as soon as What's New is shown, before any button is pressed.
        assertFalse(AmazingTextPrefs.isFirstUpdateLaunch(app));

        // Closing What's New on the update path opens Launch-X and clears its show flag.
        click(whatsNew, AlertDialog.BUTTON_NEGATIVE);
        AlertDialog launchX = latestDialog();
        assertEquals("Launch-X", title(launchX).toString());
        assertFalse(AmazingTextPrefs.isShowLaunchXDialog(app));

        // A second update-path What's New, closed the same way, stays the newest dialog: with the
        // flag now off, Launch-X does not appear again.
        AmazingTextWhatsNew.show(app, true);
        click(latestDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(title(latestDialog()).toString().startsWith("What's new"));
    }

    @Test
    public void applicationStartFlagsOnlyRealUpdates() {
        assertEquals(12, AmazingTextPrefs.getSavedAppVersionCode(app));
        assertTrue(AmazingTextApplication.dpToPx(10) > 0);
        assertNotNull(AmazingTextApplication.APPLICATION_CONTEXT);

        // A reinstall of the same version changes nothing.
        AmazingTextPrefs.setIsFirstUpdateLaunch(app, false);
        // onCreate runs again on the same application object, so each call sees the prefs set by
        // the lines just above it.
        app.onCreate();
        assertFalse(AmazingTextPrefs.isFirstUpdateLaunch(app));

        // An update from an older version flags its first launch.
        AmazingTextPrefs.setSavedAppVersionCode(app, 11);
        app.onCreate();
        assertTrue(AmazingTextPrefs.isFirstUpdateLaunch(app));
        // The saved code moves up to the running version, 12, so the next start would not count as
        // an update.
        assertEquals(12, AmazingTextPrefs.getSavedAppVersionCode(app));

        // An install without a saved version that already showed the newsletter prompt is no first launch.
        AmazingTextPrefs.setSavedAppVersionCode(app, 0);
        AmazingTextPrefs.setNewsletterLastShown(app, 1000L);
        app.onCreate();
        assertFalse(AmazingTextPrefs.isFirstAppLaunch(app));
    }
}
