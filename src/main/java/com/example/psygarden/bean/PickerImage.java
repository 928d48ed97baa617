package com.example.psygarden.bean;

import android.database.Cursor;
import android.provider.MediaStore;

import java.io.Serializable;

/** An image picked from the gallery or taken by the camera: its media row and file path. */
public class PickerImage implements Serializable {
    private static final String[] PROJECT = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};

    private long id;
    private String path;

    /** The columns that getPickerImage reads. */
    public static String[] getProject() {
        return PROJECT;
    }

    /** The image of the cursor's current row. */
    public static PickerImage getPickerImage(Cursor cursor) {
        PickerImage image = new PickerImage();
        image.id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
        image.path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        return image;
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }
}
