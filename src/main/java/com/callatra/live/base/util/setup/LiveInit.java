package com.callatra.live.base.util.setup;

import android.content.Context;

import com.callatra.live.config.LiveConfig;

/** Set-up of the live module that every process of the app runs. */
public class LiveInit {

    public static void init(Context context) {
        LiveConfig.getInstance();
    }
}
