/*
 * Shows the photos of one asset gallery as a grid of square thumbnails and lets the user open a
 * photo, set it as wallpaper or share it. onCreate sizes the thumbnails from the display, builds
 * PhotoAdapter over the index array and registers a wallpaper-change receiver that onDestroy
 * unregisters. A tap opens the detail screen; a long press builds a context menu whose item ids
 * carry the photo position and whose group ids pick the action. Setting a wallpaper first checks
 * the storage write permission, resuming through onRequestPermissionsResult, then copies the asset
 * into the Pictures folder and offers it to other apps or writes it through WallpaperManager. The
 * wallpaperPending flag ties a direct write to the change broadcast that confirms it.
 */
package com.myapp.Glow.WallpapersHD;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Display a grid of photos from gallery_0 as a small icon grid.
 * User can select a picture to view in greater detail.
 */
public class Gallery98687 extends AndromoActivity implements ItemClickListener {

    /**
     * Read once when the class loads; when DeviceSupport reports no wallpaper support, the
     * wallpaper menu item and both wallpaper paths are switched off.
     */
    private static boolean wallpaperEnabled = !DeviceSupport.isWallpaperUnsupported();
    /**
     * Both flags are static so the static ThumbnailHolder can read them when deciding whether to
     * attach and fill a context menu.
     */
    private static boolean shareEnabled = true;
    
    /**
     * Looked up from GalleryStore in onCreate, and only while it is still -1.
     */
    int galleryId = -1;
    private int pendingSetIndex = -1;
    /**
     * Set just before a direct WallpaperManager write and cleared on failure or when
     * WallpaperChangeReceiver handles the change broadcast, so the success toast follows only
     * writes started here.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();
    /**
     * Both this and spanCount are computed in onCreate from the display size before the adapter is
     * built.
     */
    private int thumbnailSize = 0;
    private int spanCount = 0;
    private int layoutMode = 1; // 0 list, 1 grid
    private static AndromoActivity.ParentChecker activityHelper = new AndromoActivity.ParentChecker();

    // The RecyclerView
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter photoAdapter;

    /**
     * The position and request code outlive the asynchronous permission request, so
     * onRequestPermissionsResult can finish setting the wallpaper.
     */
    private int pendingPhotoPosition;
    int permissionRequestCode;

    /**
     * Copy an asset image to the public Pictures folder, named "wallpaper" when requested.
     * Returns the file URI.
     */
    private Uri savePhotoToStorage(int photoPosition, boolean recognizedAsWallpaper) {
        // Retrieve the asset URL
        Uri assetUri = null;
        // A blank array entry yields an empty path; then nothing is copied and null is returned.
        String assetPath = getPhotoAssetPath(getResources(), photoPosition);
        // getPhotoAssetPath returns the same "" literal for a blank entry, so this reference
        // comparison matches that case.
        if (assetPath != "") {
            assetUri = Uri.parse(assetPath);
        }
        if (assetUri == null) {
            return null;
        }

        // Get name and extension from the asset
        final String assetName = assetUri.getLastPathSegment();
        String fileName = assetName;
        // The extension keeps its dot, for example .jpg from sunset.jpg.
        String fileExt = assetName.substring(assetName.lastIndexOf("."));
        // With recognizedAsWallpaper the base name becomes wallpaper, so sunset.jpg is saved as
        // wallpaper.jpg, or wallpaper1.jpg if that is taken; otherwise the asset's own name is
        // kept.
        if (recognizedAsWallpaper) {
            if (assetName != null && !"".equals(assetName)) {
                fileName = "wallpaper";
                fileExt = assetName.substring(assetName.lastIndexOf("."));
            } else {
                fileName = "wallpaper";
                fileExt = ".jpg";
            }
        } else {
            if (fileName == null || "".equals(fileName)) {
                fileName = "image";
                fileExt = ".jpg";
            }
        }

        // Attempt to copy to Pictures directory
        File outputDir;
        // Both branches aim at a Glow Wallpapers Hd folder under the public Pictures directory;
        // getExternalStoragePublicDirectory exists only from Froyo on, so older systems build the
        // path by hand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            outputDir = new File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    File.separator + "Glow Wallpapers Hd");
        } else {
            outputDir = new File(Environment.getExternalStorageDirectory()
                    + File.separator + "Pictures" + File.separator + "Glow Wallpapers Hd");
            }
        if (!outputDir.exists()) {
            // The mkdirs result is not checked. If the directory is still missing, opening the
            // output file throws, and the failure is shown below.
            outputDir.mkdirs();
            }
        // Pick a file name not already in use
        final String dirPath = outputDir.getAbsolutePath();
        String url = (dirPath != null) ? buildUniqueFileUrl(dirPath, fileName, fileExt) : null;
        Uri outputUri = (url != null) ? Uri.parse(url) : null;
        File outputFile = (outputUri != null) ? new File(outputUri.getPath()) : null;

        if (outputFile != null) {
            try {
                // The asset is read through a descriptor; once the copy succeeds, the broadcast
                // asks the media scanner to index the new file.
                final AssetFileDescriptor afd = getResources().getAssets().openFd(assetPath);
                copyDescriptorToFile(afd, outputFile);
                sendBroadcast(new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputUri));
            } catch (IOException ioe) {
                ioe.printStackTrace();
                // After a failure the toast is shown but outputUri is still returned, naming a
                // file that may be absent or incomplete.
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }

        return outputUri;
    }

    /**
     * Maps a file on external storage to its MediaStore image URI. A row whose DATA column equals
     * the absolute path gives the images URI with that row's id appended; with no match, an
     * existing file gets a new row holding just its path and that insert's URI is returned; a
     * missing file gives null.
     */
    private static Uri findMediaStoreUri(Context context, File file) {
        final String filePath = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ", new String[] { filePath }, null);
        if (cursor != null && cursor.moveToFirst()) {
            final int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            // The cursor is closed on both branches before returning.
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /*  Select a filename that is not already in use. For example, it will
     *  return prefix.ext, prefix1.ext, prefix2.ext,... etc up to the first number not in use.
     */
    private static String buildUniqueFileUrl(String dirPath, String prefix, String ext) {
        // Counting starts at 1 after the bare name, so with wallpaper.jpg and wallpaper1.jpg
        // present the result ends in wallpaper2.jpg.
        String outputName = prefix + ext;
        int which = 1;
        File outputFile = new File(dirPath, outputName);
        while (outputFile.exists()) {
            outputName = prefix + which + ext;
            outputFile = new File(dirPath, outputName);
            ++which;
        }
        return "file://" + dirPath + File.separator + outputName;

    }


    /**
     * Copies the asset in 8192-byte chunks until read returns -1; exceptions from copying or
     * closing are logged and rethrown to the caller.
     */
    private static void copyDescriptorToFile(final AssetFileDescriptor descriptor,
                                             final File destFile) throws IOException {
        byte[] buffer = new byte[8192];
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = new BufferedInputStream(descriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(destFile));
            int read;
            while (-1 != (read = inputStream.read(buffer))) {
            outputStream.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }


    /**
     * Return the asset path of an entry from gallery_0.
     * @param photoPosition Position of the photo we want
     * @return Asset path of it, or an empty string if the entry is empty.
     */
    static String getPhotoAssetPath(Resources resources, int photoPosition) {
        // The position must lie within the photo_files array, which is indexed by the same
        // positions the adapter uses for its index array, so both arrays must list photos in the
        // same order.
        String assetPath = "";
        String[] photoFiles = resources.getStringArray(R.array.Gallery98687_photo_files);
        if (!"".equals(photoFiles[photoPosition])) {
            // Position 0 with entry sunset.jpg gives Gallery98687/gallery_0/sunset.jpg, a path
            // relative to the assets root.
            assetPath = "Gallery98687/gallery_0/" + photoFiles[photoPosition];
        }
        return assetPath;
    }

    /**
     * Fetch the entry for photoPosition from gallery_0, then either launch a chooser to set it as a wallpaper
     * directly, or call WallpaperManager as a fallback. In that fallback case, there is no guarantee that it
     * will succeed, so Toast messages are displayed indicating success or failure.
     */
    private void setAsWallpaper(int photoPosition) {
        // Every wallpaper path stops here on devices without wallpaper support.
        if (!wallpaperEnabled) {
            return;
        }
        // From Gingerbread on, or whenever the helper asks for it, the photo goes through the
        // chooser; only older systems without that preference write the wallpaper directly.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) ||
                WallpaperHelper.useChooser()) {
            launchSetAsChooser(photoPosition);
        } else {
            // Retrieve the asset URL and send to WallpaperManager
            String url = getPhotoAssetPath(getResources(), photoPosition);
                    if (url != "") {
                try {
                    // Set before writing so the change broadcast that setStream causes is
                    // recognised and confirmed with a toast.
                    wallpaperPending = true;
                    InputStream instream = getResources().getAssets().open(url);
                    WallpaperManager manager = WallpaperManager.getInstance(this);
                    try {
                        manager.setStream(instream);
                    } finally {
                        // The stream is closed even when setStream throws.
                        instream.close();
                    }

                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    // Cleared on failure so a later, unrelated wallpaper change does not show the
                    // success toast.
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /*
     * Copy the photo to storage and offer it to apps that handle ACTION_ATTACH_DATA.
     * If none is found, fall back to the helper or to WallpaperManager.
     */
    private void launchSetAsChooser(int photoPosition) {
        if (!wallpaperEnabled) {
            return;
        }
        // Retrieve the asset URL and send to set as chooser
        String assetPath = getPhotoAssetPath(getResources(), photoPosition);
        if (assetPath != "") {
            // wallpaperEnabled is always true past the guard above, so the copy is always named
            // wallpaper.
            Uri outputUri = savePhotoToStorage(photoPosition, wallpaperEnabled);
            outputUri = findMediaStoreUri(this, new File(outputUri.getPath()));
            if (outputUri != null) {
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.setDataAndType(outputUri, "image/*");
                intent.putExtra("mimeType", "image/*");
                // These flags give the receiving app read and write access to the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                String title = getString(R.string.set_as_chooser_title);
                Intent chooser = Intent.createChooser(intent, title);
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                getActivityTitleForAnalytics();

                try {
                    startActivity(chooser);
                } catch (ActivityNotFoundException anfe) {
                    // When no app accepts ACTION_ATTACH_DATA, the helper's fallback is preferred;
                    // otherwise the asset is written straight to WallpaperManager with the same
                    // pending-flag handling as setAsWallpaper.
                    if (WallpaperHelper.hasFallback()) {
                        WallpaperHelper.showFallback(this);
                    } else {
                        // Fall back to setting the wallpaper directly.
                        try {
                            if (assetPath != "") {
                                try {
                                    wallpaperPending = true;
                                    InputStream instream = getResources().getAssets().open(assetPath);
                                    WallpaperManager manager = WallpaperManager.getInstance(this);
                                    try {
                                        manager.setStream(instream);
                                    } finally {
                                        instream.close();
                                    }

                                    getActivityTitleForAnalytics();
                                } catch (IOException e) {
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException npe) {
                            // ignored
                        }
                    }
                }
            }
        }
    }

    /**
     * The detail activity is resolved by name at run time and receives the tapped position as
     * index_position; CLEAR_TOP reuses an instance already on the back stack. If the class cannot
     * be found, the tap does nothing.
     */
    @Override
    public final void onItemClick(int position) {
        try {
            Class mainClass = Class.forName("com.myapp.Glow.WallpapersHD.Gallery98687_Content");
            Intent intent = new Intent(this, mainClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            IntentLauncher.start(this, intent);
        } catch (ClassNotFoundException e) {
        }
    }

    // The photo adapter
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        /**
         * One cache instance is obtained per context; images may arrive after binding.
         */
        private ImageCache imageCache = null;
        private int thumbnailSize;
        Resources resources;
        String[] fileNames;
        /**
         * The item count and thumbnail paths come from this index array, and its positions are the
         * ones later passed to getPhotoAssetPath for the full photos.
         */
        int indexArrayRes = R.array.Gallery98687_photo_index_files;
        private ItemClickListener clickListener;

        /**
         * The listener is passed on to every holder so taps reach the activity's onItemClick.
         */
        public PhotoAdapter(Context context, int thumbnailSizeIn, ItemClickListener listener) {
            this.inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            fileNames = resources.getStringArray(indexArrayRes);
            this.thumbnailSize = thumbnailSizeIn;
            this.clickListener = listener;
        }

        public final int getItemCount() {
            return fileNames.length;
        }

        /**
         * Each holder sizes its ImageView to a square, forwards taps to the listener, and fills a
         * context menu only when wallpaper or share is enabled.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
                View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private ItemClickListener clickListener;


            public ThumbnailHolder(View itemView, int thumbnailSize, ItemClickListener listener) {
                super(itemView);
                clickListener = listener;
                itemView.setOnClickListener(this);
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Square cells: with a thumbnailSize of 360 the image is 360 by 360 pixels.
                    LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);

                    thumbnail.setLayoutParams(imageLayoutParams);
                }
            }

            public final void onClick(View view) {
                if (clickListener != null) {
                    // getAdapterPosition gives the item's current position, which is -1
                    // (NO_POSITION) while the item has no adapter position.
                    clickListener.onItemClick(getAdapterPosition());
                }
            }

            /**
             * Item ids carry the photo position and group ids the action, 1 for wallpaper and 3
             * for share, which onContextItemSelected decodes.
             */
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                int photoIndex = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, photoIndex, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, photoIndex, 0, R.string.photo_context_menu_share);
                }
            }
        }

        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            // Every holder gets the same thumbnail size and listener.
            return new ThumbnailHolder(view, thumbnailSize, clickListener);
        }

        public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;

            if(thumbnailHolder != null) {
                if (thumbnailHolder.thumbnail != null) {
                    // Lazy-load the image
                    final String imgPath = "Gallery98687/gallery_0/" + fileNames[position];
                    ImageLoadRequest req = new ImageLoadRequest(thumbnailHolder.thumbnail, imgPath);
                    // The view is tagged with the path it should show; a cache hit is displayed at
                    // once and the tag cleared, otherwise the request carries the view and path
                    // for a later load.
                    thumbnailHolder.thumbnail.setTag(imgPath);
                    final BitmapDrawable cachedImage = imageCache.loadDrawable(imgPath, req);
                    if (cachedImage != null) {
                        thumbnailHolder.thumbnail.setImageDrawable(cachedImage);
                        thumbnailHolder.thumbnail.setTag(null);
                    }
                }
            }
        }
    }

    public String[] getParentClassNamesArray() {

        // The parent activity class names are read from this resource array.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Track changes in the wallpaper so we can display a confirmation
        IntentFilter wallpaperIntentFilter = new IntentFilter();
        wallpaperIntentFilter.addAction(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered for the activity's whole lifetime and unregistered in onDestroy.
        registerReceiver(wallpaperChangeReceiver, wallpaperIntentFilter);

        // Make sure we have our gallery ID
        if (galleryId == -1) {
            galleryId = GalleryStore.getGalleryId(this);
        }
        setToolbarTitle(R.string.Gallery98687_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
            Display defaultDisplay = wm.getDefaultDisplay();
            // Thumbnails start at a third of the shorter screen side; spanCount rounds the column
            // count up and the size is recomputed so the columns fill the width. At 1080x1920:
            // min(360, 640) = 360, 1080 / 360 = 3 with no remainder, so 3 columns of 360. At
            // 1000x1920: 333, 1000 / 333 = 3 but 1000 / 333.0 is about 3.003, so 4 columns of 250.
            thumbnailSize = Math.min(defaultDisplay.getWidth() / 3, defaultDisplay.getHeight() / 3);
            spanCount = defaultDisplay.getWidth() / thumbnailSize;
            if (spanCount < (double) defaultDisplay.getWidth() / thumbnailSize) {
                spanCount++;
            }

            thumbnailSize = defaultDisplay.getWidth() / spanCount;
            recyclerView.setHasFixedSize(true);

            // layoutMode is fixed at 1, so the grid branch is the one taken.
            switch (layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    // Use a grid layout manager
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            photoAdapter =
                    new PhotoAdapter(this, thumbnailSize, this);
            // Spacing between cells is added only for the grid layout.
            if (layoutMode == 1) {
                float spacing = 4.0F;
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, spacing));
            }
            recyclerView.setAdapter(photoAdapter);
        }
        findViewById(R.id.contentAdLayout);
        AdHelper.refresh();
    }

    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery98687_activity_title);
    }

    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    protected boolean isDetailActivity() {
        return false;
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    protected void setContentView() {

        setContentView(R.layout.photo_index_main);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        findViewById(R.id.contentAdLayout);
        AdHelper.refresh();
    }

    protected boolean isParentReachable() {
        return activityHelper.isReachable(this, "material");
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Item ids hold the photo position set in onCreateContextMenu; -1, as from a holder with
        // no adapter position, goes to the superclass.
        int photoPosition = item.getItemId();
        if (photoPosition == -1) {
            return super.onContextItemSelected(item);
        }
        switch (item.getGroupId()) {
            case 1:
                if (wallpaperEnabled) {
                    // Request code 2 and the position are saved so onRequestPermissionsResult can
                    // resume setAsWallpaper after the user answers.
                    permissionRequestCode = 2;
                    pendingPhotoPosition = photoPosition;
                    // Copying to the public Pictures folder needs WRITE_EXTERNAL_STORAGE; when it
                    // is already granted the wallpaper is set at once.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // Explain why the permission is needed, then request it again if the user agrees.
                            String message = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                public final void onClick(DialogInterface dialog, int which) {
                                    // Cancel reaches this listener as well but requests nothing.
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        ActivityCompat.requestPermissions(Gallery98687.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                permissionRequestCode);
                                    }
                                }
                            };
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setMessage(message)
                                    .setPositiveButton(android.R.string.ok, listener)
                                    .setNegativeButton(android.R.string.cancel, listener);
                            builder.create().show();
                        } else {
                            // No explanation needed, we can request the permission.
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    permissionRequestCode);
                        }
                    } else {
                        setAsWallpaper(photoPosition);
                    }
                }
                break;
            case 2:
                break;
            case 3:
                // Sharing needs no storage permission: the stream is a content URI served by
                // FileAssetProvider, whose path after the authority is the asset path, such as
                // Gallery98687/gallery_0/sunset.jpg.
                if (shareEnabled) {
                    Intent intent = null;
                    String mimeType = "image/jpeg";
                    if (shareEnabled) {
                        intent = new Intent(Intent.ACTION_SEND);
                        intent.setType(mimeType);
                        final String assetPath = getPhotoAssetPath(getResources(), photoPosition);
                                if (assetPath != "") {
                            Uri assetUri = Uri.parse("content://com.myapp.Glow.WallpapersHD.provider.FileAssetProvider/"
                                    + assetPath);

                            intent.putExtra(Intent.EXTRA_STREAM, assetUri);
                            String title = getString(R.string.share_using);
                            intent = Intent.createChooser(intent, title);
                        } else {
                            // A blank entry leaves nothing to share, so no activity is started.
                            intent = null;
                        }
                    }
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }
        // Handled groups, including the empty group 2, consume the selection.
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    public void onResume() {
        super.onResume();
    }

    public void onPause() {
        super.onPause();

    }

    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(wallpaperChangeReceiver);
    }

    public void onStart() {
        super.onStart();
    }

    public void onStop() {
        super.onStop();

    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Resumes the wallpaper request saved by onContextItemSelected; a denied or cancelled
            // request drops it.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingPhotoPosition);
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * Non-static so it can read and clear the activity's wallpaperPending flag; it does not check
     * where the change came from, so any wallpaper change while the flag is set shows the success
     * toast once.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        public final void onReceive(Context outerContext, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(outerContext, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

}
