package com.callatra.live.base;

import android.content.Context;
import android.content.res.Resources;

/** Screen facts of the live module. The width is the display's until init measures the app's. */
public class LiveBase {

    public static int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;

    public static void init(Context context) {
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }
}
