package com.callatra.activity;

import static com.callatra.activity.PasswordResetTest.await;
import static com.callatra.activity.PasswordResetTest.click;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.EditText;

import com.callatra.prefs.SharedPrefsHelper;
import com.dralania.R;
import com.dralania.stub.StubServer;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Logging in: the encrypted mobile and the password checked by the server, which hands out a new token and secret. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.startShared();
    }

    @Test
    public void theServerChecksThePasswordAndHandsOutTheSession() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_phone)).setText("13800000000");
        ((EditText) login.findViewById(R.id.edt_pwd)).setText("654321");
        click(login.findViewById(R.id.bt_login));
        await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", SharedPrefsHelper.getStringPref("user_id", app, ""));

        ((EditText) login.findViewById(R.id.edt_pwd)).setText("123456");
        click(login.findViewById(R.id.bt_login));
        await(login::isFinishing);
        assertEquals("1001", SharedPrefsHelper.getStringPref("user_id", app, ""));
        assertEquals("北京师范大学", SharedPrefsHelper.getStringPref("now_name", app, ""));
        synchronized (server) {
            JsonObject user = server.state.getAsJsonArray("users").get(0).getAsJsonObject();
            assertEquals(user.get("token").getAsString(), SharedPrefsHelper.getStringPref("token", app, ""));
            assertEquals(user.get("secret").getAsString(), SharedPrefsHelper.getStringPref("secret", app, ""));
        }
    }
}
