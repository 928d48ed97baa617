/*
 * Makes user 1001 the author of the second seeded topic and adds "1001:1" to the collects. It then
 * opens the lists of my circle and checks what each shows. The replies-to-me list is pulled down,
 * and the server log after that point must contain a request for page 1. Finally the collect is
 * removed on the server, and the collects list must show the empty toast instead of the topic it
 * had cached.
 */
package com.callatra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dralania.start.App;
import com.example.psygarden.activity.MyCollectTopicsActivity;
import com.example.psygarden.activity.MyTopicsActivity;
import com.example.psygarden.activity.ReplyTopicsActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My circle: my topics, my replies, replies to me and my collects, as the server keeps them; a pull-down reloads. */
@RunWith(RobolectricTestRunner.class)
public class MyCircleActivityTest {
    @Test
    public void listsMyTopicsRepliesAndCollects() throws Exception {
        App app = App.loggedIn();
        JsonObject circle = app.server.state.getAsJsonObject("circle");
        JsonObject topic = circle.getAsJsonArray("topics").get(1).getAsJsonObject();
        topic.addProperty("user_id", "1001");
        circle.getAsJsonArray("collects").add("1001:1");

        app.run("click rl_personal_center", "click tv_comment_me", "wait 1");
        assertEquals(MyCircleActivity.class, app.device.top().getClass());
        // Each pair is a tab id and a text its list must show: tv_1 my topics, tv_3 replies to me,
        // tv_4 my collects.
        String[][] lists = {{"tv_1", "选择题每天做多少"}, {"tv_3", "五十道差不多。"}, {"tv_4", "政治复习从哪一章开始"}};
        for (String[] list : lists) {
            app.printed();
            app.run("wait 1", "click " + list[0], "wait 1", "show");
            String shown = app.printed();
            assertTrue(shown, shown.contains(list[1]));
            app.run("back");
        }
        // replies to me: the reply without a quote shows none; a pull-down asks for page 1 again
        app.run("wait 1", "click tv_3", "wait 1");
        // The log size before the pull marks where the pull's requests begin, so only those are
        // searched for page=1.
        int asked = app.server.log.size();
        app.run("pull pfl_my_reply_topics_list down", "show");
        String replies = app.printed();
        assertTrue(replies, replies.contains("五十道差不多。") && !replies.contains("tv_circle_topic_detail_reply_nickname"));
        assertTrue(app.server.log.subList(asked, app.server.log.size()).toString().contains("page=1"));
        app.run("back");
        app.run("wait 1", "click tv_2", "wait 1", "show");
        assertEquals(ReplyTopicsActivity.class, app.device.top().getClass());
        // The reply shown on tv_3 must not appear among the replies on tv_2.
        assertTrue(!app.printed().contains("五十道差不多。"));
        app.run("back");

        // the last collect cancelled: the fresh page 1 replaces the collects shown from the cache
        circle.getAsJsonArray("collects").remove(new JsonPrimitive("1001:1"));
        app.printed();
        app.run("wait 1", "click tv_4", "wait 1", "show");
        assertEquals(MyCollectTopicsActivity.class, app.device.top().getClass());
        String shown = app.printed();
        // Both the empty toast and the missing topic are required, so the fresh empty page must
        // have replaced the cached list.
        assertTrue(shown, shown.contains("toast: 暂无数据") && !shown.contains("政治复习从哪一章开始"));
    }
}
