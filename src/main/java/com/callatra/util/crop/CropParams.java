package com.callatra.util.crop;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * The settings of one pick: the file the camera writes and the result lands in, and whether the
 * picture is cropped to a square or only scaled down.
 */
public class CropParams {

    /** Side of a cropped picture, in pixels. */
    public static final int CROP_SIZE = 300;
    /** Longest side of a scaled-down picture, in pixels. */
    public static final int COMPRESS_SIZE = 800;

    public final Context context;
    public Uri uri;
    public boolean cropEnabled;
    public boolean compressEnabled;

    public CropParams(Context context) {
        this.context = context.getApplicationContext();
        File base = this.context.getExternalCacheDir();
        CropHelper.cacheDir = new File(base != null ? base : this.context.getCacheDir(), "crop");
        refresh();
    }

    /** A new file for the next pick, cropping on. */
    public void refresh() {
        CropHelper.cacheDir.mkdirs();
        uri = Uri.fromFile(new File(CropHelper.cacheDir, "crop_" + System.currentTimeMillis() + ".jpg"));
        cropEnabled = true;
        compressEnabled = false;
    }
}
