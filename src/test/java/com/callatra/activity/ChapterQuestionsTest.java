/*
 * Drives the app through Device commands, from the question bank's chapter grid into a chapter's
 * question pager, and checks each effect in two places: the user's DAO session and the stub
 * server's JSON state. firstQuestion gives every test the same starting point, text reads a view's
 * text, and records copies one kind of the server's per-user records. Answers are queued locally
 * and go up on return only once the start's answer_count is reached; the third test lowers that
 * count to 1 and then puts it back.
 */
package com.callatra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.callatra.ProjectApp;
import com.callatra.bean.DaoSession;
import com.dralania.R;
import com.dralania.start.App;
import com.dralania.stub.StubServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A chapter's questions: the grid, then the pager where a question is answered, collected, noted, labelled and corrected. */
@RunWith(RobolectricTestRunner.class)
public class ChapterQuestionsTest {
    static String text(App app, String id) throws Exception {
        return ((TextView) app.device.find(id)).getText().toString();
    }

    /**
     * Holds the server's lock while reading and returns a deep copy, so the assertion sees a
     * snapshot that later server writes cannot change underneath it.
     */
    static JsonObject records(StubServer server, String kind) {
        synchronized (server) {
            return server.state.getAsJsonObject("records")
                    .getAsJsonObject("1001").getAsJsonObject(kind).deepCopy();
        }
    }

    /** The first chapter's question pager, logged in. */
    static App firstQuestion() throws Exception {
        // Opens the question bank, expands subject entries 1 and 2, taps the first question in the
        // grid, then waits so the pager can load.
        return App.loggedIn().run("click rl_question_database", "item elv_subject 1", "item elv_subject 2",
                "item questionList_GridView 0", "wait 1");
    }

    @Test
    public void aQuestionIsAnsweredCollectedNotedCorrectedAndUploadedOnReturn() throws Exception {
        App app = firstQuestion();
        Context context = RuntimeEnvironment.getApplication();
        DaoSession user = ProjectApp.getDaoSession(context);
        assertEquals(SubjectQuestionDetailActivity.class, app.device.top().getClass());

        // Choice 0 is A, a wrong answer: is_right is "0", the question lands in the wrong-answer
        // table under chapter 101, and one answer waits in the upload queue.
        app.run("item questiondetails_listView 0", "click questiondetails_btn_pushAnswer");
        assertTrue(text(app, "questiondetails_tv_statistics"), text(app, "questiondetails_tv_statistics").startsWith("统计：本题0人收藏"));
        assertEquals("0", user.getAnsweredQuestionBeanDao().load(1L).getIs_right());
        assertEquals("A", user.getAnsweredQuestionBeanDao().load(1L).getAnswer());
        assertEquals("101", user.getWrongBeanDao().load(1L).getChapter_id());
        assertEquals(1, user.getSubmitAnsweredQuestionBeanDao().count());
        assertTrue(text(app, "questiondetails_tv_contents").contains("客观实在性"));

        // printed() is called here and again at the share check, and the test relies on that
        // second call to hold what the QQ share printed.
        app.printed();
        app.run("click questiondetails_btn_collect");
        assertEquals("101", user.getFavoritesBeanDao().load(1L).getChapter_id());
        app.run("click questiondetails_btn_share", "click widget_share_qq");
        assertTrue(app.printed().contains("分享失败"));

        app.run("click questiondetails_btn_edit", "type et_note 客观实在性", "click btn_actionbar_right");
        assertEquals("客观实在性", user.getNotesBeanDao().load(1L).getContent());
        app.run("click iv_add_lable", "item gv_lable 0", "click bt_commit", "wait 1");
        assertEquals("[1]", app.server.state.getAsJsonObject("labels").getAsJsonObject("1").get("1001").toString());

        app.run("click tv_correction", "click btn_actionbar_right", "wait 1");
        assertEquals(QuestionCorrectionActivity.class, app.device.top().getClass());
        app.run("type et_feedback2 选项B的表述有误", "click btn_actionbar_right", "wait 1");
        JsonArray feedback = app.server.state.getAsJsonArray("feedback");
        // The correction is the newest entry, so it is read from the end of the feedback array.
        JsonObject correction = feedback.get(feedback.size() - 1).getAsJsonObject();
        assertEquals("correction", correction.get("type").getAsString());
        assertEquals("1", correction.get("question_id").getAsString());

        app.run("click rl_play");
        assertEquals(VideoPlayActivity.class, app.device.top().getClass());
        // Two backs leave the player and then the pager. After that, the first grid cell is red
        // for the wrong answer, and the collection and the note have reached the server.
        app.run("back", "back", "wait 1");
        assertEquals(SubjectQuestionListActivity.class, app.device.top().getClass());
        GridView grid = (GridView) app.device.find("questionList_GridView");
        View first = grid.getAdapter().getView(0, null, grid).findViewById(R.id.questionList_item_tv);
        assertEquals(R.drawable.drawable_quetionlist_red, shadowOf(first.getBackground()).getCreatedFromResId());
        assertTrue(records(app.server, "collection").has("1"));
        assertEquals("客观实在性", records(app.server, "note").getAsJsonObject("1").get("content").getAsString());
        // One answer stays queued: answers go up once the start's answer_count (5) is reached.
        assertEquals(1, user.getSubmitAnsweredQuestionBeanDao().count());
        // a redo drops it from the queue too, so no later upload brings it back
        app.run("click btn_actionbar_right", "click widget_confirm_positive", "wait 1");
        assertEquals(0, user.getSubmitAnsweredQuestionBeanDao().count());
    }

    @Test
    public void theAnswerAndExplanationShowOnlyOnceTheQuestionIsAnswered() throws Exception {
        App app = firstQuestion();
        String before = app.run("show").printed();
        assertTrue(before, before.contains("questiondetails_tv_childTitle") && !before.contains("[正确答案]")
                && !before.contains("[答案解析]") && !before.contains("rl_play"));

        // Choice 1 is B, the correct answer; after it, the answer line, the explanation and
        // rl_play appear in the printed tree.
        app.run("item questiondetails_listView 1", "click questiondetails_btn_pushAnswer");
        String after = app.run("show").printed();
        assertTrue(after, after.contains("[正确答案] B") && after.contains("[答案解析] 物质的唯一特性是客观实在性")
                && after.contains("rl_play"));
    }

    @Test
    public void answersGoUpOnReturnOnceTheLimitIsReachedAndARedoClearsThemLocallyAndOnTheServer() throws Exception {
        // Lowering answer_count to 1 makes a single answer enough to upload on return; the finally
        // block puts back 5, so other tests still find one answer queued.
        JsonObject start = App.prepare().getAsJsonObject("start");
        start.addProperty("answer_count", 1);
        try {
            App app = firstQuestion().run("item questiondetails_listView 1", "click questiondetails_btn_pushAnswer", "back", "wait 1");
            DaoSession user = ProjectApp.getDaoSession(RuntimeEnvironment.getApplication());
            // After back, the answer reached the server marked right, and the local queue is
            // empty.
            assertEquals("1", records(app.server, "answer").getAsJsonObject("1").get("is_right").getAsString());
            assertEquals(0, user.getSubmitAnsweredQuestionBeanDao().count());

            // The redo removes both the local answer and the server's record of it.
            app.run("click btn_actionbar_right", "click widget_confirm_positive", "wait 1");
            assertEquals(null, user.getAnsweredQuestionBeanDao().load(1L));
            assertTrue(!records(app.server, "answer").has("1"));
        } finally {
            start.addProperty("answer_count", 5);
        }
    }
}
