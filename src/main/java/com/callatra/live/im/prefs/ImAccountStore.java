package com.callatra.live.im.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.callatra.live.LiveAccount;

/** The IM account and token of the last sign-in, kept in preferences. */
public class ImAccountStore {

    private static SharedPreferences prefs() {
        return LiveAccount.getContext().getSharedPreferences("im_account", Context.MODE_PRIVATE);
    }

    public static String getAccount() {
        return prefs().getString("account", null);
    }

    public static void saveAccount(String account) {
        prefs().edit().putString("account", account).apply();
    }

    public static String getToken() {
        return prefs().getString("token", null);
    }

    public static void saveToken(String token) {
        prefs().edit().putString("token", token).apply();
    }
}
