/*
 * Converts sp to pixels with the screen's scaledDensity; for example, 14 sp at 2.0 gives 28 px.
 */
package com.example.psygarden.utils;

import android.content.Context;

public class DisplayUtils {
    public static float spToPx(Context context, Float sp) {
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }
}
