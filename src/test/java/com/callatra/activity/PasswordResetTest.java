/*
 * Adds a user with mobile 13700000001 to the server state. It resets his password through the
 * forgotten-password flow, then changes it again from the profile, reading each verification code
 * straight from the server state. The test keeps the same JsonObject, so the password the server
 * stores can be checked on it after each flow. The server works on its state from another thread,
 * so every read or write of app.server.state here is inside synchronized (app.server).
 */
package com.callatra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dralania.start.App;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Forgotten password from the login screen (type 1), then changing it from the profile (type 2): the code from the server sets the new one. */
@RunWith(RobolectricTestRunner.class)
public class PasswordResetTest {
    /**
     * Returns the code stored under verify_codes for this mobile. A mobile with no code fails with
     * a NullPointerException, because get gives null.
     */
    private static String code(App app, String mobile) {
        synchronized (app.server) {
            return app.server.state.getAsJsonObject("verify_codes").get(mobile).getAsString();
        }
    }

    @Test
    public void theCodeSentByTheServerSetsTheNewPassword() throws Exception {
        App app = App.home();
        JsonObject user = new JsonObject();
        user.addProperty("user_id", "2001");
        user.addProperty("mobile", "13700000001");
        user.addProperty("password", "oldpass");
        synchronized (app.server) {
            app.server.state.getAsJsonArray("users").add(user);
        }
        app.run("click rl_personal_center", "click rl_personal_info", "click tv_forget_pwd",
                "type et_input_phone 13700000001", "click bt_next");
        assertEquals(ForgetAuthCodeActivity.class, app.device.top().getClass());
        // The code is read only after bt_next, the step that asked the server to send it.
        String code = code(app, "13700000001");
        assertTrue(app.server.log.contains("SMS to 13700000001: verify code " + code));
        // The leading x makes the code wrong while both passwords are valid, so only the
        // wrong-code toast can result.
        app.run("type et_auth_code x" + code, "type et_new_pwd newpass", "type et_confirm_new_pwd newpass", "click bt_auth_code_submit");
        assertTrue(app.printed().contains("toast: 验证码不正确"));
        // The right code with a three-letter password fails the 6-to-16 length rule.
        app.run("type et_auth_code " + code, "type et_new_pwd new", "type et_confirm_new_pwd new", "click bt_auth_code_submit");
        assertTrue(app.printed().contains("toast: 密码长度为6到16位"));
        app.run("type et_new_pwd newpass", "type et_confirm_new_pwd newpass", "click bt_auth_code_submit");
        assertEquals(LoginActivity.class, app.device.top().getClass());
        synchronized (app.server) {
            // user is the very object added to the users array, so the server's change shows on
            // it.
            assertEquals("newpass", user.get("password").getAsString());
        }

        app.run("type edt_phone 13700000001", "type edt_pwd newpass", "click bt_login");
        assertEquals(HomePageActivity.class, app.device.top().getClass());
        app.run("click rl_personal_info", "click btn_actionbar_right", "click rl_modify_pwd", "type et_input_phone 13700000001", "click bt_next");
        // The profile route opens the code screen with type 2, where the forgotten-password route
        // uses type 1.
        assertEquals(2, app.device.top().getIntent().getIntExtra("type", 0));
        // The code is read again after this second bt_next, so it is whatever the server stored
        // for this send.
        app.run("type et_auth_code " + code(app, "13700000001"), "type et_new_pwd changed1", "type et_confirm_new_pwd changed1", "click bt_auth_code_submit");
        assertEquals(PersonalInfoEditActivity.class, app.device.top().getClass());
        synchronized (app.server) {
            assertEquals("changed1", user.get("password").getAsString());
        }
    }
}
