/*
 * Host stand-in: Robolectric 4.18.1's WallpaperManager shadow names this API 36 class, which the
 * SDK 35 host lacks. Empty, so that WallpaperManager works under Robolectric.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
