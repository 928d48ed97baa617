/*
 * Drives the comment list of question 1 through the App harness. Each test logs in and opens the
 * list with comments(), then finds views in list rows with inRow() and clicks them with tap(). It
 * checks the stub server's stored comments with stored(). The cases are replies, replies through a
 * quote, likes, edits, copies, deletes, reports, empty input and an admin posting under a picked
 * identity. The @Before step rewrites the static double-tap timestamp, so the first tap of each
 * test is not swallowed by the guard.
 */
package com.callatra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralania.start.App;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A question's comments (CommentListActivity), reached from the question pager of chapter 101. */
@RunWith(RobolectricTestRunner.class)
public class CommentListTest {
    /**
     * Runs before every test. The field is static, so it is written with a null receiver, and
     * setAccessible lets the write through whatever the field's access modifier is.
     */
    @Before
    public void clicksAreNotDoubleTaps() throws Exception {
        // the double-tap guard keeps its last tap across tests, while each test restarts the clock
        Field lastClick = com.callatra.common.ClickUtil.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        // -1000 puts the recorded last tap before the zero that a restarted clock begins at, so
        // the next tap is measured against a long gap.
        lastClick.set(null, -1000L);
    }

    /** Logged in with the account of that mobile, the comments of question 1. */
    public static App comments(String mobile) throws Exception {
        // Logs in with the given mobile and the password 123456, then opens subject items 1 and 2,
        // the first question in the grid and its comment button. The assertion fails at once if
        // any step left a different screen on top.
        App app = App.home();
        app.run("click rl_personal_center", "click rl_personal_info", "type edt_phone " + mobile, "type edt_pwd 123456",
                "click bt_login", "click rl_question_database", "item elv_subject 1", "item elv_subject 2",
                "item questionList_GridView 0", "click questiondetails_btn_commentNum");
        assertEquals(CommentListActivity.class, app.device.top().getClass());
        return app;
    }

    /** The comment of the server's state with that content. */
    public static JsonObject stored(App app, String array, String content) {
        // The array is walked while holding the server's monitor, which the tests also take when
        // they change state. The first comment whose content matches exactly is returned, so
        // duplicate contents resolve to the earliest in array order.
        synchronized (app.server) {
            for (JsonElement e : app.server.state.getAsJsonArray(array)) {
                if (e.getAsJsonObject().get("content").getAsString().equals(content)) {
                    return e.getAsJsonObject();
                }
            }
        }
        // Reached when nothing matched, including when the array is empty.
        throw new AssertionError("no comment " + content);
    }

    /** The view of that id in the last shown row whose comment reads text. */
    public static View inRow(App app, String listId, String text, String id) throws Exception {
        // The pause lets the list lay out its rows after the previous action before they are
        // scanned.
        app.run("wait 0.3");
        ViewGroup list = (ViewGroup) app.device.find(listId);
        // Ids are looked up by name in the app's package, so both the row's content TextView and
        // the wanted view are found without compiled R constants.
        int contentId = app.device.top().getResources().getIdentifier("commentList_item_tv_content", "id", "com.dralania");
        int wanted = app.device.top().getResources().getIdentifier(id, "id", "com.dralania");
        View found = null;
        StringBuilder rows = new StringBuilder();
        // Every visible child is scanned, and a later match overwrites an earlier one, so with
        // equal contents the last row wins. Rows without a content view are recorded as "-".
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView content = (TextView) list.getChildAt(i).findViewById(contentId);
            rows.append(content == null ? "-" : content.getText()).append('|');
            if (content != null && content.getText().toString().equals(text)) {
                found = list.getChildAt(i).findViewById(wanted);
            }
        }
        if (found == null) {
            // The message lists what was on screen, e.g. "a|-|b|" for two content rows around one
            // row without content.
            throw new AssertionError("no row " + text + " among " + rows);
        }
        return found;
    }

    /**
     * Waits 0.6 s so taps are spaced out on the device clock, then settles so whatever the click
     * opens is in place before the caller's next step.
     */
    public static void tap(App app, View view) throws Exception {
        app.run("wait 0.6");
        view.performClick();
        app.device.settle();
    }

    @Test
    public void replyToACommentAndToItsReplyLikeAndPost() throws Exception {
        App app = comments("13800000000");
        // The first printed() discards the login output, so the second one holds only what show
        // printed.
        app.printed();
        app.run("show");
        String shown = app.printed();   // an ordinary row shows no ad
        assertTrue(shown, shown.contains("客观实在性是物质的唯一特性") && !shown.contains("iv_ad_image"));

        tap(app, inRow(app, "refresh_listview_comment", "客观实在性是物质的唯一特性", "commentlist_item_btn_reply"));
        app.run("type widget_input_text 同意学长", "click widget_input_send");
        // reply_to holds the answered comment's id and to_user_id its author, here seeded comment
        // 1 by user 1003.
        JsonObject reply = stored(app, "comments", "同意学长");
        assertEquals("1", reply.get("reply_to").getAsString());
        assertEquals("1003", reply.get("to_user_id").getAsString());

        // the reply quotes the comment it answers; a tap on the quote answers that one
        tap(app, inRow(app, "refresh_listview_comment", "同意学长", "commentList_item_reply_tv_content"));
        // The quote's tap opens an action menu. Replying from it still records reply_to 1, the
        // quoted comment, not the reply that carries the quote.
        app.run("click widget_action_reply", "type widget_input_text 再补充一句", "click widget_input_send");
        assertEquals("1", stored(app, "comments", "再补充一句").get("reply_to").getAsString());
        app.run("show");
        assertTrue(app.printed().contains("再补充一句"));

        tap(app, inRow(app, "refresh_listview_comment", "再补充一句", "commentList_item_tv_praise"));
        assertTrue(app.printed().contains("toast: 点赞成功"));
        // The logged-in user 1001 becomes the only entry in the comment's diggers array.
        assertEquals("[\"1001\"]", stored(app, "comments", "再补充一句").getAsJsonArray("diggers").toString());

        // A top-level comment records its poster and question. Its time line starts with the same
        // name that login stores as now_name.
        app.run("click btn_comment", "type widget_input_text 物质是客观实在", "click widget_input_send");
        assertEquals("1001", stored(app, "comments", "物质是客观实在").get("user_id").getAsString());
        assertEquals("1", stored(app, "comments", "物质是客观实在").get("question_id").getAsString());
        assertTrue(((TextView) inRow(app, "refresh_listview_comment", "物质是客观实在", "commentList_item_tv_time")).getText().toString().startsWith("北京师范大学"));
    }

    @Test
    public void ownCommentIsEditedCopiedAndDeletedAfterAConfirmAnotherIsReported() throws Exception {
        App app = comments("13800000000");
        // Posting first gives the user a comment of their own, whose content tap offers edit, copy
        // and delete.
        app.run("click btn_comment", "type widget_input_text 我的第一条", "click widget_input_send");

        tap(app, inRow(app, "refresh_listview_comment", "我的第一条", "commentList_item_tv_content"));
        app.run("click widget_action_edit", "type widget_input_text 我改过的", "click widget_input_send");
        // Editing keeps the author: the edited text is still stored under user 1001.
        assertEquals("1001", stored(app, "comments", "我改过的").get("user_id").getAsString());

        tap(app, inRow(app, "refresh_listview_comment", "我改过的", "commentList_item_tv_content"));
        app.run("click widget_action_copy");
        // The copied text is read back as the first item of the primary clip on the Robolectric
        // application's clipboard.
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("我改过的", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        tap(app, inRow(app, "refresh_listview_comment", "我改过的", "commentList_item_tv_content"));
        // Deleting needs the confirm dialog's positive button. The server keeps the comment with a
        // deleted property, and the list stops showing it.
        app.run("click widget_action_delete", "click widget_confirm_positive");
        assertTrue(stored(app, "comments", "我改过的").has("deleted"));
        app.run("show");
        assertTrue(!app.printed().contains("我改过的"));

        // A seeded comment by another user offers report instead, which opens ReportActivity.
        tap(app, inRow(app, "refresh_listview_comment", "客观实在性是物质的唯一特性", "commentList_item_tv_content"));
        app.run("click widget_action_report");
        assertEquals(ReportActivity.class, app.device.top().getClass());
    }

    @Test
    public void aLikeOfACommentDeletedMeanwhileIsTakenBack() throws Exception {
        App app = comments("13800000000");
        synchronized (app.server) {
            // The comment is marked deleted after the list has loaded, so the row still offers the
            // like.
            stored(app, "comments", "客观实在性是物质的唯一特性").addProperty("deleted", true);
        }
        tap(app, inRow(app, "refresh_listview_comment", "客观实在性是物质的唯一特性", "commentList_item_tv_praise"));
        assertTrue(app.printed().contains("toast: 点赞失败"));
        app.run("item refresh_listview_comment 0");   // the hot ones folded: the rows are drawn again
        // The redrawn row's praise count must read 1; this checks that the failed like was taken
        // back.
        assertEquals("1", ((TextView) inRow(app, "refresh_listview_comment", "客观实在性是物质的唯一特性", "commentList_item_tv_praise")).getText().toString());
    }

    @Test
    public void anEmptyCommentIsRefused() throws Exception {
        App app = comments("13800000000");
        // Counting first lets the check hold whatever the seed contains.
        int before = app.server.state.getAsJsonArray("comments").size();
        // The typed text is only spaces. The refusal toast appears and the comment count stays the
        // same.
        app.run("click btn_comment", "type widget_input_text   ", "click widget_input_send");
        assertTrue(app.printed().contains("toast: 内容不能为空"));
        assertEquals(before, app.server.state.getAsJsonArray("comments").size());
    }

    @Test
    public void theAdminPostsAsAPickedIdentityAndSetsALikeCount() throws Exception {
        App app = comments("13900000000");
        // This account posts as the admin: sending opens the identity picker CircleGroupCurb
        // before anything is stored.
        app.run("click btn_comment", "type widget_input_text 马甲发言", "click widget_input_send");
        assertEquals(com.example.psygarden.activity.CircleGroupCurb.class, app.device.top().getClass());
        // Picking row 0 stores the comment under that identity's user id and nickname instead of
        // the admin's.
        app.run("item listView1 0");
        JsonObject posted = stored(app, "comments", "马甲发言");
        assertEquals("3001", posted.get("user_id").getAsString());
        assertEquals("政治小王", posted.get("nickname").getAsString());

        tap(app, inRow(app, "refresh_listview_comment", "马甲发言", "commentList_item_tv_praise"));
        // For the admin, a tap on praise asks for a count instead of liking. 99 lands in
        // digg_offset while diggers stays empty.
        app.run("type et_content 99", "click btn_ok");
        JsonArray none = posted.getAsJsonArray("diggers");
        assertEquals(0, none.size());
        assertEquals(99, posted.get("digg_offset").getAsInt());
        app.printed();
        app.run("back", "click questiondetails_btn_commentNum", "show");   // reopened: the count set ranks it among the hot ones too
        String shown = app.printed();
        // The section from the heading 热门评论 up to the next "group_name" is the hot list, and the
        // post must appear in it.
        assertTrue(shown, shown.substring(shown.indexOf("热门评论")).split("group_name")[0].contains(": 马甲发言"));
    }
}
