/*
 * Wraps a single LocalBroadcastManager, so circle refresh broadcasts stay inside the app's
 * process. Senders post a bare action; receivers register and unregister through the same helper,
 * which shares one manager with every caller.
 */
package com.example.psygarden.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/** Sends and receives the circle's refresh broadcasts inside the app (a LocalBroadcastManager). */
public class CircleBroadcastHelper {
    private static CircleBroadcastHelper instance;
    private final LocalBroadcastManager manager;

    private CircleBroadcastHelper(Context context) {
        // Built from the application context, so the singleton does not keep an activity alive.
        manager = LocalBroadcastManager.getInstance(context.getApplicationContext());
    }

    /**
     * Synchronized so concurrent first calls still create one helper.
     */
    public static synchronized CircleBroadcastHelper getInstance(Context context) {
        if (instance == null) {
            instance = new CircleBroadcastHelper(context);
        }
        return instance;
    }

    public void sendBroadcast(String action) {
        // The intent carries only the action, with no extras, so receivers can react only to which
        // action arrived.
        manager.sendBroadcast(new Intent(action));
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        manager.registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        // Must receive the same receiver object that was registered.
        manager.unregisterReceiver(receiver);
    }
}
