package com.callatra.activity.askbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.dralania.start.App;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ask bar: its hosts, following them, my ask bar, a host's questions and a question's replies. */
@RunWith(RobolectricTestRunner.class)
public class AskBarTest {

    private static App askBars() throws Exception {
        App app = App.loggedIn().run("click rl_question_database", "click tv_doubt");
        assertEquals(AskBarActivity.class, app.device.top().getClass());
        return app;
    }

    private static ListView list(App app, String id) throws Exception {
        return (ListView) app.device.find(id);
    }

    private static JsonObject bar(App app, int index) {
        return app.server.state.getAsJsonObject("askbar").getAsJsonArray("bars").get(index).getAsJsonObject();
    }

    @Test
    public void askBarsPageAndFollowAndUnfollow() throws Exception {
        App app = askBars();
        assertEquals(10, list(app, "refresh_listview").getCount());
        app.printed();
        app.run("click guanzhu", "wait 1");
        assertTrue(app.printed().contains("toast: 关注成功"));
        assertEquals("[\"2001\",\"1001\"]", bar(app, 0).getAsJsonArray("followers").toString());
        assertEquals("√ 已关注", ((TextView) app.device.find("guanzhu")).getText().toString());
        app.run("click guanzhu", "wait 1");
        assertTrue(app.printed().contains("toast: 取消关注成功"));
        assertEquals("[\"2001\"]", bar(app, 0).getAsJsonArray("followers").toString());
        assertEquals("+ 关注", ((TextView) app.device.find("guanzhu")).getText().toString());

        app.run("pull refresh_view up", "wait 1");
        assertEquals(12, list(app, "refresh_listview").getCount());
    }
}
