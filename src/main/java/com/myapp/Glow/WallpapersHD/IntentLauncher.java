/*
 * Routes screen starts through Activity.startActivity, which throws ActivityNotFoundException when
 * no activity takes the intent.
 */
package com.myapp.Glow.WallpapersHD;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the screens that an activity opens.
 */
public final class IntentLauncher {

    public static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
