package com.callatra.util.crop;

import android.content.Intent;
import android.net.Uri;

/**
 * A screen that takes a picture or picks one through {@link CropHelper} and gets the file back.
 */
public interface CropHandler {

    /** The settings of the current pick, made by the screen. */
    CropParams getCropParams();

    /** The picture, cropped to a square, is in this file (cropEnabled). */
    void onPhotoCropped(Uri uri);

    /** The picture, scaled down (compressEnabled) or as it was picked, is in this file. */
    void onCompressed(Uri uri);

    /** The camera or the gallery came back without a picture. */
    void onCropCancel();

    /** The picture could not be read or written. */
    void onCropFailed(String message);

    /** Starts an intent for a result on the helper's behalf. */
    void handleIntent(Intent intent, int requestCode);
}
