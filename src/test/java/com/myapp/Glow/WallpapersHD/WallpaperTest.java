/*
 * Robolectric tests of the long-press menu and its set-as-wallpaper path: the storage permission
 * request and rationale, saving a copy under Pictures/Glow Wallpapers Hd, offering it to set-as
 * apps through a MediaStore URI, and setting it through WallpaperManager when no such app exists.
 * Every test starts the grid afresh through GalleryTest.startGrid.
 */
package com.myapp.Glow.WallpapersHD;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.TextView;
import java.io.File;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The long-press menu, set as wallpaper, the storage permission. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    /**
     * The app asks for this before it saves a copy; tests either grant it through the shadow
     * Application or answer the request themselves.
     */
    private static final String[] STORAGE = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
    private final Application app = RuntimeEnvironment.getApplication();
    private final File saved = new File(Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES), "Glow Wallpapers Hd");
    private Gallery98687 activity;
    private RecyclerView grid;

    @Before
    public void startGrid() throws Exception {
        grid = GalleryTest.startGrid();
        activity = (Gallery98687) grid.getContext();
    }

    private AlertDialog longPress(int position) {
        grid.getChildAt(position).performLongClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void chooseSetAsWallpaper(int position) {
        // Item 0 of the long-press menu is Set as wallpaper.
        shadowOf(longPress(position)).clickOnItem(0);
    }

    @Test
    public void longPressMenuOffersWallpaperAndShareForThatPhoto() {
        AlertDialog menu = longPress(2);
        assertEquals("Photo", shadowOf(menu).getTitle());
        MenuItem wallpaper = (MenuItem) menu.getListView().getAdapter().getItem(0);
        MenuItem share = (MenuItem) menu.getListView().getAdapter().getItem(1);
        assertEquals("Set as wallpaper", wallpaper.getTitle());
        // Both items carry the long-pressed position, 2, as their item id, and they differ by
        // group id: 1 for wallpaper and 3 for share.
        assertEquals(1, wallpaper.getGroupId());
        assertEquals(2, wallpaper.getItemId());
        assertEquals("Share", share.getTitle());
        assertEquals(3, share.getGroupId());
        assertEquals(2, share.getItemId());
    }

    @Test
    public void withPermissionThePhotoIsSavedAndOfferedToSetAsApps() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        // Position 1 is green.jpg; with the permission already granted, it is copied at once
        // without a request.
        chooseSetAsWallpaper(1);
        File first = new File(saved, "wallpaper.jpg");
        assertArrayEquals(GalleryTest.asset("green.jpg"), Files.readAllBytes(first.toPath()));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // Not scanned yet under Robolectric, so the file's row is inserted into MediaStore.
        assertEquals(first.getAbsolutePath(), shadowOf(app.getContentResolver()).getInsertStatements()
                .get(0).getContentValues().getAsString(MediaStore.Images.Media.DATA));
        // Strips the trailing row id, such as /12, so that only the collection URI is compared.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString(),
                attach.getData().toString().replaceFirst("/\\d+$", ""));

        // wallpaper.jpg already exists, so the second copy, yellow.jpg, goes to wallpaper1.jpg
        // rather than overwriting it.
        chooseSetAsWallpaper(3);
        assertArrayEquals(GalleryTest.asset("yellow.jpg"), Files.readAllBytes(new File(saved, "wallpaper1.jpg").toPath()));
    }

    @Test
    public void aPhotoMediaStoreHoldsIsOfferedByItsRowAndTheQueryClosed() {
        shadowOf(app).grantPermissions(STORAGE);
        // A one-element array lets the anonymous cursor record that it was closed.
        final boolean[] closed = { false };
        // This cursor answers any images query with a first row whose _ID column, at index 0,
        // holds 7.
        shadowOf(app.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public int getColumnIndex(String column) { return MediaStore.MediaColumns._ID.equals(column) ? 0 : -1; }
            @Override public int getInt(int column) { return 7; }
            @Override public void close() { closed[0] = true; }
        });
        chooseSetAsWallpaper(1);
        Intent attach = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The existing row 7 is used, nothing is inserted, and the cursor must be closed
        // afterwards.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/7", attach.getData().toString());
        assertTrue(shadowOf(app.getContentResolver()).getInsertStatements().isEmpty());
        assertTrue(closed[0]);
    }

    @Test
    public void aCopyThatCannotBeSavedIsReportedAndNothingOffered() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        // A plain file where the folder belongs: the folder can't be made, so the copy fails.
        saved.getParentFile().mkdirs();
        assertTrue(saved.createNewFile());
        chooseSetAsWallpaper(1);
        assertEquals("Failed to set wallpaper", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anEmptyPhotoEntryHasNoAssetPath() {
        Resources resources = app.getResources();
        // Resources hand back their own string objects, not the "" literal.
        Resources empty = new Resources(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration()) {
            // Every string-array lookup, whatever its id, gets this one entry, so position 0 reads
            // it.
            @Override public String[] getStringArray(int id) { return new String[] { new String("") }; }
        };
        assertEquals("", Gallery98687.getPhotoAssetPath(empty, 0));
    }

    @Test
    public void withNoSetAsAppWallpaperManagerSetsItAndTheChangeIsConfirmed() {
        shadowOf(app).grantPermissions(STORAGE);
        // A wallpaper change before any set is asked for is not confirmed.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // idle delivers the broadcast to registered receivers, which run on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());

        // With activity checking on, starting an intent that no activity handles throws, as on a
        // device; the test then expects WallpaperManager to hold position 0, red.jpg, at 64 px
        // wide.
        shadowOf(app).checkActivities(true);
        chooseSetAsWallpaper(0);
        assertEquals(64, shadowOf(WallpaperManager.getInstance(app))
                .getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
        // Only once a set has been asked for does the change broadcast give the success toast.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutPermissionItIsAskedForAndTheAnswerDecides() {
        chooseSetAsWallpaper(1);
        // Without the permission nothing is saved yet; the app requests storage with code 2, and
        // the calls below answer that request.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        activity.onRequestPermissionsResult(2, STORAGE, new int[] { PackageManager.PERMISSION_DENIED });
        // A denial leaves storage untouched: not even the folder is made.
        assertFalse(saved.exists());
        // A grant then saves the copy and starts the chooser without another tap.
        activity.onRequestPermissionsResult(2, STORAGE, new int[] { PackageManager.PERMISSION_GRANTED });
        assertTrue(new File(saved, "wallpaper.jpg").exists());
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void rationaleDialogExplainsAndItsOkAsksAgain() {
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        chooseSetAsWallpaper(1);
        // With a rationale due, the app shows its dialog first and requests nothing yet.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        // The rationale is an AppCompat dialog, not a platform AlertDialog, so ShadowDialog finds
        // it where ShadowAlertDialog would not.
        android.support.v7.app.AlertDialog rationale = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.file_save_permission_request),
                ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button's click reaches its listener through a Handler message, so the looper must
        // run before the request is seen.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    }
}
