/*
 * Publishes through the circle screens and checks two things: the toasts and rows the app prints,
 * and the topics the server's JSON state holds afterwards. The first test writes a small PNG and
 * publishes a topic with a classification, title, content and three pictures. Two pictures come
 * through the album option and one through the camera option, each answered with the same file. It
 * then publishes a vote with two options. The second test presses publish with no title, with no
 * content and with a single vote option, and expects three refusals and no new topic.
 */
package com.example.psygarden.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import android.widget.TextView;

import com.dralania.start.App;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Publishing from a category's topic list: a topic with a label and three pictures, then a vote. */
@RunWith(RobolectricTestRunner.class)
public class CirclePublishActivityTest {
    @Test
    public void publishesATopicWithPicturesAndAVote() throws Exception {
        // A 40 by 30 bitmap compressed to PNG at quality 100 gives the picker a real image file.
        // Try-with-resources closes the stream before the file is picked.
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        App app = App.loggedIn();
        // Opens the first category's topic list, then the publish menu and its topic option.
        app.run("click rl_circle", "wait 1", "item lv_circle_chance 0", "wait 1", "click tv_right_button", "click tv_zhuti");
        assertEquals(CirclePublishActivity.class, app.device.top().getClass());
        // The wheel's confirm button takes the classification shown, which is stored as label 1.
        // The slots are filled in order 0, 1, 2, with a wait after each pick.
        app.run("click tv_classify", "click view_wheeltime_sure_btn", "type et_topic_title 我的复习计划", "type et_topic_content 每天两章。",
                "click fpv_image_0", "click 从相册选择", "pick " + picture, "wait 1",
                "click fpv_image_1", "click 拍照", "pick " + picture, "wait 1",
                "click fpv_image_2", "click 从相册选择", "pick " + picture, "wait 1", "click include_btn_right_tv", "wait 1", "show");
        String shown = app.printed();
        assertTrue(shown, shown.contains("toast: 发布成功"));
        assertTrue(shown, shown.contains("tv_circle_topic_item_title [TextView]: 我的复习计划"));
        // Back on the topic list, the vote goes through the menu's vote option with a title and
        // two options.
        app.run("click tv_right_button", "click tv_toubiao", "type 投票标题（30字以内） 先看哪本书",
                "type 选项1 精讲精练", "type 选项2 真题", "click include_btn_right_tv", "wait 1", "show");
        shown = app.printed();
        assertEquals(CircleTopicListActivity.class, app.device.top().getClass());
        assertTrue(shown, shown.contains("toast: 发布成功"));
        assertTrue(shown, shown.contains("tv_circle_topic_item_title [TextView]: 先看哪本书"));
        // the vote has no label: its row (the first, recycled) shows none
        assertEquals("", ((TextView) app.device.find("tv_circle_topic_item_label")).getText().toString());
        // The seed holds two topics, so the new topic is at index 2 and the vote at index 3.
        JsonArray topics = app.server.state.getAsJsonObject("circle").getAsJsonArray("topics");
        JsonObject topic = topics.get(2).getAsJsonObject();
        // Five fields are joined into one string: user 1001, category 1, label 1, type 0 for a
        // plain topic, and 3 images.
        assertEquals("1001 1 1 0 3", String.join(" ", topic.get("user_id").getAsString(), topic.get("bbs_cate_id").getAsString(),
                topic.get("topic_label_id").getAsString(), topic.get("type").getAsString(), "" + topic.getAsJsonArray("img").size()));
        // The third image is stored under the name 3.jpg in the uploads path.
        assertTrue(topic.getAsJsonArray("img").get(2).getAsString().endsWith("/uploads/3.jpg"));
        JsonObject vote = topics.get(3).getAsJsonObject();
        // Type 1 marks a vote, against type 0 for the plain topic above.
        assertEquals("1", vote.get("type").getAsString());
        // Option index 1 is the second option typed.
        assertEquals("真题", vote.getAsJsonArray("option").get(1).getAsJsonObject().get("content").getAsString());
    }

    @Test
    public void anEmptyTitleOrContentOrTooFewOptionsIsNotSent() throws Exception {
        App app = App.loggedIn();
        app.run("click rl_circle", "wait 1", "item lv_circle_chance 0", "wait 1", "click tv_right_button", "click tv_zhuti");
        // Drops the output of opening the screen, so the regex below sees only the three attempts.
        app.printed();
        // Publish is pressed with nothing, then with a title only. The title bar then switches to
        // a vote, which is sent with one option.
        app.run("click include_btn_right_tv", "type et_topic_title 标题", "click include_btn_right_tv",
                "click include_title_layout", "click tv_publish_vote", "type 投票标题（30字以内） 投票", "type 选项1 只有一个", "click include_btn_right_tv");
        String shown = app.printed();
        // (?s) lets .* cross line breaks, and the pattern needs the three toasts in this order.
        assertTrue(shown, shown.matches("(?s).*toast: 请输入标题.*toast: 请输入内容.*toast: 请至少填写两个选项.*"));
        assertEquals(CirclePublishActivity.class, app.device.top().getClass());
        // The topic count stays at the seed's two, so no refused attempt was stored.
        assertEquals(2, app.server.state.getAsJsonObject("circle").getAsJsonArray("topics").size());
    }
}
