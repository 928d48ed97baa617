/*
 * Seeds server records for user 1001, then logs in through the personal centre three times. A
 * five-character password is rejected with the length toast, and a wrong password is refused with
 * user_id left empty. The right password stores the profile and secret in the preferences and
 * brings collections, notes and answers into the account's DaoSession. Each seeded record is keyed
 * by its id under its kind, and that same id loads it back from the local table.
 */
package com.callatra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.callatra.ProjectApp;
import com.callatra.bean.DaoSession;
import com.callatra.prefs.SharedPrefsHelper;
import com.dralania.start.App;
import com.dralania.stub.StubServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Logging in: the server checks the password, the profile goes to the preferences, the user's records come down into the user database. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Test
    public void theProfileIsStoredAndTheRecordsComeDown() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        App app = App.home();
        StubServer server = app.server;
        synchronized (server) {
            JsonObject records = new JsonObject();
            records.add("collection", JsonParser.parseString("{\"1\":{\"question_id\":1}}"));
            records.add("note", JsonParser.parseString("{\"2\":{\"question_id\":2,\"content\":\"我的笔记\"}}"));
            records.add("answer", JsonParser.parseString("{\"3\":{\"question_id\":3,\"answer\":\"A\"}}"));
            // records is replaced by a fresh object holding only user 1001's entry.
            server.state.add("records", new JsonObject());
            server.state.getAsJsonObject("records").add("1001", records);
        }
        app.run("click rl_personal_center", "click rl_personal_info", "type edt_phone 13800000000", "type edt_pwd 12345", "click bt_login");
        // Five characters is below the six to sixteen that the toast names.
        assertTrue(app.printed().contains("toast: 密码长度为6到16位"));
        app.run("type edt_pwd 654321", "click bt_login");
        assertTrue(app.printed().contains("toast: 密码错误"));
        assertEquals("", SharedPrefsHelper.getStringPref("user_id", context, ""));

        app.run("type edt_pwd 123456", "click bt_login");
        assertEquals(HomePageActivity.class, app.device.top().getClass());
        assertEquals("1001", SharedPrefsHelper.getStringPref("user_id", context, ""));
        assertEquals("北京师范大学", SharedPrefsHelper.getStringPref("now_name", context, ""));
        synchronized (server) {
            // The secret saved in the preferences must equal the one the server holds for its
            // first user, the one who logged in.
            JsonObject user = server.state.getAsJsonArray("users").get(0).getAsJsonObject();
            assertEquals(user.get("secret").getAsString(), SharedPrefsHelper.getStringPref("secret", context, ""));
        }
        DaoSession own = ProjectApp.getDaoSession(context);
        // Each record id becomes the row key in its local table: collection 1, note 2, answer 3.
        assertNotNull(own.getFavoritesBeanDao().load(1L));
        assertEquals("我的笔记", own.getNotesBeanDao().load(2L).getContent());
        assertEquals("A", own.getAnsweredQuestionBeanDao().load(3L).getAnswer());
        app.run("show");
        // The shown home screen must contain 考研人 after the profile is stored.
        assertTrue(app.printed().contains("考研人"));
    }
}
