package com.callatra;

import android.content.Context;

import com.example.psygarden.circle.RequestManager;
import com.example.psygarden.utils.CircleBroadcastHelper;

/**
 * Creates the app's context-bound singletons once at start: the circle's Volley queue and its
 * broadcast helper.
 */
public class AppSingletons {

    private static final AppSingletons instance = new AppSingletons();

    public static AppSingletons getInstance() {
        return instance;
    }

    public void init(Context context) {
        RequestManager.getInstance(context);
        CircleBroadcastHelper.getInstance(context);
    }
}
