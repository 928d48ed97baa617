/*
 * Adapts CropHelper to CropCallback. The intents come straight from the parent's builders.
 * handleActivityResult wraps the callback in a CropHandler, so CropHelper's result handling
 * reports back through the photo screens' methods. The wrapper keeps whether the request was the
 * camera's, so that one ready file reaches onPhotoCaptured or onPhotoSelected and then
 * onAvatarReady.
 */
package com.callatra.util.photo;

import android.content.Intent;
import android.net.Uri;

import com.callatra.util.crop.CropHandler;
import com.callatra.util.crop.CropHelper;
import com.callatra.util.crop.CropParams;

/**
 * CropHelper under the names the photo screens use: the same camera and gallery intents, and the
 * result handed to a {@link CropCallback}, told apart by where the picture came from.
 */
public class ImageSelector extends CropHelper {

    public static Intent buildCaptureIntent(CropConfig config) {
        return buildCameraIntent(config);
    }

    public static Intent buildPickIntent(CropConfig config) {
        return buildGalleryIntent(config);
    }

    public static void handleActivityResult(final CropCallback callback, int requestCode, int resultCode, Intent data) {
        // This is fixed before the call because the handler methods receive only the uri. Any code
        // other than the camera's counts as a pick here, but handleResult itself returns early for
        // codes other than its two.
        final boolean captured = requestCode == REQUEST_CAMERA;
        handleResult(new CropHandler() {
            @Override
            public CropParams getCropParams() {
                return callback.getPhotoHelper();
            }

            @Override
            public void onPhotoCropped(Uri uri) {
                ready(uri);
            }

            @Override
            public void onCompressed(Uri uri) {
                ready(uri);
            }

            private void ready(Uri uri) {
                if (captured) {
                    callback.onPhotoCaptured(uri);
                } else {
                    callback.onPhotoSelected(uri);
                }
                // Runs after the captured or selected call, with the file path of the same uri.
                callback.onAvatarReady(uri.getPath());
            }

            @Override
            public void onCropCancel() {
                callback.resetAvatarState();
            }

            @Override
            public void onCropFailed(String message) {
                // A failure ends the same way as a cancel, with resetAvatarState.
                callback.resetAvatarState();
            }

            @Override
            public void handleIntent(Intent intent, int requestCode) {
                callback.launchForResult(intent, requestCode);
            }
        }, requestCode, resultCode, data);
    }

    /** Deletes the files of past picks. */
    public static void release() {
        clearCache();
    }
}
