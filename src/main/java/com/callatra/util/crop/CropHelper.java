package com.callatra.util.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

/**
 * Takes a picture with the camera or picks one from the gallery (the screen starts the intent for
 * the request codes below), then crops or scales it into the file of its {@link CropParams}.
 */
public class CropHelper {

    public static final int REQUEST_GALLERY = 127;
    public static final int REQUEST_CAMERA = 128;

    static File cacheDir;

    /** The camera, writing its picture to params.uri. */
    public static Intent buildCameraIntent(CropParams params) {
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, params.uri);
    }

    /** The gallery, answering with the picked picture's uri. */
    public static Intent buildGalleryIntent(CropParams params) {
        return new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
    }

    /** Handles the answer of the camera or the gallery; other request codes are left alone. */
    public static void handleResult(CropHandler handler, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY) {
            return;
        }
        CropParams params = handler.getCropParams();
        Uri source = requestCode == REQUEST_CAMERA ? params.uri : (data == null ? null : data.getData());
        if (resultCode != Activity.RESULT_OK || source == null) {
            handler.onCropCancel();
            return;
        }
        try {
            if (params.cropEnabled) {
                CropUtil.crop(params.context, source, params.uri);
                handler.onPhotoCropped(params.uri);
            } else if (params.compressEnabled) {
                CropUtil.compress(params.context, source, params.uri);
                handler.onCompressed(params.uri);
            } else {
                handler.onCompressed(source);
            }
        } catch (IOException e) {
            handler.onCropFailed(e.getMessage());
        }
    }

    /** Deletes the files of past picks. */
    public static void clearCache() {
        File[] files = cacheDir == null ? null : cacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
