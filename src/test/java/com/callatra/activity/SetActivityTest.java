/*
 * Works through the settings screen of a logged-in app in one test, so each step starts from the
 * state the earlier ones left. Push is checked by sending the same opened-notification broadcast
 * with the setting off and then on. The version check is driven by raising version_code in the
 * server state. Logout is checked through the note a queued SubmitNotesBean leaves on the server.
 * The server state is read and changed only under its lock.
 */
package com.callatra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.webkit.WebView;

import com.callatra.ProjectApp;
import com.callatra.bean.SubmitNotesBean;
import com.callatra.prefs.SharedPrefsHelper;
import com.dralania.start.App;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The settings: push off (no push reaches the app) and on again, the introduction, feedback, a newer version, the answer records again, and logging out after the pending records are posted. */
@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {
    @Test
    public void eachSettingDoesItsWorkAndLogOutPostsThePendingRecordsFirst() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        App app = App.loggedIn();
        app.run("click tv_set", "click checkBox_msg");
        assertEquals(SetActivity.class, app.device.top().getClass());
        // The default passed is true, so false can only be the value the click stored.
        assertFalse(SharedPrefsHelper.getBooleanPref("is_jpush", true, context));
        // An opened notification whose extra has type 16, which with push on opens the message
        // list.
        String push = "push cn.jpush.android.intent.NOTIFICATION_OPENED {\"cn.jpush.android.EXTRA\":\"{\\\"type\\\":16}\"}";
        app.run(push);
        // With push off the broadcast changes nothing, and the settings screen stays on top.
        assertEquals(SetActivity.class, app.device.top().getClass());
        app.run("click checkBox_msg", push);
        assertEquals(MyMessageActivity.class, app.device.top().getClass());
        app.run("back", "click tv_set");

        app.run("click tv_function_Introduction");
        assertEquals(WebViewActivity.class, app.device.top().getClass());
        String page = shadowOf((WebView) app.device.find("wv_web")).getLastLoadedUrl();
        // The shadow WebView fetches nothing, so the page is read from its URL directly to check
        // its content.
        assertTrue(new String(new URL(page).openStream().readAllBytes(), StandardCharsets.UTF_8).contains("功能介绍"));
        app.run("back", "click tv_feedback", "click btn_actionbar_right");
        // Sending with an empty field only toasts, and the screen stays.
        assertTrue(app.printed().contains("toast: 请填写反馈内容"));
        app.run("type et_feedback_content 题目加载慢", "click btn_actionbar_right");
        assertEquals(SetActivity.class, app.device.top().getClass());
        synchronized (app.server) {
            assertTrue(app.server.state.getAsJsonArray("feedback").toString().contains("题目加载慢"));
            // A version_code of 99 makes the next version check find a newer version and open the
            // update screen.
            app.server.state.getAsJsonObject("version").addProperty("version_code", 99);
        }

        app.run("click tv_versions");
        assertEquals(ForceUpdateActivity.class, app.device.top().getClass());
        app.run("click bt_update_later");
        synchronized (app.server) {
            app.server.state.getAsJsonObject("version").addProperty("version_code", 1);
            JsonObject records = new JsonObject();
            records.add("answer", JsonParser.parseString("{\"3\":{\"question_id\":3,\"answer\":\"B\"}}"));
            // records is replaced by a fresh object, so user 1001's entry holds only this answer B
            // for question 3, which tv_update_answered then loads.
            app.server.state.add("records", new JsonObject());
            app.server.state.getAsJsonObject("records").add("1001", records);
        }
        app.run("click tv_update_answered");
        assertEquals("B", ProjectApp.getDaoSession(context).getAnsweredQuestionBeanDao().load(3L).getAnswer());

        // A note queued for posting, which logout must send before the user id is cleared.
        ProjectApp.getDaoSession(context).getSubmitNotesBeanDao().insertOrReplace(new SubmitNotesBean(4L, "退出前的笔记"));
        app.run("click tv_exit", "click widget_confirm_positive");
        assertEquals(HomePageActivity.class, app.device.top().getClass());
        synchronized (app.server) {
            // The posted note is stored under records, then 1001, then note, keyed by its id 4.
            assertEquals("退出前的笔记", app.server.state.getAsJsonObject("records").getAsJsonObject("1001")
                    .getAsJsonObject("note").getAsJsonObject("4").get("content").getAsString());
        }
        // Logging out leaves user_id as the empty string.
        assertEquals("", SharedPrefsHelper.getStringPref("user_id", context, ""));
        assertFalse(SharedPrefsHelper.getBooleanPref("is_choose_tiku_117", true, context));   // the next start keeps the question bank
    }
}
