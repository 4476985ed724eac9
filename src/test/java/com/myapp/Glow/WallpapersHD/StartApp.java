/*
 * Runs the app's launcher screen under Robolectric, waits for its thumbnails, prints what the
 * screen shows and draws the window into a PNG. It fails only on errors, never on the thumbnail
 * count.
 */
package com.myapp.Glow.WallpapersHD;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start under Robolectric, its host here (not a default test: see README.md). Starts the
 * manifest's MAIN/LAUNCHER activity, prints what the screen shows and saves target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.myapp.Glow.WallpapersHD");
        // The launcher class is read from the manifest at run time, hence the unchecked cast.
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("started: " + launcher.getName());
        System.out.println("title: " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());

        // Thumbnails are decoded off the main thread; wait until each shows its image.
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
        int shown = 0;
        // Each round runs the posted main-thread tasks and recounts from zero; it stops once every
        // laid-out cell shows an image, or after 500 rounds, about 5 s.
        for (int tries = 0; tries < 500 && shown < grid.getChildCount(); tries++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            shown = 0;
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() != null) {
                    shown++;
                }
            }
        }
        System.out.println("thumbnails shown: " + shown + " of " + grid.getAdapter().getItemCount());

        View screen = activity.getWindow().getDecorView();
        // Uses the decor view's laid-out size, so the picture covers the whole window, toolbar
        // included.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The path is relative to the working directory, so target must exist there; the quality
        // of 100 is ignored, since PNG is lossless.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screen.png");
    }
}
