package com.callatra.live.im.prefs;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.callatra.live.LiveAccount;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

import org.json.JSONException;
import org.json.JSONObject;

/** The IM notification switch and the notification config, kept in preferences. */
public class ImNotificationStore {

    private static SharedPreferences prefs() {
        return LiveAccount.getContext().getSharedPreferences("im_notification", Context.MODE_PRIVATE);
    }

    public static boolean isNotificationEnabled() {
        return prefs().getBoolean("enabled", true);
    }

    public static void setNotificationEnabled(boolean enabled) {
        prefs().edit().putBoolean("enabled", enabled).apply();
    }

    /** The saved config, or null when none is saved or it can't be read. */
    @SuppressWarnings("unchecked")
    public static StatusBarNotificationConfig getNotificationConfig() {
        String saved = prefs().getString("config", null);
        if (saved == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(saved);
            StatusBarNotificationConfig config = new StatusBarNotificationConfig();
            String entrance = json.optString("entrance", "");
            if (!entrance.isEmpty()) {
                config.notificationEntrance = (Class<? extends Activity>) Class.forName(entrance);
            }
            config.notificationSmallIconId = json.optInt("smallIcon");
            config.notificationSound = json.optString("sound", null);
            return config;
        } catch (JSONException | ClassNotFoundException e) {
            return null;
        }
    }

    public static void saveNotificationConfig(StatusBarNotificationConfig config) {
        try {
            JSONObject json = new JSONObject();
            json.put("entrance", config.notificationEntrance == null ? "" : config.notificationEntrance.getName());
            json.put("smallIcon", config.notificationSmallIconId);
            json.put("sound", config.notificationSound);
            prefs().edit().putString("config", json.toString()).apply();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
