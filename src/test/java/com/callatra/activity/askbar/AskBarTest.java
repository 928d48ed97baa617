/*
 * Drives the ask bar screens through a logged-in scripted App and checks both the views and the
 * server's stored askbar state: following hosts, my ask bar, a host's question list with its
 * paging, praise, asking and sharing, and a question's replies. Small helpers read that state
 * (bar, stored, last) or read list rows (row, scroll), since off-screen rows cannot be found by
 * the App's view search. A setup step resets ClickUtil's static last-click time so no scripted
 * click is dropped as a double tap.
 */
package com.callatra.activity.askbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.callatra.common.ClickUtil;
import com.dralania.R;
import com.dralania.start.App;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import android.os.Looper;

/** The ask bar: its hosts, following them, my ask bar, a host's questions and a question's replies. */
@RunWith(RobolectricTestRunner.class)
public class AskBarTest {

    /** ClickUtil keeps the last click in a static, which outlives a test while each test starts the uptime clock again. */
    @Before
    public void forgetTheLastClick() throws ReflectiveOperationException {
        java.lang.reflect.Field lastClick = ClickUtil.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        // Half of Long.MIN_VALUE keeps the guard's subtraction from overflowing: uptime minus
        // Long.MIN_VALUE would wrap negative, while minus half of it stays a huge positive gap.
        lastClick.setLong(null, Long.MIN_VALUE / 2);
    }

    private static App askBars() throws Exception {
        App app = App.loggedIn().run("click rl_question_database", "click tv_doubt");
        assertEquals(AskBarActivity.class, app.device.top().getClass());
        return app;
    }

    private static ListView list(App app, String id) throws Exception {
        return (ListView) app.device.find(id);
    }

    private static JsonObject bar(App app, int index) {
        // Reads the bar at that index straight from the server's state; index 0 is the first one
        // listed.
        return app.server.state.getAsJsonObject("askbar").getAsJsonArray("bars").get(index).getAsJsonObject();
    }

    @Test
    public void askBarsPageAndFollowAndUnfollow() throws Exception {
        App app = askBars();
        // The first page holds ten hosts.
        assertEquals(10, list(app, "refresh_listview").getCount());
        app.printed();
        app.run("click guanzhu", "wait 1");
        assertTrue(app.printed().contains("toast: 关注成功"));
        // Following appends the user's 1001 after the existing follower.
        assertEquals("[\"2001\",\"1001\"]", bar(app, 0).getAsJsonArray("followers").toString());
        assertEquals("√ 已关注", ((TextView) app.device.find("guanzhu")).getText().toString());
        app.run("click guanzhu", "wait 1");
        assertTrue(app.printed().contains("toast: 取消关注成功"));
        assertEquals("[\"2001\"]", bar(app, 0).getAsJsonArray("followers").toString());
        assertEquals("+ 关注", ((TextView) app.device.find("guanzhu")).getText().toString());

        // Pulling up loads the next page: 10 plus 2 gives 12.
        app.run("pull refresh_view up", "wait 1");
        assertEquals(12, list(app, "refresh_listview").getCount());
    }

    private static String text(App app, String id) throws Exception {
        return ((TextView) app.device.find(id)).getText().toString();
    }

    private static JsonArray stored(App app, String key) {
        return app.server.state.getAsJsonObject("askbar").getAsJsonArray(key);
    }

    private static JsonObject last(App app, String key) {
        // Takes the last element, which is the newest appended entry; an empty array would make
        // get(-1) throw.
        return stored(app, key).get(stored(app, key).size() - 1).getAsJsonObject();
    }

    /** The text of a view in the list's row at this position (headers counted), shown or not. */
    private static String row(ListView list, int position, int id) {
        // A null convertView makes the adapter build a fresh row, so the text can be read even
        // when the row is off screen.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** Scrolls the list so that this position is at its top. */
    private static void scroll(ListView list, int position) {
        list.setSelection(position);
        // setSelection only posts the scroll; idling the main looper runs it so the row's views
        // exist before a click.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private static String clipboard() {
        // getPrimaryClip returns null when nothing was copied, so this throws unless a copy
        // happened.
        return ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void myAskBarFollowedBarsMyQuestionsAndJoining() throws Exception {
        App app = askBars().run("click tv_person");
        assertEquals(AskBarPersonActivity.class, app.device.top().getClass());
        // My ask bar lists only followed hosts, which for the seeded user is one.
        assertEquals(1, list(app, "refresh_listview").getCount());
        assertEquals("毛中特老师", text(app, "title"));
        app.printed();
        app.run("click guanzhu", "wait 1");
        assertTrue(app.printed().contains("toast: 取消关注成功"));
        // Unfollowing from my ask bar removes the host from the list at once.
        assertEquals(0, list(app, "refresh_listview").getCount());
        assertEquals("[\"2001\"]", bar(app, 1).getAsJsonArray("followers").toString());

        app.run("click tv_issue", "wait 1");
        assertEquals(1, list(app, "refresh_listview").getCount());
        assertEquals("毛中特要背多少？", text(app, "tv_question"));
        assertEquals("毛中特老师", text(app, "tv_ask_nickname"));
        // the question shows when it was asked, the answer when it was answered
        assertEquals("2026-11-20 09:00 2026-11-20 21:00", text(app, "tv_question_time") + " " + text(app, "tv_ask_time"));

        app.run("click tv_settled", "wait 1");
        assertEquals(SettledActivity.class, app.device.top().getClass());
        assertEquals("askbar@quizapp.example", text(app, "tv_email"));
        app.run("click tv_copy_email");
        assertTrue(app.printed().contains("toast: 复制成功"));
        assertEquals("askbar@quizapp.example", clipboard());
    }

    @Test
    public void anAskBarsQuestionsNewAndHotAskPraiseAndShare() throws Exception {
        App app = askBars().run("item refresh_listview 0", "wait 1");
        assertEquals(MEPensonInfo.class, app.device.top().getClass());
        ListView questions = list(app, "lv_mylistview");
        // The adapter counts three rows besides the questions: the two headers before position 2
        // and the footer with the more text.
        assertEquals(10, questions.getAdapter().getCount() - 3);
        assertEquals("马原第12章怎么复习？", row(questions, 2, R.id.tv_ask_content));
        // Scrolling to the last position brings the footer on screen so its more text can be
        // clicked.
        scroll(questions, questions.getAdapter().getCount() - 1);
        app.run("click tv_more", "wait 1");
        // The more text loads two more: 10 plus 2 gives 12 questions.
        assertEquals(12, questions.getAdapter().getCount() - 3);
        app.run("click tv_hot_re", "wait 1");
        assertEquals("马原第3章怎么复习？", row(questions, 2, R.id.tv_ask_content));

        // Putting position 2 at the top makes the tv_praise found by id that row's.
        scroll(questions, 2);
        app.run("click tv_praise", "wait 1");
        // The count goes from the two stored likers to three.
        assertEquals("3", row(questions, 2, R.id.tv_praise));
        assertEquals("[\"2001\",\"2002\",\"1001\"]", stored(app, "questions").get(2).getAsJsonObject().get("diggers").toString());

        app.printed();
        app.run("click btn_input", "click widget_input_send");
        // Sending with an empty input only toasts and stores nothing.
        assertTrue(app.printed().contains("toast: 内容不能为空"));
        app.run("type widget_input_text 分析题怎么写？", "click widget_input_send", "wait 1");
        assertTrue(app.printed().contains("toast: 提问成功，等待回答"));
        JsonObject asked = last(app, "questions");
        // Seven fields are joined with spaces to compare the stored question's content, faq_id,
        // user_id and three location fields in one assertion.
        assertEquals("分析题怎么写？ 1 1001 北京市 北京市 海淀区", asked.get("question_content").getAsString() + " "
                + asked.get("faq_id").getAsString() + " " + asked.get("user_id").getAsString() + " "
                + asked.get("province").getAsString() + " " + asked.get("city").getAsString() + " " + asked.get("xian").getAsString());

        app.run("click btn_share", "click widget_share_qq", "wait 1");
        assertEquals(MEPensonInfo.class, app.device.top().getClass());
        // Sharing leaves the user on the question list with no success text printed.
        assertTrue(!app.printed().contains("分享成功"));
    }

    @Test
    public void aTapOnTheQuestionListsFooterBesideItsMoreTextStaysOnTheList() throws Exception {
        App app = askBars().run("item refresh_listview 0", "wait 1");
        // The last adapter position is the footer; tapping it outside its more text must not open
        // another screen.
        app.run("item lv_mylistview " + (list(app, "lv_mylistview").getAdapter().getCount() - 1));
        assertEquals(MEPensonInfo.class, app.device.top().getClass());
    }

    @Test
    public void aQuestionsRepliesFollowUpReplyPraiseCopyAndReport() throws Exception {
        // Position 2 is the first question, below the two headers.
        App app = askBars().run("item refresh_listview 0", "wait 1", "item lv_mylistview 2", "wait 1");
        assertEquals(MEReplceActivity.class, app.device.top().getClass());
        app.run("click tv_praise", "wait 1");
        assertEquals("1", text(app, "tv_praise"));
        // The opened question is stored at index 11: the twelfth stored question, listed first in
        // newest order.
        assertEquals("[\"1001\"]", stored(app, "questions").get(11).getAsJsonObject().get("diggers").toString());

        ListView replies = list(app, "merelist");
        // Two rows besides the replies are counted: the header at position 0 and the footer.
        assertEquals(10, replies.getAdapter().getCount() - 2);
        assertEquals("跟帖11", row(replies, 1, R.id.commentList_item_tv_content));
        scroll(replies, replies.getAdapter().getCount() - 1);
        app.run("click tv_more", "wait 1");
        assertEquals(11, replies.getAdapter().getCount() - 2);
        // The eleventh reply, loaded by the more text, is itself a reply to another follow-up, so
        // it shows the reply prefix.
        assertEquals("回复 跟帖人: 跟帖2", row(replies, 10, R.id.commentList_item_tv_content));

        app.printed();
        app.run("click btn_input", "type widget_input_text 我也想问", "click widget_input_send", "wait 1");
        assertTrue(app.printed().contains("toast: 回复成功"));
        JsonObject comment = last(app, "comments");
        // reply_id is empty for a reply to the question itself, which leaves the double space in
        // the joined text.
        assertEquals("我也想问 12  1001 海淀区", comment.get("content").getAsString() + " " + comment.get("faq_content_id").getAsString()
                + " " + comment.get("reply_id").getAsString() + " " + comment.get("user_id").getAsString() + " " + comment.get("xian").getAsString());
        assertEquals("我也想问", row(replies, 1, R.id.commentList_item_tv_content));

        // Row 2 now holds the follow-up with id 11, so replying to it stores reply_id 11 and the
        // new row tops the list.
        app.run("item merelist 2", "click rl_reply_layout", "type widget_input_text 谢谢", "click widget_input_send", "wait 1");
        assertEquals("谢谢 11", last(app, "comments").get("content").getAsString() + " " + last(app, "comments").get("reply_id").getAsString());
        assertEquals("回复 跟帖人: 谢谢", row(replies, 1, R.id.commentList_item_tv_content));

        app.printed();
        // After the two new replies, row 3 is the seeded follow-up, so copying it puts its text on
        // the clipboard.
        app.run("item merelist 3", "click rl_copy_layout");
        assertTrue(app.printed().contains("toast: 复制成功"));
        assertEquals("跟帖11", clipboard());
        app.run("item merelist 3", "click rl_report_layout");
        // The report screen is matched by class name.
        assertEquals("com.callatra.activity.ReportActivity", app.device.top().getClass().getName());
    }
}
