package com.callatra;

import android.content.Context;

import com.example.psygarden.circle.RequestManager;
import com.example.psygarden.utils.CircleBroadcastHelper;

/**
 * Creates the app's context-bound singletons on the application context at start, so that none
 * of them keeps the first screen that happens to ask for it.
 */
public class AppSingletons {

	private static final AppSingletons instance = new AppSingletons();

	public static AppSingletons getInstance() {
		return instance;
	}

	public void init(Context appContext) {
		RequestManager.getInstance(appContext);
		CircleBroadcastHelper.getInstance(appContext);
	}
}
