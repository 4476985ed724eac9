/*
 * Derives a gallery id from the context's runtime class name; String.hashCode is fixed by Java, so
 * the id is the same on every run.
 */
package com.myapp.Glow.WallpapersHD;

import android.content.Context;

/**
 * Identifies the gallery that a screen shows.
 */
public final class GalleryStore {

    /**
     * Each gallery has a screen class of its own, so its name gives an id that stays the same
     * from one start to the next.
     */
    public static int getGalleryId(Context context) {
        return context.getClass().getName().hashCode();
    }
}
