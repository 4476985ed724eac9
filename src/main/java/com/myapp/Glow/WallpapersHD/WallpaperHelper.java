/*
 * Asks the package manager, through the running Application, whether any activity handles an
 * intent; flags 0 also counts activities without the DEFAULT category.
 */
package com.myapp.Glow.WallpapersHD;

import android.app.Activity;
import android.content.Intent;

/**
 * Ways to set a wallpaper through other apps: the "set as" chooser, or else the system's own
 * wallpaper picker.
 */
public final class WallpaperHelper {

    public static boolean useChooser() {
        return isHandled(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
    }

    public static boolean hasFallback() {
        return isHandled(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    /**
     * Starts without checking, so callers check hasFallback first or the start throws.
     */
    public static void showFallback(Activity activity) {
        IntentLauncher.start(activity, new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    private static boolean isHandled(Intent intent) {
        return !AndromoApplication.getInstance().getPackageManager()
                .queryIntentActivities(intent, 0).isEmpty();
    }
}
