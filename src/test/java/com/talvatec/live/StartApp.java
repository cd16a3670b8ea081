/*
 * Walks the app from its launcher activity through each screen it starts, one at a time. Each
 * activity is built and set up under Robolectric, and the main looper is advanced in 100 ms steps.
 * A consent dialog that is showing is drawn and then agreed to, and the next started activity
 * becomes the next screen. The walk ends when a screen starts nothing within 50 steps, and every
 * screen, plus every consent dialog over it, is drawn to a PNG named after the activity class.
 */
package com.talvatec.live;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start (README): not a test. With the backend stand-in on loopback, launches the manifest's
 * launcher activity under Robolectric, runs the main looper through the timed steps, agrees to the
 * consent dialog as a user would, and writes a PNG of each screen that comes up to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        TestServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // Null if the manifest declares no launcher, in which case the loop never runs.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        File dir = new File("target/screens");
        dir.mkdirs();
        // Follows the screens until none comes up for 5 s of app time.
        for (int quiet = 0; intent != null; quiet = 0) {
            Activity screen = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            String name = screen.getClass().getSimpleName();
            System.out.println("screen: " + name);
            intent = null;
            // quiet counts steps since this screen came up: 50 steps of 100 ms give the 5 s limit,
            // and the 10 ms real sleep lets network threads answer between steps.
            while (intent == null && quiet++ < 50) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(10);
                Dialog dialog = ShadowDialog.getLatestDialog();
                // The consent dialog is recognised only by its agree button; it is saved before
                // the click so the picture still shows it.
                View agree = dialog != null && dialog.isShowing() ? dialog.findViewById(R.id.btn_agree_continue) : null;
                if (agree != null) {
                    save(screen, dialog, new File(dir, name + "-consent.png"));
                    agree.performClick();
                }
                // Consuming a recorded start is what ends the inner loop and moves the walk on.
                intent = shadowOf(app).getNextStartedActivity();
            }
            save(screen, null, new File(dir, name + ".png"));
        }
    }

    /** Draws the activity's window, and the dialog's over it, as the screen shows them. */
    private static void save(Activity screen, Dialog dialog, File file) throws Exception {
        View decor = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        if (dialog != null) {
            View window = dialog.getWindow().getDecorView();
            canvas.drawColor(Color.argb(150, 0, 0, 0));
            // Centres the dialog: at w360dp-h640dp xhdpi the window is 720 × 1280 px, so a 600 px
            // wide dialog is drawn from x = (720 − 600) / 2 = 60.
            canvas.translate((decor.getWidth() - window.getWidth()) / 2f, (decor.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  -> " + file);
    }
}
