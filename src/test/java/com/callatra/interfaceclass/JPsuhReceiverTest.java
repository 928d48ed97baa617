/*
 * Feeds push intents to the app through the device's "push" command and checks how the receiver
 * reacts. Received notifications of types 2 and 3 set new-comment flags and show the comment dot.
 * Opened notifications start their screens on top of the home screen. A type 1 notification forces
 * a re-login that clears the push alias and the stored user id. Once logged out, an opened
 * notification leaves the login screen on top. Because logging in and out changes server state,
 * each test is followed by a reseed.
 */
package com.callatra.interfaceclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.callatra.activity.ADActivity;
import com.callatra.activity.EstimateExplainActivity;
import com.callatra.activity.ExitLoginDialogActivity;
import com.callatra.activity.HomePageActivity;
import com.callatra.activity.LoginActivity;
import com.callatra.activity.MyMessageActivity;
import com.callatra.activity.WebViewActivity;
import com.callatra.activity.purchase.GoodsHomeActivity;
import com.callatra.prefs.SharedPrefsHelper;
import com.dralania.start.App;
import com.example.psygarden.activity.CircleTopicDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push messages as the start's push command delivers them: flags and dots, the screens they open, the alias. */
@RunWith(RobolectricTestRunner.class)
public class JPsuhReceiverTest {

    @After
    public void reseed() throws Exception {
        // Puts the shared server back to its seed, so the login and logout made here don't carry
        // into the next test.
        App.reseed();
    }

    /**
     * Builds a device command in which the payload is a JSON string value under the EXTRA key, so
     * its quotes must be escaped. For example, "{\"type\":2}" with NOTIFICATION_RECEIVED becomes
     * push cn.jpush.android.intent.NOTIFICATION_RECEIVED
     * {"cn.jpush.android.EXTRA":"{\"type\":2}"}.
     */
    private static String push(String action, String payload) {
        return "push cn.jpush.android.intent." + action + " {\"cn.jpush.android.EXTRA\":\"" + payload.replace("\"", "\\\"") + "\"}";
    }

    @Test
    public void eachTypeSetsItsFlagOrOpensItsScreenAndTheAliasFollowsTheLogin() throws Exception {
        App app = App.loggedIn();
        // Logging in has registered a non-empty alias with the push service; the re-login case
        // later expects it to be emptied.
        assertTrue(JPushInterface.alias.length() > 0);

        app.run(push("NOTIFICATION_RECEIVED", "{\"type\":2}"), push("NOTIFICATION_RECEIVED", "{\"type\":3}"));
        assertTrue(SharedPrefsHelper.getBooleanPref("question_comment_new", false, RuntimeEnvironment.getApplication()));
        assertTrue(SharedPrefsHelper.getBooleanPref("circle_comment_new", false, RuntimeEnvironment.getApplication()));
        // The dot on the home screen is the visible result of the flags just set.
        assertEquals(View.VISIBLE, app.device.find("iv_comment_me_new").getVisibility());

        // Each row pairs an opened-notification payload with the activity class it must bring to
        // the top.
        Object[][] opened = {{"{\"type\":5,\"img_url\":\"\",\"web_url\":\"http://www.studysite.example/ad.html\"}", ADActivity.class},
                {"{\"type\":6,\"web_url\":\"http://www.studysite.example/a.html\",\"title\":\"活动\"}", WebViewActivity.class},
                {"{\"type\":13,\"id\":\"1\"}", GoodsHomeActivity.class}, {"{\"type\":14}", EstimateExplainActivity.class},
                {"{\"type\":15,\"id\":\"1\",\"cate_id\":\"1\"}", CircleTopicDetailActivity.class},
                {"{\"type\":16}", MyMessageActivity.class}, {"{\"type\":20,\"web_url\":\"http://www.studysite.example/b.html\"}", WebViewActivity.class}};
        for (Object[] o : opened) {
            app.run(push("NOTIFICATION_OPENED", (String) o[0]));
            // The payload is the assertion message, so a failure names the row that went wrong.
            assertEquals((String) o[0], o[1], app.device.top().getClass());
            // The opened screen sits above the home screen rather than replacing it.
            assertEquals(HomePageActivity.class, app.bottom().getClass());
            // Going back closes the opened screen, so every row starts again from the home screen.
            app.run("back");
        }

        // Type 1 reports a login on another device and brings up the exit-login dialog.
        app.run(push("NOTIFICATION_OPENED", "{\"type\":1,\"secret\":\"other\",\"message\":\"您的账号已在其他设备登录\"}"));
        assertEquals(ExitLoginDialogActivity.class, app.device.top().getClass());
        app.run("click btn_re_login");
        assertEquals(LoginActivity.class, app.device.top().getClass());
        // Logging out through the dialog clears the alias, and the next line shows it also empties
        // the stored user id.
        assertEquals("", JPushInterface.alias);
        assertEquals("", SharedPrefsHelper.getStringPref("user_id", RuntimeEnvironment.getApplication(), ""));

        // Back leaves the login screen. A type 16 push would otherwise open the messages screen,
        // but without a login the login screen comes up instead.
        app.run("back", push("NOTIFICATION_OPENED", "{\"type\":16}"));
        assertEquals(LoginActivity.class, app.device.top().getClass());
    }
}
