/*
 * openFile ignores the URI and opens Settings.TEMP_PHOTO_FILE_NAME inside files/Kolko, so any path
 * under this authority reaches that one file. getType reports PNG for every URI.
 */
package com.fenbetix.Utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Serves the temporary profile photo in the app's internal "Kolko" folder (see Profile.forImageInitial), e.g. as the camera's output
 * when no external storage is mounted. It holds no rows.
 */
public class InternalStorageContentProvider extends ContentProvider {

    /**
     * The authority part must match the one the provider is registered under in the manifest.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.fenbetix.Utils.InternalStorageContentProvider/"
            + Settings.TEMP_PHOTO_FILE_NAME);

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = new File(new File(getContext().getFilesDir(), "Kolko"), Settings.TEMP_PHOTO_FILE_NAME);
        // A write mode such as "w" creates or truncates the file but needs the Kolko folder to
        // exist already. Reading a missing file throws FileNotFoundException.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        return "image/png";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
