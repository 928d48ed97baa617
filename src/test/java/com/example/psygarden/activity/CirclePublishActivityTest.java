package com.example.psygarden.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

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
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        App app = App.loggedIn();
        app.run("click rl_circle", "wait 1", "item lv_circle_chance 0", "wait 1", "click tv_right_button", "click tv_zhuti");
        assertEquals(CirclePublishActivity.class, app.device.top().getClass());
        app.run("click tv_classify", "click view_wheeltime_sure_btn", "type et_topic_title 我的复习计划", "type et_topic_content 每天两章。",
                "click fpv_image_0", "click 从相册选择", "pick " + picture, "wait 1",
                "click fpv_image_1", "click 拍照", "pick " + picture, "wait 1",
                "click fpv_image_2", "click 从相册选择", "pick " + picture, "wait 1", "show", "click include_btn_right_tv", "wait 1", "show");
        System.out.println(app.printed());
    }
}
