/*
 * Keeps the running Application in a static field set in onCreate; getInstance gives null before
 * then, for example during a ContentProvider's onCreate.
 */
package com.myapp.Glow.WallpapersHD;

import android.app.Application;

/**
 * The app's Application; gives code without a Context of its own the running instance.
 */
public class AndromoApplication extends Application {

    private static AndromoApplication instance = null;

    public static AndromoApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
