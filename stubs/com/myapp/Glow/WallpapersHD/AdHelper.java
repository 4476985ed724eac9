/*
 * Stand-in for the ad network's helper: there is no ad network here, so refreshing shows no ad.
 */
package com.myapp.Glow.WallpapersHD;

public final class AdHelper {

    public static void refresh() {
    }
}
