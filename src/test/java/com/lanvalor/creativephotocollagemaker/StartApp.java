/*
 * Brings up whichever activity the manifest marks as the launcher, using the package manager's
 * launch intent rather than a named class. It then lets queued main-looper work run, renders the
 * window's decor view with EditorActivityTest.draw and saves it as a lossless PNG.
 */
package com.lanvalor.creativephotocollagemaker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a device would: resolves the manifest's launcher activity, brings it up and
 * writes its first screen to target/start-screen.png. Run with `mvn -B test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // This is null when the manifest has no launcher activity, and in that case the next line
        // throws a NullPointerException.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // asSubclass throws a ClassCastException if the class the manifest names is not an
        // Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs messages posted during setup before the screen is drawn.
        ShadowLooper.idleMainLooper();
        writePng(activity.getWindow().getDecorView(), new File("target/start-screen.png"));
        System.out.println("Started " + launcher.getName() + "; first screen written to target/start-screen.png");
    }

    static void writePng(View view, File file) throws Exception {
        Bitmap bitmap = EditorActivityTest.draw(view);
        // Creates target/ if it is missing; a path with no parent folder would make getParentFile
        // return null here.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
