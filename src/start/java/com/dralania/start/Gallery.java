/*
 * Stand-in for the device's media store (a part of the device, not rebuilt): MediaStore.Images' rows,
 * each an _id and the _data path of its picture. The camera's insert makes a row for a new file under
 * the app's cache; the gallery's `pick FILE` adds a row for the file. Rows are read through query, and
 * a row's file through the content resolver's streams of its uri.
 */
package com.dralania.start;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowContentResolver;

public class Gallery extends ContentProvider {
    private final List<File> files = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    /** A row for the file; its content uri, whose streams read and write the file. */
    Uri add(File file) {
        files.add(file);
        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, files.size());
        ShadowContentResolver resolver = Shadows.shadowOf(getContext().getContentResolver());
        resolver.registerInputStreamSupplier(uri, () -> stream(() -> new FileInputStream(file)));
        resolver.registerOutputStreamSupplier(uri, () -> stream(() -> new FileOutputStream(file)));
        return uri;
    }

    interface Opener<T> {
        T open() throws IOException;
    }

    private static <T> T stream(Opener<T> opener) {
        try {
            return opener.open();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return add(new File(getContext().getCacheDir(), "camera-" + (files.size() + 1) + ".jpg"));
    }

    /** One row by its uri, or all of them by the table's. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection != null ? projection : new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        MatrixCursor cursor = new MatrixCursor(columns);
        String last = uri.getLastPathSegment();
        for (int id = 1; id <= files.size(); id++) {
            if (!last.matches("\\d+") || Integer.parseInt(last) == id) {
                Object[] row = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    row[i] = columns[i].equals(MediaStore.Images.Media._ID) ? (Object) id
                            : columns[i].equals(MediaStore.Images.Media.DATA) ? files.get(id - 1).getPath() : null;
                }
                cursor.addRow(row);
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
