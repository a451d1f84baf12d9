/*
 * Starts the app against a local server and saves a picture of what the launcher activity shows
 * after about three seconds. The server port comes from app.server.port, defaulting to 18080, and
 * app.server.url points at it so HttpUtil.getServerUrl sends every request there. Looper time and
 * real time advance together, so replies from OkHttp's threads are posted and then run. The server
 * stops in finally even when launching or drawing fails.
 */
package com.lz.localgamexjdhdzp;

import android.app.Activity;
import android.arch.lifecycle.ProcessLifecycleOwnerInitializer;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import appserver.AppServer;

/**
 * The README's start command (not a test): starts the app server replacement, launches the
 * launcher activity as a tap on the app's icon does, lets the main looper run and writes
 * target/launch.png of what shows (the activity with any dialog over it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppServer server = AppServer.start(Integer.getInteger("app.server.port", 18080), "stubs/server/settings.properties");
        System.setProperty("app.server.url", "http://127.0.0.1:" + server.getPort());
        try {
            // what the manifest's provider does when the process starts (Robolectric creates no providers)
            Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.lz.localgamexjdhdzp.lifecycle-trojan");
            Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            // The launcher class comes from the manifest's launch intent rather than a fixed name.
            Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
            // 300 steps of 10 ms move looper time on by 3 s, and the matching sleeps give network
            // threads real time to answer.
            for (int i = 0; i < 300; i++) {
                AppTestBase.advance(10);
                Thread.sleep(10);
            }
            View decor = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            decor.draw(canvas);
            // Only the latest dialog is drawn, and only if it is still showing.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                View d = dialog.getWindow().getDecorView();
                // Dims the whole activity with translucent black before the dialog is drawn.
                canvas.drawColor(0x99000000);
                // Centers the dialog: with a 1080 x 1920 decor and a 900 x 600 dialog, the shift
                // is 90 and 660.
                canvas.translate((decor.getWidth() - d.getWidth()) / 2f, (decor.getHeight() - d.getHeight()) / 2f);
                d.draw(canvas);
            }
            File out = new File("target/launch.png");
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("launcher " + launcher.getName() + " -> " + out.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
