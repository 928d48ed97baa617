/* Stand-in for NetEase NIM SDK's StatusBarNotificationConfig: how a message notification looks and where it leads. */
package com.netease.nimlib.sdk;

import android.app.Activity;

public class StatusBarNotificationConfig {
    public Class<? extends Activity> notificationEntrance;
    public int notificationSmallIconId;
    public String notificationSound;
}
