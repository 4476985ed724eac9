/*
 * Serves files packaged in the app's assets through a content provider, keyed by the URI path with
 * its leading slash removed. onCreate caches the AssetManager that openAssetFile,
 * openTypedAssetFile and query all read from, so those calls depend on onCreate having run first.
 * The two open methods return an asset file descriptor and turn any IOException into a
 * FileNotFoundException with a localized message. query returns a one-row cursor describing the
 * asset, and the write methods change nothing: delete and update report zero rows and insert
 * returns null.
 */
package com.myapp.Glow.WallpapersHD;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    public String getType(Uri uri) {
        // Every URI is reported as JPEG, whatever asset it names.
        return "image/jpeg";
    }

    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    private AssetManager assetManager;

    public boolean onCreate() {
        // Kept for the provider's lifetime; the open and query methods all read assets through it.
        assetManager = getContext().getAssets();
        return true;
    }

    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        // Plain descriptors are not offered; assets are opened only through openAssetFile and
        // openTypedAssetFile.
        return null;
    }

    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        String assetKey = uri.getPath().substring(1);
        AssetFileDescriptor afd = null;
        if (assetKey != null) {
            try {
                // openFd works only for assets stored uncompressed in the package; a compressed or
                // missing asset raises IOException, reported as FileNotFoundException.
                afd = assetManager.openFd(assetKey);
            } catch (IOException ioe) {
                throw new FileNotFoundException(buildErrorMessage(uri));
            }
        } else {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
        return afd;
    }

    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts)
                throws FileNotFoundException {
        // Same lookup as openAssetFile; the MIME filter and the options bundle are not consulted.
        String assetKey = uri.getPath().substring(1);
        AssetFileDescriptor afd = null;
        if (assetKey != null) {
            try {
                afd = assetManager.openFd(assetKey);
            } catch (IOException ioe) {
                throw new FileNotFoundException(buildErrorMessage(uri));
            }
        } else {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
        return afd;
    }

    private static String buildErrorMessage(Uri uri) {
        // The localized format string receives the whole URI as its argument.
        return AndromoApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        // Stays 0 when the asset cannot be opened, which drops the size column below.
        long length = 0;

        String assetKey = uri.getPath().substring(1);
        if (assetKey != null) {
            try {
                AssetFileDescriptor afd = assetManager.openFd(assetKey);
                if (afd != null) {
                    length = afd.getLength();
                    try {
                        // Only the length is needed, so the descriptor is closed at once and close
                        // failures are ignored.
                        afd.close();
                    } catch (IOException ioe) {
                        // ignore
                    }
                }
            } catch (IOException ioe) {
                // ignore
            }
        }

        String[] assetColumns = {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE,
                                    MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA };
        // A zero length counts as unknown, so SIZE is left out of both the column list and the
        // row; the two arrays must keep the same order and count.
        if (length == 0) {
            assetColumns = new String[] {OpenableColumns.DISPLAY_NAME,
                    MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA };
        }
        MatrixCursor cursor = new MatrixCursor(assetColumns);
        // DISPLAY_NAME and DATA both hold the last path segment, for example a.jpg for the URI
        // above.
        Object[] assetRowValues = new Object[] {uri.getLastPathSegment(), length, "image/jpeg",
                uri.getLastPathSegment()};
        if (length == 0) {
            assetRowValues = new Object[] {uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()};
        }

        cursor.addRow(assetRowValues);
        return cursor;
    }

    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

}
