/*
 * Edits the stub server's start configuration, notice and version in place, then relaunches the
 * app with launchAgain() to see what the home screen opens. App.reseed() runs after each test
 * because every test here changes that shared state. Covered are the welcome picture's targets by
 * type, the login asked without an account, the notice's times and second limits, a forced update
 * and the exit confirmation.
 */
package com.callatra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.callatra.activity.purchase.GoodsHomeActivity;
import com.callatra.prefs.SharedPrefsHelper;
import com.dralania.start.App;
import com.example.psygarden.activity.CircleTopicDetailActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home screen as the start opens it: the start's configuration, the notice, a forced update, leaving. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    @After
    public void reseed() throws Exception {
        App.reseed();
    }

    /**
     * Returns the live start object, so properties added to it are what the next launch is served.
     */
    private static JsonObject start(App app) {
        return app.server.state.getAsJsonObject("start");
    }

    @Test
    public void aTapOnTheWelcomePictureOpensTheConfiguredScreen() throws Exception {
        App app = App.loggedIn();
        // Each pair maps a class_name type to the activity its tap must open. The same id, cate_id
        // and web_url are given for every type.
        String[][] types = {{"3", GoodsHomeActivity.class.getName()}, {"4", EstimateExplainActivity.class.getName()},
                {"5", CircleTopicDetailActivity.class.getName()}, {"6", MyMessageActivity.class.getName()},
                {"10", WebViewActivity.class.getName()}};
        for (String[] type : types) {
            start(app).addProperty("class_name", "{\"type\":\"" + type[0] + "\",\"id\":\"1\",\"cate_id\":\"1\","
                    + "\"web_url\":\"http://www.studysite.example/a.html\"}");
            app.launchAgain().run("click image_bottom");
            assertEquals(type[0], type[1], app.device.top().getClass().getName());
            // The target opens over HomePageActivity, which stays at the bottom of the stack.
            assertEquals(HomePageActivity.class, app.bottom().getClass());
        }
        // without an account the tap asks for a login first
        SharedPrefsHelper.setStringPref("user_id", "", RuntimeEnvironment.getApplication());
        assertEquals(LoginActivity.class, app.launchAgain().run("click image_bottom").device.top().getClass());
        // without a target the picture's own web page opens, with no login asked
        start(app).addProperty("class_name", "");
        // With class_name empty, the opened screen gets the picture's activity.html as its url
        // extra.
        assertEquals("http://www.studysite.example/activity.html",
                app.launchAgain().run("click image_bottom").device.top().getIntent().getStringExtra("url"));
    }

    @Test
    public void theNoticeShowsAsOftenAsItsTimesAndSecondsAllow() throws Exception {
        App app = App.home();
        JsonObject notice = start(app).getAsJsonObject("notice");
        notice.addProperty("web_url", "http://www.studysite.example/notice1.html");
        // With times 1 the notice opens ADWebActivity on the first launch only, and the second
        // launch stays on the home screen.
        notice.addProperty("times", 1);
        assertEquals(ADWebActivity.class, app.launchAgain().run("wait 7").device.top().getClass());
        assertEquals(HomePageActivity.class, app.launchAgain().run("wait 7").device.top().getClass());

        notice.addProperty("times", 0);
        // With times 0 and second 3600, the notice already shown does not return, but a new
        // web_url shows on the next launch.
        notice.addProperty("second", 3600);
        assertEquals(HomePageActivity.class, app.launchAgain().run("wait 7").device.top().getClass());
        notice.addProperty("web_url", "http://www.studysite.example/notice2.html");
        assertEquals(ADWebActivity.class, app.launchAgain().run("wait 7").device.top().getClass());

        // With second 0, notice2, shown on the previous launch, opens again.
        notice.addProperty("second", 0);
        assertEquals(ADWebActivity.class, app.launchAgain().run("wait 7").device.top().getClass());
    }

    @Test
    public void aForcedUpdateTakesTheHomeScreenOver() throws Exception {
        App app = App.home();
        // A version_code of 99 with is_force_update "1" makes the start open ForceUpdateActivity,
        // which back cannot leave and whose later button is hidden.
        app.server.state.getAsJsonObject("version").addProperty("version_code", 99);
        app.server.state.getAsJsonObject("version").addProperty("is_force_update", "1");
        app.launchAgain().run("wait 7");
        assertEquals(ForceUpdateActivity.class, app.device.top().getClass());
        app.run("back");
        assertEquals(ForceUpdateActivity.class, app.device.top().getClass());
        assertEquals(View.GONE, app.device.top().findViewById(com.dralania.R.id.bt_update_later).getVisibility());
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        App app = App.home().run("back");
        app.printed();
        app.run("show");
        assertTrue(app.printed().contains("确定要退出吗？"));
        // The negative button keeps the home screen. The positive one finishes it, or leaves no
        // activity on top.
        app.run("click widget_confirm_negative");
        assertEquals(HomePageActivity.class, app.device.top().getClass());
        app.run("back", "click widget_confirm_positive");
        assertTrue(app.device.top() == null || app.device.top().isFinishing());
    }
}
