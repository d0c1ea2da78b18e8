/*
 * Static helpers that the Robolectric tests share. freshState resets process-wide state before
 * each test. start and launch build an activity through setup and visible, then drain the main
 * looper. The dialog and intent helpers read what Robolectric's shadows recorded. Helpers that
 * cause work call idle afterwards, so a test can assert right after calling them.
 */
package com.valsatro.amazingtext;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valsatro.amazingtext.db.WidgetsDb;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * What the tests share: running the main looper, AsyncTasks and dialogs the way the host would.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * AsyncTasks run their background work when executed, and their results arrive on idle().
     * The widgets database is opened anew in this test's app folder: its singletons outlive a test.
     */
    public static void freshState() throws Exception {
        // Runnable::run executes each submitted task on the calling thread at once, so no test
        // waits for a pool thread to pick it up.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The nested DatabaseHelper class is not reachable from here by name, so it is loaded by
        // its binary name with the $ separator.
        Class<?> helperClass = Class.forName(WidgetsDb.class.getName() + "$DatabaseHelper");
        Field helper = helperClass.getDeclaredField("instance");
        helper.setAccessible(true);
        // Closing the old helper first releases its connection to the previous test's database
        // before the reference to it is dropped.
        if (helper.get(null) != null) {
            ((SQLiteOpenHelper) helper.get(null)).close();
        }
        helper.set(null, null);
        Field db = WidgetsDb.class.getDeclaredField("instance");
        db.setAccessible(true);
        // With both static references cleared, neither keeps pointing at objects made for an
        // earlier test's application.
        db.set(null, null);
    }

    /** Every view under root with the given id, in layout order. */
    public static List<View> findAll(View root, int id) {
        List<View> found = new ArrayList<View>();
        // Depth-first, parent before children, so results follow the order children were added;
        // passing View.NO_ID collects every view that has no id.
        if (root.getId() == id) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(findAll(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return found;
    }

    public static void idle() {
        // Runs the tasks due on the paused main looper, which is where AsyncTask results and
        // posted UI work arrive.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        // setClass replaces any component already in the intent, so callers pass only the action
        // and extras they need.
        intent.setClass(RuntimeEnvironment.getApplication(), activityClass);
        T activity = Robolectric.buildActivity(activityClass, intent).setup().visible().get();
        idle();
        return activity;
    }

    /** The launcher activity the manifest names, with the intent a launcher sends it. */
    @SuppressWarnings("unchecked")
    public static Activity launch() throws ClassNotFoundException {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first activity in this package that answers MAIN with LAUNCHER; if there is
        // none, get(0) throws.
        String name = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0).activityInfo.name;
        return start((Class<Activity>) Class.forName(name), launcher);
    }

    public static AlertDialog latestDialog() {
        // Gives null when no dialog has been shown, which tests use to assert that nothing
        // appeared.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /** The last shown dialog with this title: a later dialog may sit above it. */
    public static AlertDialog dialogTitled(String title) {
        AlertDialog found = null;
        // Dialogs are visited in the order they were shown and the loop keeps overwriting found,
        // so the last match wins.
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            // String.valueOf turns a null title into the text null, so untitled dialogs are
            // compared without throwing.
            if (dialog instanceof AlertDialog && title.equals(String.valueOf(title((AlertDialog) dialog)))) {
                found = (AlertDialog) dialog;
            }
        }
        return found;
    }

    public static CharSequence message(AlertDialog dialog) {
        // Works only for dialogs whose text sits in the standard android.R.id.message view; a
        // custom-view dialog has none.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText();
    }

    public static CharSequence title(AlertDialog dialog) {
        return shadowOf(dialog).getTitle();
    }

    public static void click(AlertDialog dialog, int whichButton) {
        // A click may post dismissal or listener work, so idle runs it before the caller checks
        // the result.
        dialog.getButton(whichButton).performClick();
        idle();
    }

    public static Intent nextStartedActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static void clearStartedActivities() {
        // Each call removes one recorded intent, so the body is empty and the loop stops when null
        // shows the queue is empty.
        while (nextStartedActivity() != null) {
        }
    }

    /** The intent inside a chooser, or the intent itself. */
    public static Intent unwrapChooser(Intent intent) {
        // A chooser carries the real intent in EXTRA_INTENT; for any other action the intent comes
        // back unchanged.
        return Intent.ACTION_CHOOSER.equals(intent.getAction()) ? (Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
    }
}
