/*
 * Reports a device that can't take a wallpaper; from API 24 it asks WallpaperManager through the
 * running Application, so Application.onCreate must have run.
 */
package com.myapp.Glow.WallpapersHD;

import android.app.WallpaperManager;
import android.os.Build;

/**
 * What the device can do.
 */
public final class DeviceSupport {

    /**
     * Before API 24 there is no way to ask, and every device takes a wallpaper.
     */
    public static boolean isWallpaperUnsupported() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return !WallpaperManager.getInstance(AndromoApplication.getInstance()).isWallpaperSupported();
        }
        return false;
    }
}
