package com.callatra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.callatra.prefs.SharedPrefsHelper;
import com.dralania.start.App;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The score estimate, opened from the start configuration's banner: its exercise stays behind the share gate. */
@RunWith(RobolectricTestRunner.class)
public class ScoreEstimateTest {
    @Test
    public void theEstimateOpensFromTheBannerAndStaysLockedWhenTheShareFails() throws Exception {
        JsonObject start = App.prepare().getAsJsonObject("start");
        start.addProperty("book", "{\"type\":\"4\",\"hidden\":\"0\",\"img\":\"\"}");
        try {
            App app = App.loggedIn().run("click rl_question_database", "click iv_buy_book");
            assertEquals(EstimateExplainActivity.class, app.device.top().getClass());
            // the exercise waits for two shares: the tap opens the share dialog, and the stand-in's share fails
            app.run("click btn_start");
            assertNotNull(app.device.find("widget_share_qq"));
            app.run("click widget_share_qq");
            assertEquals(0, SharedPrefsHelper.getIntPref("gufenShare", RuntimeEnvironment.getApplication(), 0));
            assertEquals(EstimateExplainActivity.class, app.device.top().getClass());
        } finally {
            start.addProperty("book", "");
        }
    }
}
