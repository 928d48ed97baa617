/*
 * Drives the personal centre tab through the App harness, first logged out and then after a login
 * made from it. It checks the name, the exam countdown, the message dot that a push shows and a
 * visit clears, each link's activity, and the avatar viewer. App.reseed runs after every test,
 * since the second test logs in and changes the server's first user.
 */
package com.callatra.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.callatra.activity.DataMigrationActivity;
import com.callatra.activity.LoginActivity;
import com.callatra.activity.MyCircleActivity;
import com.callatra.activity.MyMessageActivity;
import com.callatra.activity.MyQuestionActivity;
import com.callatra.activity.MyStoreActivity;
import com.callatra.activity.SetActivity;
import com.callatra.activity.ViewPagerActivity;
import com.dralania.R;
import com.dralania.start.App;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The personal centre tab: the profile, the days to the exam, the message dot, its links and the avatar. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterTest {

    @After
    public void reseed() throws Exception {
        App.reseed();
    }

    @Test
    public void loggedOutItPromptsToLogInAndShowsNoDotBeforeSomethingIsNew() throws Exception {
        App app = App.home().run("click rl_personal_center");
        assertEquals("点击登录", ((TextView) app.device.find("tv_username")).getText().toString());
        for (int dot : new int[] {R.id.iv_message_new, R.id.iv_comment_me_per_new, R.id.iv_tv_3_new}) {
            // All three new-item dots start INVISIBLE, which keeps their space, rather than GONE.
            assertEquals(View.INVISIBLE, app.bottom().findViewById(dot).getVisibility());
        }
        app.run("click tv_username");
        assertEquals(LoginActivity.class, app.device.top().getClass());
    }

    @Test
    public void theProfileCountdownDotAndLinksOfALoggedInUser() throws Exception {
        // While logged out, a link leads to the login screen first.
        App app = App.home().run("click rl_personal_center", "click tv_my_comment");
        assertEquals(LoginActivity.class, app.device.top().getClass());
        JsonObject user = app.server.state.getAsJsonArray("users").get(0).getAsJsonObject();
        // The avatar is set on the server before the login, so the user that the login returns has
        // it.
        user.addProperty("avatar", "http://api.example:8026/Uploads/avatar/1.jpg");
        app.run("type edt_phone 13800000000", "type edt_pwd 123456", "click bt_login");

        app = App.home().run("click rl_personal_center");
        assertEquals("考研人", ((TextView) app.device.find("tv_username")).getText().toString());
        // The count is taken from today at run time, so the expected text matches on any day.
        long days = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.of(2027, 12, 24));
        assertEquals("距离考研" + days + "天", ((TextView) app.device.find("tv_exam_day")).getText().toString());

        // The push extra is itself a JSON string that holds type 7, hence the escaped quotes.
        app.run("push cn.jpush.android.intent.NOTIFICATION_RECEIVED {\"cn.jpush.android.EXTRA\":\"{\\\"type\\\":7}\"}");
        assertEquals(View.VISIBLE, app.device.find("iv_message_new").getVisibility());
        app.run("click tv_my_message");
        assertEquals(MyMessageActivity.class, app.device.top().getClass());
        app.run("back");
        // Opening the messages and coming back clears the dot.
        assertEquals(View.INVISIBLE, app.bottom().findViewById(com.dralania.R.id.iv_message_new).getVisibility());

        Object[][] links = {{"tv_set", SetActivity.class}, {"tv_my_comment", MyQuestionActivity.class},
                {"tv_comment_me", MyCircleActivity.class}, {"tv_my_course", MyStoreActivity.class},
                {"tv_data_migration", DataMigrationActivity.class}};
        // Each link is tapped, checked and left with back, so the tab is on top again for the next
        // link.
        for (Object[] link : links) {
            app.run("click " + link[0]);
            assertEquals(link[1], app.device.top().getClass());
            app.run("back");
        }
        app.run("click mycenter_icon");
        assertEquals(ViewPagerActivity.class, app.device.top().getClass());
        // The viewer gets one URL: the avatar's, with "_b" added before the extension.
        assertEquals(Arrays.asList("http://api.example:8026/Uploads/avatar/1_b.jpg"),
                app.device.top().getIntent().getStringArrayListExtra("list"));
    }
}
