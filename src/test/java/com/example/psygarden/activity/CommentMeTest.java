/*
 * Posts a comment, adds another user's reply to it straight into the server's JSON state, then
 * checks each list through the text that show prints. The reply must appear under comments on me,
 * reached both from the question and from MyQuestionActivity, and the posted comment only under my
 * comments. Each App.run step acts on whichever activity the previous step left on top, so the
 * order of the steps matters.
 */
package com.example.psygarden.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.callatra.activity.CommentListTest;
import com.callatra.activity.MyQuestionActivity;
import com.dralania.start.App;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Comments on me (from a question's comments, then from the personal centre's MyQuestionActivity) and my comments (from MyQuestionActivity). */
@RunWith(RobolectricTestRunner.class)
public class CommentMeTest {
    @Before
    public void clicksAreNotDoubleTaps() throws Exception {
        new CommentListTest().clicksAreNotDoubleTaps();
    }

    @Test
    public void commentsOnMeAndMyCommentsAreListed() throws Exception {
        App app = CommentListTest.comments("13800000000");
        // Posts a comment; stored() later finds it in the server state by this text, so that its
        // comment_id can be copied into reply_to.
        app.run("click btn_comment", "type widget_input_text 我来说两句", "click widget_input_send");
        JsonObject answer = new JsonObject();   // another user answers it from his phone
        for (String[] kv : new String[][]{{"comment_id", "90"}, {"question_id", "1"}, {"user_id", "1003"}, {"nickname", "学长"},
                {"avatar", ""}, {"exam_now_name", ""}, {"content", "说得好"}, {"publish_time", "2026-12-02 10:00"},
                {"reply_to", CommentListTest.stored(app, "comments", "我来说两句").get("comment_id").getAsString()}, {"to_user_id", "1001"}}) {
            answer.addProperty(kv[0], kv[1]);
        }
        answer.add("diggers", new JsonArray());
        // Locks the server object while changing its shared state, so the edit does not interleave
        // with other code that locks the same object.
        synchronized (app.server) {
            app.server.state.getAsJsonArray("comments").add(answer);
        }

        app.run("click questiondetails_btn_centerMsg");
        assertEquals(CommentMeActivity.class, app.device.top().getClass());
        // Drops what was printed so far, so that shown below holds only the output of show.
        app.printed();
        app.run("show");
        String shown = app.printed();
        assertTrue(shown, shown.contains("评论我") && shown.contains("说得好") && !shown.contains("客观实在性是物质的唯一特性"));

        // Backs out of the screens opened so far, then reaches my comments through the personal
        // centre.
        app.run("back", "back", "back", "back", "click rl_personal_center", "click tv_my_comment");
        assertEquals(MyQuestionActivity.class, app.device.top().getClass());
        app.run("click tv_my_comment");
        app.printed();
        app.run("show");
        shown = app.printed();
        assertTrue(shown, shown.contains("我的评论") && shown.contains("我来说两句") && !shown.contains("说得好"));

        app.run("back", "click tv_comment_me");
        app.printed();
        app.run("show");
        shown = app.printed();
        assertTrue(shown, shown.contains("评论我") && shown.contains("说得好") && !shown.contains("我来说两句"));
    }
}
