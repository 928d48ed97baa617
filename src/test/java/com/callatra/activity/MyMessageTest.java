/*
 * Adds 21 messages for user 1001 to the server state, opens the message list, and checks the
 * expand toggle and paging. The list shows 20 rows at first. One pull-up brings it to 24, and a
 * second pull-up adds none and prints the no-more notice. reseed runs after each test because the
 * test grows the server state.
 */
package com.callatra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.dralania.start.App;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Messages: the user's list a page of 20 at a time, newest first; a tap on a long one opens and closes it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyMessageTest {

    /**
     * The test adds messages to app.server.state, so this runs after it.
     */
    @After
    public void reseed() throws Exception {
        App.reseed();
    }

    @Test
    public void messagesPageByPullingUpAndALongOneOpensAndCloses() throws Exception {
        App app = App.loggedIn();
        // i runs from 10 to 30, giving 21 messages whose ctime days 10 to 30 are all valid dates
        // in one month.
        for (int i = 10; i < 31; i++) {
            JsonObject m = new JsonObject();
            m.addProperty("user_id", "1001");
            m.addProperty("title", "通知" + i);
            m.addProperty("content", "第" + i + "条");
            m.addProperty("ctime", "2026-11-" + i + " 08:00");
            app.server.state.getAsJsonArray("messages").add(m);
        }
        app.run("click rl_personal_center", "click tv_my_message");
        ListView list = (ListView) app.device.find("lv_message");
        assertEquals(20, list.getAdapter().getCount());
        TextView title = (TextView) app.device.find("tv_title");
        // The first row is a message already in the server state, not one of those seeded here,
        // whose titles all begin with 通知.
        assertEquals("模考开放", title.getText().toString());

        TextView content = (TextView) app.device.find("tv_content");
        // Collapsed content is capped at two lines, and each tap on the title toggles it.
        assertEquals(2, content.getMaxLines());
        app.run("click tv_title");
        assertTrue(((TextView) app.device.find("tv_content")).getMaxLines() > 2);
        app.run("click tv_title");
        assertEquals(2, ((TextView) app.device.find("tv_content")).getMaxLines());

        app.run("pull refresh_view up");
        // The count goes from 20 to 24: the second page adds 4 rows.
        assertEquals(24, list.getAdapter().getCount());
        // Reads and discards the output so far, so the later printed() check sees only what
        // follows the second pull.
        app.printed();
        app.run("wait 1", "pull refresh_view up");
        assertEquals(24, list.getAdapter().getCount());
        assertTrue(app.printed().contains("没有更多了"));
    }
}
