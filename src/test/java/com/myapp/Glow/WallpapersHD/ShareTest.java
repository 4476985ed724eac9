/*
 * Robolectric tests of sharing: a long press and its second menu item send an ACTION_SEND chooser
 * with a content URI, which is then read back through the ContentResolver as a receiving app
 * would. They also check the provider's type and metadata row, its error for a missing file, and
 * that FileProvider serves a file saved under Pictures.
 */
package com.myapp.Glow.WallpapersHD;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Share, FileAssetProvider serving a shared photo, FileProviderWrapper serving a saved one. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    private Uri share(RecyclerView grid, int position) {
        grid.getChildAt(position).performLongClick();
        // Item 1 of the long-press menu is Share, as WallpaperTest checks; the chooser it starts
        // is taken off the queue, so the next share reads its own.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent chooser = shadowOf((Gallery98687) grid.getContext()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    private byte[] read(Uri uri) throws Exception {
        try (InputStream in = resolver.openInputStream(uri)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void sharedPhotosAreServedToTheReceivingApp() throws Exception {
        RecyclerView grid = GalleryTest.startGrid();
        Uri red = share(grid, 0);
        Uri blue = share(grid, 2);
        // The URI is the provider authority followed by the asset path, so position 2 maps to
        // blue.jpg.
        assertEquals("content://com.myapp.Glow.WallpapersHD.provider.FileAssetProvider/Gallery98687/gallery_0/blue.jpg",
                blue.toString());
        assertArrayEquals(GalleryTest.asset("red.jpg"), read(red));
        assertArrayEquals(GalleryTest.asset("blue.jpg"), read(blue));
        assertEquals("image/jpeg", resolver.getType(blue));
        // A receiving app reads the name and size from this one-row cursor; the size must equal
        // the asset's byte count.
        try (Cursor row = resolver.query(blue, null, null, null, null)) {
            row.moveToFirst();
            assertEquals("blue.jpg", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(GalleryTest.asset("blue.jpg").length, row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
            assertEquals("image/jpeg", row.getString(row.getColumnIndex("mime_type")));
        }
    }

    @Test
    public void aMissingPhotoFailsWithTheAppsMessageAndHasNoSize() throws Exception {
        // Same authority and folder, with a file name that has no asset.
        Uri missing = Uri.parse("content://com.myapp.Glow.WallpapersHD.provider.FileAssetProvider/Gallery98687/gallery_0/none.jpg");
        try {
            read(missing);
            fail();
        } catch (FileNotFoundException e) {
            assertEquals("Unable to open file " + missing, e.getMessage());
        }
        try (Cursor row = resolver.query(missing, null, null, null, null)) {
            // A missing file yields a row without a SIZE column, so getColumnIndex gives -1.
            assertEquals(-1, row.getColumnIndex(OpenableColumns.SIZE));
        }
    }

    @Test
    public void savedPictureIsHandedOutByFileProviderWrapper() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Makes external storage the folder that holds Pictures, so the saved file lies under it;
        // FileProvider.getUriForFile throws IllegalArgumentException for a file outside every
        // configured root.
        ShadowEnvironment.setExternalStorageDirectory(pictures.getParentFile().toPath());
        File saved = new File(pictures, "Glow Wallpapers Hd/wallpaper.jpg");
        saved.getParentFile().mkdirs();
        Files.write(saved.toPath(), GalleryTest.asset("green.jpg"));

        // The fileprovider authority differs from the asset provider's, so this URI is served by a
        // separate provider.
        Uri uri = FileProvider.getUriForFile(app, "com.myapp.Glow.WallpapersHD.fileprovider", saved);
        assertEquals("com.myapp.Glow.WallpapersHD.fileprovider", uri.getAuthority());
        assertArrayEquals(GalleryTest.asset("green.jpg"), read(uri));
    }
}
