package com.callatra.util.photo;

import android.content.Intent;
import android.net.Uri;

/**
 * A screen that takes a picture or picks one through {@link ImageSelector} and gets the file back.
 */
public interface CropCallback {

    /** The settings of the current pick, made by the screen. */
    CropConfig getPhotoHelper();

    /** The picture picked from the gallery, cropped or scaled as the settings say, is in this file. */
    void onPhotoSelected(Uri uri);

    /** The picture taken with the camera, cropped or scaled as the settings say, is in this file. */
    void onPhotoCaptured(Uri uri);

    /** No picture came back (cancelled, or it could not be read). */
    void resetAvatarState();

    /** The picture is ready in the file at this path (after onPhotoSelected or onPhotoCaptured). */
    void onAvatarReady(String avatarPath);

    /** Starts an intent for a result on the selector's behalf. */
    void launchForResult(Intent intent, int requestCode);
}
