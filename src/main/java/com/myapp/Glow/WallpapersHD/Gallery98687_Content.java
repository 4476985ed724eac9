/*
 * Detail screen that looks up the asset path of the photo at the given index and shows it from
 * ImageCache, at once when it is in memory or later through an ImageLoadRequest keyed on the
 * view's tag. AndromoActivity.onCreate has already set the layout and toolbar, so the view and the
 * action bar exist here.
 */
package com.myapp.Glow.WallpapersHD;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * One photo of gallery_0, big; started by Gallery98687 with the photo's position in
 * "index_position".
 */
public class Gallery98687_Content extends AndromoActivity {

    private static AndromoActivity.ParentChecker activityHelper = new AndromoActivity.ParentChecker();

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery98687_activity_title);

        ImageView photo = (ImageView) findViewById(R.id.photo);
        // A missing extra means position 0, the first photo.
        String assetPath = Gallery98687.getPhotoAssetPath(getResources(),
                getIntent().getIntExtra("index_position", 0));
        // The tag is cleared when the cache returns the image at once, as in the grid.
        photo.setTag(assetPath);
        BitmapDrawable cachedImage = ImageCache.getInstance(this).loadDrawable(assetPath,
                new ImageLoadRequest(photo, assetPath));
        if (cachedImage != null) {
            photo.setImageDrawable(cachedImage);
            photo.setTag(null);
        }
    }

    public String[] getParentClassNamesArray() {
        return new String[] { Gallery98687.class.getName() };
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    protected void setContentView() {
        setContentView(R.layout.photo_detail_main);
    }

    protected boolean isParentReachable() {
        // The grid class is part of the app, so this gives true and Up is shown.
        return activityHelper.isReachable(this, "material");
    }
}
