/*
 * Runs the app under Robolectric as a launcher would, then saves what is on screen as an image. It
 * picks the activity from a system property or from the manifest's launcher entry. It builds that
 * activity through setup and visible, and alternates looper idles with sleeps so work finished on
 * other threads can reach the screen. It then draws the window's decor view and any showing dialog
 * into one bitmap and writes it as a PNG.
 */
package com.valsatro.amazingtext;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TabHost;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: runs the app as a launcher does (the Application from the manifest, then the
 * manifest's launcher activity, or the activity named by -Dactivity) and writes a PNG of its
 * screen, with any dialog it shows drawn on top, to target/screen-NAME.png.
 * Run: mvn -q test -Dtest=StartApp [-Dactivity=com.valsatro.amazingtext.AmazingTextTutorial]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { StartApp.RealTabHost.class, StartApp.RealTabSpec.class })
public class StartApp {

    /** Robolectric's own TabHost keeps tabs aside; these let the framework's TabHost lay them out. */
    @Implements(TabHost.class)
    public static class RealTabHost extends org.robolectric.shadows.ShadowViewGroup {
    }

    // Declares no methods of its own, and is registered beside RealTabHost in the class's Config
    // so tab specs are handled together with the framework's TabHost.
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Intent intent;
        String activityName = System.getProperty("activity");
        // An empty property counts as unset, so -Dactivity= with no value still falls back to the
        // manifest's launcher activity.
        if (activityName == null || activityName.isEmpty()) {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            // get(0) takes the first match, so with no launcher activity in this package the call
            // throws IndexOutOfBoundsException before anything is built.
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
            activityName = found.get(0).activityInfo.name;
            // The launcher intent is reused, so the activity sees the MAIN action and LAUNCHER
            // category a launcher sends; a named activity gets a bare intent instead.
            intent = launcher;
        } else {
            intent = new Intent();
        }
        Class<? extends Activity> activityClass = (Class<? extends Activity>) Class.forName(activityName);
        // setClassName makes the intent explicit for the chosen class in this app's package,
        // whichever branch built it.
        intent.setClassName(RuntimeEnvironment.getApplication(), activityName);
        Activity activity = Robolectric.buildActivity(activityClass, intent).setup().visible().get();
        // Background work (previews) gets two seconds to show its results.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Idling only runs what is already queued, so the sleeps give work on other threads
            // time to finish and post its results for the next idle.
            Thread.sleep(100);
        }
        // One last idle runs anything posted during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which is known only because setup and
        // visible ran above.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        // Only the most recent dialog is drawn, and only while it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View dialogView = dialog.getWindow().getDecorView();
            canvas.save();
            // The dialog has its own window outside the activity's decor view, so it is centred by
            // hand; a 1080x1920 screen and an 800x400 dialog give an offset of (140, 760).
            canvas.translate((screen.getWidth() - dialogView.getWidth()) / 2f, (screen.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
            canvas.restore();
        }

        // FileOutputStream does not create folders, so the target folder must already exist when
        // this runs.
        File file = new File("target/screen-" + activityClass.getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen of " + activityName + " written to " + file.getAbsolutePath());
    }
}
