/*
 * Subclasses the support FileProvider unchanged, giving it its own class name.
 */
package com.myapp.Glow.WallpapersHD;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
