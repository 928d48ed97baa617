/*
 * Takes the scripted App to a question's video screen and checks the free trial's cutoff, the
 * purchase banner, and the video's comment thread against the server's stored JSON state. Each
 * test starts from video(), which builds on CommentListTest.comments and asserts that
 * VideoPlayActivity is on top before handing the App on. The comment steps use CommentListTest's
 * stored, inRow and tap helpers, so these tests read the same media_comments state and find rows
 * the same way.
 */
package com.callatra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.callatra.widget.play.UniversalVideoView;
import com.dralania.start.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A question's video (VideoPlayActivity), from the play area of question 1 in the pager; the user holds no course. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayTest {
    @Before
    public void clicksAreNotDoubleTaps() throws Exception {
        // Runs CommentListTest's own setup method before each test here, so whatever state that
        // method resets is reset for these tests too.
        new CommentListTest().clicksAreNotDoubleTaps();
    }

    static App video() throws Exception {
        App app = CommentListTest.comments("13800000000");
        // Leaves the comment list, then opens the detail list's item at position 1, pushes its
        // answer and taps the play area; each step acts on whatever screen the one before left on
        // top.
        app.run("back", "item questiondetails_listView 1", "click questiondetails_btn_pushAnswer", "click rl_play");
        assertEquals(VideoPlayActivity.class, app.device.top().getClass());
        return app;
    }

    @Test
    public void theTrialEndsAtItsLengthAndTheBannerLeadsToTheCourses() throws Exception {
        App app = video();
        // This first printed call drains what was printed so far, so the next one holds only the
        // dump written by show.
        app.printed();
        app.run("show");
        String shown = app.printed();
        assertTrue(shown, shown.contains("物质的唯一特性 讲解") && shown.contains("您可以免费观看30秒") && shown.contains("llay_buy_course"));

        UniversalVideoView video = (UniversalVideoView) app.device.find("videoView");
        assertTrue(video.isPlaying());   // it starts on opening
        assertNotNull(shadowOf(video).getVideoPath());   // the bank update's address (AES text) was read
        // Seeks to 28000 ms; after the first 1.5 s wait it is at about 29.5 s and still plays, and
        // after the second it is at about 31 s, past the trial, so playback stops and the pay view
        // shows.
        video.seekTo(28000);   // the user drags near the end of the free part
        app.run("wait 1.5");
        assertTrue(video.isPlaying());
        app.run("wait 1.5");   // the device plays it on past the trial
        assertFalse(video.isPlaying());
        assertEquals(View.VISIBLE, app.device.find("rl_pay_view").getVisibility());

        app.run("click bt_pay");
        assertEquals(PurchaseCourseActivity.class, app.device.top().getClass());
    }

    @Test
    public void theVideosCommentsArePostedLikedEditedAndDeleted() throws Exception {
        App app = video();
        app.run("click bt_list_comment_play", "type widget_input_text 讲得清楚", "click widget_input_send");
        // The new comment is found in the stored state by its text, and its user_id is the
        // logged-in user's 1001.
        assertEquals("1001", CommentListTest.stored(app, "media_comments", "讲得清楚").get("user_id").getAsString());

        CommentListTest.tap(app, CommentListTest.inRow(app, "listview_comment", "讲得清楚", "commentList_item_tv_praise"));
        // One tap on the praise view leaves exactly the liker's id in diggers.
        assertEquals("[\"1001\"]", CommentListTest.stored(app, "media_comments", "讲得清楚").getAsJsonArray("diggers").toString());

        CommentListTest.tap(app, CommentListTest.inRow(app, "listview_comment", "讲得清楚", "commentList_item_tv_content"));
        app.run("click widget_action_edit", "type widget_input_text 讲得很清楚", "click widget_input_send");
        // After the edit the stored entry is found under the new text and still carries the same
        // media_id.
        assertEquals("v1", CommentListTest.stored(app, "media_comments", "讲得很清楚").get("media_id").getAsString());

        CommentListTest.tap(app, CommentListTest.inRow(app, "listview_comment", "讲得很清楚", "commentList_item_tv_content"));
        app.run("click widget_action_delete", "click widget_confirm_positive");
        // Deleting keeps the stored entry and marks it with a deleted field, which is why stored
        // can still find it.
        assertTrue(CommentListTest.stored(app, "media_comments", "讲得很清楚").has("deleted"));
    }

    @Test
    public void deletingTheCommentAReplyQuotesKeepsTheReply() throws Exception {
        App app = video();
        app.run("click bt_list_comment_play", "type widget_input_text 讲得清楚", "click widget_input_send");
        // The reply is typed into the same input widget the comment used, after tapping the reply
        // button in the comment's row.
        CommentListTest.tap(app, CommentListTest.inRow(app, "listview_comment", "讲得清楚", "commentlist_item_btn_reply"));
        app.run("type widget_input_text 同意", "click widget_input_send");

        // the quote's content link, after its user name
        TextView quote = (TextView) CommentListTest.inRow(app, "listview_comment", "同意", "commentList_item_reply_tv_content");
        ClickableSpan[] links = ((Spanned) quote.getText()).getSpans(0, quote.length(), ClickableSpan.class);
        // The quote holds two links; index 0 is the user name's, so index 1 opens the quoted
        // comment's action menu.
        links[1].onClick(quote);
        app.run("wait 0.6", "click widget_action_delete", "click widget_confirm_positive");
        assertTrue(CommentListTest.stored(app, "media_comments", "讲得清楚").has("deleted"));
        // The reply row is looked up again after the quoted comment is deleted; the test relies on
        // this lookup still finding it.
        CommentListTest.inRow(app, "listview_comment", "同意", "commentList_item_tv_content");
    }
}
