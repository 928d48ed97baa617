package com.callatra.live;

import android.content.Context;

import com.callatra.live.im.prefs.ImNotificationStore;
import com.netease.nimlib.sdk.NIMClient;

/**
 * The live module's account: the application context that its stores use, and the IM account
 * signed in.
 */
public class LiveAccount {

    private static Context context;
    private static String account;

    public static void init(Context context) {
        LiveAccount.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static void setAccount(String account) {
        LiveAccount.account = account;
    }

    /** Hands the saved notification switch and config to the IM SDK. */
    public static void initIm() {
        NIMClient.toggleNotification(ImNotificationStore.isNotificationEnabled());
        NIMClient.updateStatusBarNotificationConfig(ImNotificationStore.getNotificationConfig());
    }
}
