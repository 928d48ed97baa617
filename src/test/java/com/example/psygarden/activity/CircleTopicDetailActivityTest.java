/*
 * Follows one topic through praise, collect and comment as user 1001, checking the server's JSON
 * after each step. Opening the topic must also add it to the local history store. The comment step
 * first sends empty text and expects a refusal on the reply screen. It then sends text and expects
 * to return to the detail screen with the new comment last in the array.
 */
package com.example.psygarden.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.callatra.ProjectApp;
import com.dralania.start.App;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A topic: praise it, collect it and comment on it (an empty comment is refused); it goes into the history. */
@RunWith(RobolectricTestRunner.class)
public class CircleTopicDetailActivityTest {
    @Test
    public void praisesCollectsAndCommentsOnATopic() throws Exception {
        App app = App.loggedIn();
        app.run("click rl_circle", "wait 1", "item lv_circle_chance 0", "wait 1", "item lv_circle_topic_list 1", "wait 1");
        assertEquals(CircleTopicDetailActivity.class, app.device.top().getClass());
        // The history entry is keyed by the topic id as a string; topic 2 is the one row 1 opens.
        assertNotNull(ProjectApp.getDaoSession(app.device.top()).getCircleTopicHistoryBeanDao().load("2"));
        JsonObject circle = app.server.state.getAsJsonObject("circle");
        // Index 1 of the seed's topics is topic 2, the opened one.
        JsonObject topic = circle.getAsJsonArray("topics").get(1).getAsJsonObject();

        app.run("click commentList_item_tv_praise", "wait 1");
        assertTrue(topic.getAsJsonArray("praisers").contains(new JsonPrimitive("1001")));

        // Drops the output so far, so the next printed holds only the collect toast.
        app.printed();
        app.run("wait 1", "click iv_topic_detail_collect", "wait 1");
        assertTrue(app.printed().contains("toast: 收藏成功"));
        // Collects are stored as user:topic pairs, here user 1001 and topic 2.
        assertTrue(circle.getAsJsonArray("collects").contains(new JsonPrimitive("1001:2")));

        app.run("click tv_topic_detail_add_comment", "wait 1", "click include_btn_right_tv");
        assertEquals(CircleReplyActivity.class, app.device.top().getClass());
        // The empty reply is refused, and the reply screen stays on top.
        assertTrue(app.printed().contains("toast: 请输入回复内容"));
        app.run("wait 1", "type et_comment_content 我也是五十道", "click include_btn_right_tv", "wait 1");
        JsonArray comments = circle.getAsJsonArray("comments");
        JsonObject comment = comments.get(comments.size() - 1).getAsJsonObject();
        assertEquals("我也是五十道", comment.get("content").getAsString());
        assertEquals("1001", comment.get("user_id").getAsString());
        assertEquals(CircleTopicDetailActivity.class, app.device.top().getClass());
    }
}
