package com.callatra.live.im.manager;

import android.content.Context;

import com.callatra.live.LiveAccount;
import com.callatra.live.im.prefs.ImAccountStore;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

/** Signing out of the IM service when the user leaves the account. */
public class IMManager {

    /** Signs out; clearSaved also forgets the saved account and token, so the next start stays signed out. */
    public static void logout(Context context, boolean clearSaved) {
        NIMClient.getService(AuthService.class).logout();
        LiveAccount.setAccount(null);
        if (clearSaved) {
            ImAccountStore.saveAccount("");
            ImAccountStore.saveToken("");
        }
    }
}
