/*
 * Changes the account's secret on the stub server, relaunches the app and waits for the home
 * screen's check, which puts ExitLoginDialogActivity on top. Re-login then leads to LoginActivity
 * and leaves user_id in the preferences empty.
 */
package com.callatra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.callatra.prefs.SharedPrefsHelper;
import com.dralania.start.App;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Logged in elsewhere: at the app's next start the home screen's secret check finds another secret, the notice leads back to login. */
@RunWith(RobolectricTestRunner.class)
public class ExitLoginDialogActivityTest {
    @Test
    public void anotherSecretOnTheServerSendsTheUserBackToLogin() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        App app = App.loggedIn();
        JsonObject user = RegisterTest.user(app, "13800000000");
        synchronized (app.server) {
            // The server now holds a secret that differs from the one saved at login, which is
            // what the check compares against.
            user.addProperty("secret", "secret-of-another-device");
        }
        // The 7 s wait lets the start sequence reach the home screen and finish its secret check.
        app.launchAgain().run("wait 7");
        assertEquals(ExitLoginDialogActivity.class, app.device.top().getClass());
        app.printed();
        app.run("show");
        assertTrue(app.printed().contains("您的账号已在其他设备登录"));
        app.run("click btn_re_login");
        assertEquals(LoginActivity.class, app.device.top().getClass());
        assertEquals("", SharedPrefsHelper.getStringPref("user_id", context, ""));
    }
}
