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

    private static JsonObject start(App app) {
        return app.server.state.getAsJsonObject("start");
    }

    @Test
    public void aTapOnTheWelcomePictureOpensTheConfiguredScreen() throws Exception {
        App app = App.loggedIn();
        String[][] types = {{"3", GoodsHomeActivity.class.getName()}, {"4", EstimateExplainActivity.class.getName()},
                {"5", CircleTopicDetailActivity.class.getName()}, {"6", MyMessageActivity.class.getName()},
                {"10", WebViewActivity.class.getName()}};
        for (String[] type : types) {
            start(app).addProperty("class_name", "{\"type\":\"" + type[0] + "\",\"id\":\"1\",\"cate_id\":\"1\","
                    + "\"web_url\":\"http://www.studysite.example/a.html\"}");
            App again = App.start().run("click image_bottom");
            assertEquals(type[0], type[1], again.device.top().getClass().getName());
            assertEquals(HomePageActivity.class, again.bottom().getClass());
        }
        // without an account the tap asks for a login first
        SharedPrefsHelper.setStringPref("user_id", "", RuntimeEnvironment.getApplication());
        assertEquals(LoginActivity.class, App.start().run("click image_bottom").device.top().getClass());
    }

    @Test
    public void theNoticeShowsAsOftenAsItsTimesAndSecondsAllow() throws Exception {
        App app = App.home();
        JsonObject notice = start(app).getAsJsonObject("notice");
        notice.addProperty("web_url", "http://www.studysite.example/notice1.html");
        notice.addProperty("times", 1);
        assertEquals(ADWebActivity.class, App.home().device.top().getClass());
        assertEquals(HomePageActivity.class, App.home().device.top().getClass());

        notice.addProperty("times", 0);
        notice.addProperty("second", 3600);
        assertEquals(HomePageActivity.class, App.home().device.top().getClass());
        notice.addProperty("web_url", "http://www.studysite.example/notice2.html");
        assertEquals(ADWebActivity.class, App.home().device.top().getClass());

        notice.addProperty("second", 0);
        assertEquals(ADWebActivity.class, App.home().device.top().getClass());
    }

    @Test
    public void aForcedUpdateTakesTheHomeScreenOver() throws Exception {
        App app = App.home();
        app.server.state.getAsJsonObject("version").addProperty("version_code", 99);
        app.server.state.getAsJsonObject("version").addProperty("is_force_update", "1");
        App again = App.home();
        assertEquals(ForceUpdateActivity.class, again.device.top().getClass());
        again.run("back");
        assertEquals(ForceUpdateActivity.class, again.device.top().getClass());
        assertEquals(View.GONE, again.device.top().findViewById(com.dralania.R.id.bt_update_later).getVisibility());
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        App app = App.home().run("back");
        app.printed();
        app.run("show");
        assertTrue(app.printed().contains("确定要退出吗？"));
        app.run("click widget_confirm_negative");
        assertEquals(HomePageActivity.class, app.device.top().getClass());
        app.run("back", "click widget_confirm_positive");
        assertTrue(app.device.top() == null || app.device.top().isFinishing());
    }
}
