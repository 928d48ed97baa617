/*
 * Registers a new account through the app and checks the fields stored on the server. It also
 * checks that a profile copy kept in preferences is sent later by the home screen. user is reused
 * by other tests to find a user record by mobile under the server lock. The now_add_info
 * preference map holds a pending profile copy, and both tests expect it to be empty at the end.
 */
package com.callatra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import com.callatra.prefs.SharedPrefsHelper;
import com.dralania.start.App;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Registering from the login screen: the code, the two passwords, the choice lists, the avatar, the account and its profile copy. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    /**
     * Scans the users array and returns the first record with this mobile, or null when none
     * matches. It returns the object itself, so callers see later server changes on it. A record
     * without a mobile field would fail on getAsString.
     */
    static JsonObject user(App app, String mobile) {
        synchronized (app.server) {
            for (JsonElement e : app.server.state.getAsJsonArray("users")) {
                if (e.getAsJsonObject().get("mobile").getAsString().equals(mobile)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    @Test
    public void anAccountIsMadeFromTheChoicesAndTheAvatar() throws Exception {
        App app = App.home();
        // The first tap, with no phone typed, is expected to give only the empty-phone toast.
        app.run("click rl_personal_center", "click rl_personal_info", "click bt_register", "click bt_auth_code");
        assertTrue(app.printed().contains("toast: 手机号不能为空"));
        app.run("type et_phone 13900000009", "click bt_auth_code");
        assertTrue(app.printed().contains("toast: 验证码已发送"));
        String code;
        // The code is read from verify_codes under the server's lock, as it is for every read of
        // the server state.
        synchronized (app.server) {
            code = app.server.state.getAsJsonObject("verify_codes").get("13900000009").getAsString();
        }
        // Right code but mismatched passwords: only the mismatch toast is expected, and the screen
        // stays.
        app.run("type et_auth_code " + code, "type et_input_pwd secret1", "type et_again_input_pwd secret2", "click bt_next");
        assertTrue(app.printed().contains("toast: 两次输入的密码不一致"));
        app.run("type et_again_input_pwd secret1", "click bt_next");
        assertEquals(RegisterInfoActivity.class, app.device.top().getClass());

        // Each click opens lv_register_select and each item picks a row, with rl_university taking
        // two picks in a row. These indexes decide the ids checked below: now_id 311 and
        // now_major_id 3.
        app.run("click rl_university", "item lv_register_select 1", "item lv_register_select 0",
                "click rl_university_major", "item lv_register_select 2",
                "click rl_exams_university", "item lv_register_select 0",
                "click rl_exams_major", "item lv_register_select 1",
                "click rl_exams_time", "item lv_register_select 0");
        app.run("show");
        String shown = app.printed();
        // 2027 is what row 0 of the exam-time list shows.
        assertTrue(shown, shown.contains("华东师范大学") && shown.contains("2027"));
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A blank 640x480 PNG is enough, since only the upload is checked, not the image.
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        app.run("click iv_register_photo", "click tv_pop_select_photo", "pick " + picture, "type et_nickname 新同学", "click bt_complete");
        assertEquals(LoginActivity.class, app.device.top().getClass());
        assertTrue(app.printed().contains("toast: 注册成功"));

        JsonObject user = user(app, "13900000009");
        synchronized (app.server) {
            assertEquals("secret1", user.get("password").getAsString());
            assertEquals("311", user.get("now_id").getAsString());
            assertEquals("3", user.get("now_major_id").getAsString());
            assertEquals("新同学", user.get("nickname").getAsString());
            // Only the upload path prefix is fixed; the server chooses the file name.
            assertTrue(user.get("avatar").getAsString().startsWith("http://api.example:8026/Uploads/avatar/"));
            // The profile copy is keyed by the new user's id and repeats the mobile and the
            // school.
            JsonObject profile = app.server.state.getAsJsonObject("profiles").getAsJsonObject(user.get("user_id").getAsString());
            assertEquals("13900000009", profile.get("shoujihao").getAsString());
            assertEquals("华东师范大学", profile.get("benke").getAsString());
        }
        // An empty map means no profile copy is left pending after a successful registration.
        assertTrue(SharedPrefsHelper.loadMap(RuntimeEnvironment.getApplication(), "now_add_info").isEmpty());
    }

    @Test
    public void aProfileCopyThatFailedIsSentAgainByTheHomeScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A pending add for user 1001, in the form kept when a profile copy has not yet reached
        // the server.
        Map<String, String> kept = new HashMap<>();
        kept.put("type", "add");
        kept.put("id", "1001");
        kept.put("shoujihao", "13800000000");
        SharedPrefsHelper.saveMap(context, "now_add_info", kept);
        // Starting the app reaches the home screen, which sends the kept copy, so the server now
        // holds a profile for 1001 with this mobile.
        App app = App.home();
        synchronized (app.server) {
            assertEquals("13800000000", app.server.state.getAsJsonObject("profiles").getAsJsonObject("1001").get("shoujihao").getAsString());
        }
        // The kept map is cleared once sent, so it isn't sent again.
        assertTrue(SharedPrefsHelper.loadMap(context, "now_add_info").isEmpty());
    }
}
