/*
 * Holds one view and the path it asked for. onImageLoaded sets the image only while the view's tag
 * still equals that path, then clears the tag, so a second delivery of the same path is ignored.
 */
package com.myapp.Glow.WallpapersHD;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * A view waiting for an image from ImageCache. The view may be reused for another image before
 * this one arrives; its tag names the image it still waits for.
 */
public final class ImageLoadRequest {

    private final ImageView imageView;
    private final String assetPath;

    public ImageLoadRequest(ImageView imageView, String assetPath) {
        this.imageView = imageView;
        this.assetPath = assetPath;
    }

    public final void onImageLoaded(BitmapDrawable drawable) {
        if (assetPath.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            imageView.setTag(null);
        }
    }
}
