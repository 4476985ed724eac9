/*
 * Process-wide image cache. loadDrawable answers from an LruCache of BitmapDrawables keyed by
 * asset path, or else queues a decode on one background thread. A decoded image is posted to the
 * main thread, stored there and handed to its ImageLoadRequest, which sets it only if the view
 * still waits for that path. Decodes run one at a time, in the order they were asked for.
 */
package com.myapp.Glow.WallpapersHD;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's images decoded from assets, kept in memory. Decoding runs off the main thread; the
 * result goes to its request on the main thread.
 */
public final class ImageCache {

    /**
     * Created by the first getInstance call; tests reset it through reflection so that they start
     * with nothing in memory.
     */
    private static ImageCache instance = null;

    private final Context context;
    private final ExecutorService decoder = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // Bounded to an eighth of the heap; the least recently used images go first.
    private final LruCache<String, BitmapDrawable> drawables =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String assetPath, BitmapDrawable drawable) {
                    // Counts bytes, to match a limit given in bytes: a 256 MB heap allows 32 MB,
                    // and an 80×60 ARGB_8888 bitmap counts 80 × 60 × 4 = 19200.
                    return drawable.getBitmap().getByteCount();
                }
            };

    private ImageCache(Context context) {
        this.context = context;
    }

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the cache holds no activity; the contexts of
            // later callers are ignored.
            instance = new ImageCache(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the image at once when it is in memory. Otherwise returns null and hands the image
     * to the request once it is decoded; an asset that can't be decoded is left out.
     */
    public final BitmapDrawable loadDrawable(final String assetPath, final ImageLoadRequest request) {
        BitmapDrawable drawable = drawables.get(assetPath);
        if (drawable != null) {
            return drawable;
        }
        // A path asked for again before its decode ends is decoded again, and each result reaches
        // its own request.
        decoder.execute(new Runnable() {
            public final void run() {
                final BitmapDrawable decoded = decode(assetPath);
                if (decoded != null) {
                    mainHandler.post(new Runnable() {
                        public final void run() {
                            drawables.put(assetPath, decoded);
                            request.onImageLoaded(decoded);
                        }
                    });
                }
            }
        });
        return null;
    }

    private BitmapDrawable decode(String assetPath) {
        InputStream in = null;
        try {
            in = context.getAssets().open(assetPath);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream gives null for data it can't read, and a missing asset throws
            // IOException; both end in null, so nothing is posted.
            return (bitmap != null) ? new BitmapDrawable(context.getResources(), bitmap) : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
