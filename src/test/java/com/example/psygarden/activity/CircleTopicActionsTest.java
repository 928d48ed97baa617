/*
 * Exercises a topic's detail screen beyond reading: the owner's edit and delete, and voting. It
 * also covers comment paging and sorting, a comment's praise, replies with pictures, an admin's
 * stick, elite and praise-count tools, and copying a quoted reply. Most tests seed topic 3 and
 * comment 2 through circle, then sign in and open a topic with openTopic. The server's changes are
 * then read back from the same JSON object the seed returned. The detail list is addressed by
 * position, so scrollTo brings a row into view and tapInRow clicks a view inside that row. The
 * account 13800000000 acts as user 1001 and 13900000000 gets the admin rows.
 */
package com.example.psygarden.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.dralania.R;
import com.dralania.start.App;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A topic's further actions: the owner's edit and delete; vote, comment pages and sort, a comment's praise and answer; the admin's tools. */
@RunWith(RobolectricTestRunner.class)
public class CircleTopicActionsTest {
    /** The seed plus topic 3 (the newest of category 1) by the author, with the author's comment 2 on it. */
    static JsonObject circle(String author, String extra) throws Exception {
        // extra is spliced in as raw JSON members before the closing brace, so it must be
        // well-formed members with no trailing comma, such as the type and option pair each test
        // passes.
        JsonObject circle = App.prepare().getAsJsonObject("circle");
        circle.getAsJsonArray("topics").add(JsonParser.parseString("{\"id\": 3, \"bbs_cate_id\": \"1\", \"topic_label_id\": \"1\", \"user_id\": \""
                + author + "\", \"title\": \"我的复习计划\", \"content\": \"每天一章\", \"is_stick\": \"0\", \"is_elite\": \"0\", \"img\": [], \"voters\": [],"
                + " \"view_num\": 0, \"created\": 1700000300, \"updated\": 1700000300, " + extra + "}"));
        // The seed holds one comment, so comment 2 sits at index 1 of the comments array, where
        // the tests read it.
        circle.getAsJsonArray("comments").add(comment(2, author, "加油"));
        return circle;
    }

    /**
     * Builds a comment on topic 3 with no praise, no images and a null reply. Callers change
     * topic_id or praise_num afterwards where needed.
     */
    static JsonObject comment(int id, String userId, String content) {
        return JsonParser.parseString("{\"comment_id\": " + id + ", \"topic_id\": \"3\", \"user_id\": \"" + userId + "\", \"content\": \""
                + content + "\", \"img\": [], \"praise_num\": 0, \"reply\": null, \"created\": 1700000400}").getAsJsonObject();
    }

    /** Signed in with the account, the circle tab's first category, its topic 3. */
    static App openTopic(String mobile) throws Exception {
        // Signs in through the personal centre with the given mobile and password 123456. It then
        // opens the circle tab's first category and the list row at index 1.
        App app = App.home();
        app.run("click rl_personal_center", "click rl_personal_info", "type edt_phone " + mobile, "type edt_pwd 123456", "click bt_login");
        app.run("click rl_circle", "wait 1", "item lv_circle_chance 0", "wait 1", "item lv_circle_topic_list 1", "wait 1");
        assertEquals(CircleTopicDetailActivity.class, app.device.top().getClass());
        // Drops the output of signing in and opening, so each test's first printed holds only its
        // own steps.
        app.printed();
        return app;
    }

    static ListView scrollTo(App app, int position) throws Exception {
        ListView list = (ListView) app.device.find("lv_topic_detail_list");
        // Only the position is requested here. settle runs before the list's children are read.
        list.setSelection(position);
        app.device.settle();
        return list;
    }

    /** Taps the view in the row at the list position (0 the topic, then the hot label, hot comments, the latest label, latest comments). */
    static void tapInRow(App app, int position, String id) throws Exception {
        ListView list = scrollTo(app, position);
        // Children are indexed from the first visible position: position 3 with position 1 first
        // visible is child 2.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // The id is resolved by name in the com.dralania package, so the name must be a resource
        // id there.
        row.findViewById(row.getResources().getIdentifier(id, "id", "com.dralania")).performClick();
        app.device.settle();
    }

    /** What the screen shows with the list scrolled to the position. */
    static String shown(App app, int position) throws Exception {
        // Scrolls, drops earlier output, prints the screen and returns only that print.
        scrollTo(app, position);
        app.printed();
        app.run("show");
        return app.printed();
    }

    @Test
    public void theOwnerEditsAndDeletesATopicAndAComment() throws Exception {
        // The author is 1001, the account that signs in, so the menu offers the owner's rows.
        JsonObject circle = circle("1001", "\"type\": \"0\", \"option\": []");
        App app = openTopic("13800000000");
        // Item 0 opens the topic's menu, whose edit row opens the edit screen.
        app.run("item lv_topic_detail_list 0", "click rl_edit_layout", "wait 1", "show");
        assertTrue(app.printed().contains("tv_edit_classify [TextView]: 马原"));   // the topic's label, by name
        // A type command with no text clears the title, and saving is refused.
        app.run("type et_edit_topic_title", "click include_btn_right_tv");
        assertTrue(app.printed().contains("toast: 请输入标题"));
        app.run("type et_edit_topic_title 新的复习计划", "type et_edit_topic_content 每天两章", "click include_btn_right_tv", "wait 1");
        assertTrue(app.printed().contains("toast: 修改成功"));
        String shown = shown(app, 0);
        assertTrue(shown, shown.contains("新的复习计划") && shown.contains("每天两章"));
        // The seed has two topics, so topic 3 is at index 2.
        JsonObject topic = circle.getAsJsonArray("topics").get(2).getAsJsonObject();
        assertEquals("新的复习计划", topic.get("title").getAsString());

        // With no hot comments, position 1 is the hot label, 2 the latest label and 3 comment 2,
        // which is edited the same way as the topic.
        app.run("item lv_topic_detail_list 3", "click rl_edit_layout", "wait 1", "type et_edit_topic_content 一起加油",
                "click include_btn_right_tv", "wait 1");
        assertEquals("一起加油", circle.getAsJsonArray("comments").get(1).getAsJsonObject().get("content").getAsString());
        assertTrue(shown(app, 3).contains("一起加油"));
        // Confirming the dialog deletes comment 2, leaving the seed's single comment.
        app.run("item lv_topic_detail_list 3", "click rl_delete_layout", "click widget_confirm_positive", "wait 1");
        assertEquals(1, circle.getAsJsonArray("comments").size());

        // Deleting the topic returns to the list and leaves the seed's two topics.
        app.run("item lv_topic_detail_list 0", "click rl_delete_layout", "click widget_confirm_positive", "wait 1");
        assertTrue(app.printed().contains("toast: 帖子已删除"));
        assertEquals(CircleTopicListActivity.class, app.device.top().getClass());
        assertEquals(2, circle.getAsJsonArray("topics").size());
    }

    @Test
    public void votesPagesSortsAndPraisesAndAnswersAComment() throws Exception {
        // Author 1 is another user, and option 2 already holds two votes. Voting for option 1
        // therefore leaves the counts at 1 and 2.
        JsonObject circle = circle("1", "\"type\": \"1\", \"option\": [{\"id\": \"1\", \"content\": \"马原\", \"selectedNum\": \"0\"},"
                + " {\"id\": \"2\", \"content\": \"史纲\", \"selectedNum\": \"2\"}]");
        // Ten more comments, 10 to 19, by user 3: with comment 2 the topic has eleven, one more
        // than a page.
        for (int i = 10; i < 20; i++) {
            circle.getAsJsonArray("comments").add(comment(i, "3", "第" + i + "条"));
        }
        App app = openTopic("13800000000");
        // Opens the topic's menu so its rows can be checked, then back closes it.
        app.run("item lv_topic_detail_list 0");
        String shown = shown(app, 0);   // another's topic: report, no edit, delete or admin rows
        assertTrue(shown, shown.contains("rl_report_layout") && !shown.contains("rl_edit_layout") && !shown.contains("zhiding_rl"));
        app.run("back");
        ((ViewGroup) app.device.find("ll_circle_topic_detail_vote_container")).getChildAt(0).performClick();
        app.device.settle();
        JsonObject topic = circle.getAsJsonArray("topics").get(2).getAsJsonObject();
        // The voter is recorded as 1001, and option 1's count goes from 0 to 1.
        assertTrue(topic.getAsJsonArray("voters").contains(new JsonPrimitive("1001")));
        assertEquals("1", topic.getAsJsonArray("option").get(0).getAsJsonObject().get("selectedNum").getAsString());
        assertTrue(shown(app, 0).contains("马原  1票"));
        shown = shown(app, 3);   // eleven comments, the latest first, ten a page
        assertTrue(shown, shown.contains("page_indicator [TextView]: 1/2") && shown.contains("第19条"));

        app.run("click tv_topic_detail_page_indicator");   // a finger on "1/2": its row takes the tap
        ((NumberPicker) app.device.find("np_circle_picker")).setValue(1);
        app.run("click view_wheeltime_sure_btn", "wait 1");
        shown = shown(app, 3);   // page 2 in place of page 1
        // Latest first, page 1 holds comments 19 down to 10, so page 2 holds only comment 2.
        assertTrue(shown, shown.contains("page_indicator [TextView]: 2/2") && shown.contains("加油") && !shown.contains("第19条"));

        // Position 3 on page 2 is comment 2, and its praise takes the count from 0 to 1.
        tapInRow(app, 3, "commentList_item_tv_praise");
        app.run("wait 1");
        assertEquals(1, circle.getAsJsonArray("comments").get(1).getAsJsonObject().get("praise_num").getAsInt());
        shown = shown(app, 2);   // reloaded: the praised comment heads the hot ones
        assertTrue(shown, shown.contains("content [TextView]: 加油") && shown.contains("praise_txt [TextView]: 1"));

        // Position 2 is now the hot comment 2, so the reply quotes it.
        replyWithAPicture(app, 2);
        app.run("type et_comment_content 同意", "click include_btn_right_tv", "wait 1");
        JsonArray comments = circle.getAsJsonArray("comments");
        JsonObject reply = comments.get(comments.size() - 1).getAsJsonObject();
        // The reply's nested reply object carries comment 2's id, and its single image is the
        // picked picture.
        assertEquals("2", reply.getAsJsonObject("reply").get("id").getAsString());
        assertEquals(1, reply.getAsJsonArray("img").size());

        tapInRow(app, 3, "textView3");   // the latest label's "only the author": the author's comment alone
        // Position 4 is the first latest comment under the filter.
        shown = shown(app, 4);
        assertTrue(shown, shown.contains("content [TextView]: 加油") && !shown.contains("第18条"));
    }

    /** A picked reply image tapped again leaves its slot: the reply goes without it. */
    @Test
    public void aReplyImageTappedAgainIsRemovedAndNotSent() throws Exception {
        // A plain topic by user 1, so the menu plays no part and only the reply path is tested.
        JsonObject circle = circle("1", "\"type\": \"0\", \"option\": []");
        App app = openTopic("13800000000");
        // Row 3 is comment 2, under the latest label.
        replyWithAPicture(app, 3);
        // Clicking the filled first slot again empties it before the text is typed and sent.
        app.run("click fpv_comment_image_0", "type et_comment_content 同意", "click include_btn_right_tv", "wait 1");
        JsonArray comments = circle.getAsJsonArray("comments");
        assertEquals("同意", comments.get(comments.size() - 1).getAsJsonObject().get("content").getAsString());
        assertEquals(0, comments.get(comments.size() - 1).getAsJsonObject().getAsJsonArray("img").size());
    }

    @Test
    public void aPraisedCommentShowsPraisedAfterAReloadUnderItsAuthorsNameAndSchool() throws Exception {
        // This test adds no topic 3: the seed's comment is given user 3001, and comment 5 by user
        // 3002 goes to topic 2, the topic openTopic opens.
        JsonArray comments = App.prepare().getAsJsonObject("circle").getAsJsonArray("comments");
        comments.get(0).getAsJsonObject().addProperty("user_id", "3001");
        JsonObject more = comment(5, "3002", "一百道");   // newer and praised more: it stays the first hot one
        more.addProperty("topic_id", "2");
        more.addProperty("praise_num", 2);
        comments.add(more);
        App app = openTopic("13800000000");
        // Position 5 is the last latest comment, the seed's one, below comment 5 at position 4.
        tapInRow(app, 5, "commentList_item_tv_praise");
        // Back to the list and into the topic again, so the praise state comes from a fresh load.
        app.run("wait 1", "back", "item lv_circle_topic_list 1", "wait 1");
        // Position 2 is comment 5, still first among the hot ones.
        assertTrue(shown(app, 2).contains("tv_circle_topic_detail_nickname [TextView]: 考研小李"));
        String shown = shown(app, 3);   // reloaded: the comment, now hot
        assertTrue(shown, shown.contains("tv_circle_topic_detail_nickname [TextView]: 政治小王") && shown.contains("首都师范大学"));
        ListView list = scrollTo(app, 3);
        // Position 3 is now the praised seed comment, and its praise icon must use the red praise
        // drawable.
        View row = list.getChildAt(3 - list.getFirstVisiblePosition()), praise = row.findViewById(R.id.imageView1);
        assertEquals(R.drawable.icon_praise_red, shadowOf(praise.getBackground()).getCreatedFromResId());
        // the comment, without a reply, shows no sort and no quote; the hot label no comment
        assertFalse(row.findViewById(R.id.textView3).isShown() || row.findViewById(R.id.tv_circle_topic_detail_reply_content).isShown());
        assertFalse(scrollTo(app, 1).getChildAt(1 - list.getFirstVisiblePosition()).findViewById(R.id.tv_circle_topic_detail_floor).isShown());
    }

    @Test
    public void anAdminSticksMarksCountsAndAnswersUnderAnotherIdentity() throws Exception {
        // The topic is 1001's, but the 139 account opens it, so the menu offers stick and elite.
        JsonObject circle = circle("1001", "\"type\": \"0\", \"option\": []");
        App app = openTopic("13900000000");
        // The menu is opened again before the elite row is clicked.
        app.run("item lv_topic_detail_list 0", "click zhiding_rl", "wait 1", "item lv_topic_detail_list 0", "click rl_jiajin", "wait 1");
        JsonObject topic = circle.getAsJsonArray("topics").get(2).getAsJsonObject();
        assertEquals("1", topic.get("is_stick").getAsString());
        assertEquals("1", topic.get("is_elite").getAsString());
        String toasts = app.printed();
        assertTrue(toasts, toasts.contains("toast: 置顶成功") && toasts.contains("toast: 加精成功"));
        // On the admin account, the topic's praise opens a count dialog, and 8 becomes the topic's
        // praise_num.
        app.run("click commentList_item_tv_praise", "type ed_edit 8", "click tv_ok", "wait 1");
        assertEquals(8, topic.get("praise_num").getAsInt());
        assertTrue(shown(app, 0).contains("commentList_item_tv_praise [TextView]: 8"));
        // A comment's praise opens a different dialog, with et_content and btn_ok, which sets
        // comment 2's praise to 5.
        tapInRow(app, 3, "commentList_item_tv_praise");
        app.run("type et_content 5", "click btn_ok", "wait 1");
        assertEquals(5, circle.getAsJsonArray("comments").get(1).getAsJsonObject().get("praise_num").getAsInt());

        tapInRow(app, 2, "tv_circle_topic_detail_reply");   // the comment, now hot
        // Sending as the admin opens CircleGroupCurb, and picking its row 0 posts the reply as
        // user 3001.
        app.run("type et_comment_content 版主来了", "click include_btn_right_tv", "wait 1");
        assertEquals(CircleGroupCurb.class, app.device.top().getClass());
        app.run("item listView1 0", "wait 1");
        JsonArray comments = circle.getAsJsonArray("comments");
        JsonObject reply = comments.get(comments.size() - 1).getAsJsonObject();
        assertEquals("3001", reply.get("user_id").getAsString());
        assertEquals("版主来了", reply.get("content").getAsString());
        String shown = shown(app, 4);
        // The reply row names the author of the comment it answers.
        assertTrue(shown, shown.contains("content [TextView]: 版主来了") && shown.contains("reply_nickname [TextView]: 考研人"));

        // the screen recreated with the topic's menu open (as a comment's delete recreates it): the menu comes back
        app.run("item lv_topic_detail_list 0");
        app.device.top().recreate();
        shown = shown(app, 0);
        // Both admin rows now read as undo actions, since the topic is stuck and elite.
        assertTrue(shown, shown.contains("zhiding_rl [TextView]: 取消置顶") && shown.contains("rl_jiajin [TextView]: 取消加精"));
    }

    @Test
    public void copyingAQuotedReplyCopiesTheReply() throws Exception {
        // Comment 4 by user 3 carries a reply object quoting comment 2, whose content is 加油.
        JsonObject answer = comment(4, "3", "同意");
        answer.add("reply", JsonParser.parseString("{\"id\": \"2\", \"topic_id\": \"3\", \"bbs_cate_id\": \"1\", \"user_id\": \"1\","
                + " \"content\": \"加油\", \"floor_num\": \"1\", \"add_time\": \"1700000400\", \"img\": []}"));
        // Only the comments array of the seeded circle is needed here.
        circle("1", "\"type\": \"0\", \"option\": []").getAsJsonArray("comments").add(answer);
        App app = openTopic("13800000000");
        // Position 3 is the first latest comment, and tapping its quote row opens a menu with a
        // copy row.
        tapInRow(app, 3, "rl_circle_topic_detail_reply");
        app.run("click rl_copy_layout");
        // The clipboard holds the quoted text, not the answer's own 同意.
        assertEquals("加油", ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
    }

    /** The reply of that row opened, and a picture picked from the album into its first image slot. */
    private static void replyWithAPicture(App app, int row) throws Exception {
        // A 64 by 48 PNG in the cache directory, written again on each call.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "reply.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        tapInRow(app, row, "tv_circle_topic_detail_reply");
        app.run("click fpv_comment_image_0");
        ArrayList<View> sheet = new ArrayList<>();
        // The album option is found by its text in the first open window, clicked directly and
        // settled.
        app.device.windows().get(0).findViewsWithText(sheet, "从相册选择", View.FIND_VIEWS_WITH_TEXT);
        sheet.get(0).performClick();
        app.device.settle();
        app.run("pick " + picture, "wait 1");
    }
}
