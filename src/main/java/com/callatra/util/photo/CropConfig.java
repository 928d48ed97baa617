package com.callatra.util.photo;

import android.content.Context;

import com.callatra.util.crop.CropParams;

/**
 * The settings of one pick for {@link ImageSelector}: those of CropParams, and skipPreview, which
 * the screen reads to leave its preview as it is.
 */
public class CropConfig extends CropParams {
    public boolean skipPreview;

    public CropConfig(Context context) {
        super(context);
    }

    /** A new file for the next pick, cropping on, preview shown. */
    public void reset() {
        refresh();
        skipPreview = false;
    }
}
