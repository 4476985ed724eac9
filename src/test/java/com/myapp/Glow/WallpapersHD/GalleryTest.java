/*
 * Robolectric tests that start the app from its manifest launch intent and check the grid, then
 * tap a cell and check the detail screen it opens. startGrid clears ImageCache first, and
 * shownBitmap polls until the background decode has reached the view, since images arrive off the
 * main thread.
 */
package com.myapp.Glow.WallpapersHD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import java.io.InputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The grid and the detail screen, from the app's launcher screen. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /** Waits for ImageCache's decoding thread, running what it posts to the main thread. */
    static Bitmap shownBitmap(ImageView view) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about 5 s; idle runs the tasks that ImageCache posted, which
        // store the image and call the request. If no image arrives, getDrawable stays null and
        // the next line throws.
        for (int i = 0; i < 500 && view.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    static byte[] asset(String name) throws Exception {
        // Raw bytes of a gallery_0 asset, for comparing with the copies the app serves or saves.
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("Gallery98687/gallery_0/" + name)) {
            return in.readAllBytes();
        }
    }

    static RecyclerView startGrid() throws Exception {
        // A new start has no images in memory; the cache outlives an app here, so it is dropped.
        java.lang.reflect.Field cache = ImageCache.class.getDeclaredField("instance");
        cache.setAccessible(true);
        cache.set(null, null);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.myapp.Glow.WallpapersHD");
        assertEquals(Gallery98687.class.getName(), launch.getComponent().getClassName());
        // setup runs create, start, postCreate and resume and makes the activity visible, so
        // thumbnails start decoding here.
        return (RecyclerView) Robolectric.buildActivity(Gallery98687.class, launch).setup().get()
                .findViewById(R.id.recycler);
    }

    @Test
    public void gridShowsTitleAndOneDecodedThumbnailPerIndexEntry() throws Exception {
        RecyclerView grid = startGrid();
        Gallery98687 activity = (Gallery98687) grid.getContext();
        assertEquals("Glow Wallpapers HD", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        // Four index entries must give four adapter items and four laid-out cells.
        assertEquals(4, activity.getResources().getStringArray(R.array.Gallery98687_photo_index_files).length);
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals(4, grid.getChildCount());
        // 320 px wide: a third of it, 106, fits 3.02 times, so 4 columns of 80 px.
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // The third cell shows blue.jpg; the test expects its bitmap to be 80 by 60.
        ImageView thumbnail = (ImageView) grid.getChildAt(2).findViewById(R.id.thumbnail);
        assertEquals(80, thumbnail.getLayoutParams().width);
        Bitmap blue = shownBitmap(thumbnail);
        assertEquals(80, blue.getWidth());
        assertEquals(60, blue.getHeight());
        // The launcher screen has no parent screen to go Up to.
        assertEquals(0, activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
    }

    @Test
    public void tapOpensTheDetailScreenShowingThatPhoto() throws Exception {
        RecyclerView grid = startGrid();
        // Tapping the second cell must start the detail screen with index_position 1; the default
        // of -1 tells a missing extra apart from position 0.
        grid.getChildAt(1).performClick();
        Intent started = shadowOf((Gallery98687) grid.getContext()).getNextStartedActivity();
        assertEquals(Gallery98687_Content.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("index_position", -1));

        // Built from the captured intent itself, so the detail screen reads the same extras that a
        // real start would give it.
        Gallery98687_Content detail = Robolectric.buildActivity(Gallery98687_Content.class, started).setup().get();
        Bitmap green = shownBitmap((ImageView) detail.findViewById(R.id.photo));
        assertEquals(48, green.getWidth());
        assertEquals(64, green.getHeight());
        assertEquals("Glow Wallpapers HD", detail.getSupportActionBar().getTitle());
        // The Up bit is set because Gallery98687 loads in ParentChecker; onSupportNavigateUp then
        // goes Back, which finishes the activity.
        assertTrue((detail.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        detail.onSupportNavigateUp();
        assertTrue(detail.isFinishing());
    }
}
