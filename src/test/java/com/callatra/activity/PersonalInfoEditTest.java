/*
 * Edits the logged-in user's profile. A 1600x1200 solid-green PNG is written to the cache dir and
 * picked as the camera picture, a school and an exam time are chosen, and the edit is saved. The
 * test then checks the user and profile records on the server. Finally it checks that the home
 * screen's personal centre shows the new school and an avatar whose centre pixel is green.
 */
package com.callatra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralania.start.App;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Editing the profile: a camera picture becomes the avatar, a new school and exam time are saved and shown in the personal centre. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonalInfoEditTest {
    @Test
    public void theSavedProfileReachesTheServerAndThePersonalCentre() throws Exception {
        App app = App.loggedIn();
        app.run("click rl_personal_info");
        assertEquals(PersonalInfoEditActivity.class, app.device.top().getClass());
        // The right action-bar button first switches the screen into editing; after saving it
        // reads 修改 again.
        app.run("click btn_actionbar_right", "click llay_photo", "click tv_pop_camera");
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "camera.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A single colour, rgb(20,160,40), lets the avatar check test the centre pixel
            // loosely, whatever scaling or compression happens on the way.
            Bitmap camera = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
            camera.eraseColor(Color.rgb(20, 160, 40));
            camera.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // These are the same school picks as in RegisterTest, which lead there to 华东师范大学 and
        // now_id 311.
        app.run("pick " + picture, "click rl_university", "item lv_register_select 1", "item lv_register_select 0",
                "click rl_exams_time", "item lv_register_select 1", "click btn_actionbar_right");
        assertEquals("修改", ((TextView) app.device.find("btn_actionbar_right")).getText().toString());

        // The logged-in account is found by its mobile; its profile copy is stored under user_id
        // 1001.
        JsonObject user = RegisterTest.user(app, "13800000000");
        synchronized (app.server) {
            assertTrue(user.get("avatar").getAsString().startsWith("http://api.example:8026/Uploads/avatar/"));
            assertEquals("311", user.get("now_id").getAsString());
            JsonObject profile = app.server.state.getAsJsonObject("profiles").getAsJsonObject("1001");
            assertEquals("华东师范大学", profile.get("benke").getAsString());
            // The profile copy's exam time must equal the account's, whatever value the chosen row
            // stands for.
            assertEquals(user.get("exam_time").getAsString(), profile.get("kaoyanshijian").getAsString());
        }
        app.run("back");
        assertEquals(HomePageActivity.class, app.device.top().getClass());
        assertEquals("华东师范大学", ((TextView) app.device.find("tv_login_info")).getText().toString());
        Bitmap avatar = ((BitmapDrawable) ((ImageView) app.device.find("mycenter_icon")).getDrawable()).getBitmap();
        int pixel = avatar.getPixel(avatar.getWidth() / 2, avatar.getHeight() / 2);   // the new avatar, as uploaded
        // Green above 120 and red below 70 allow colour drift from scaling and re-encoding around
        // the written 160 and 20.
        assertTrue(Integer.toHexString(pixel), Color.green(pixel) > 120 && Color.red(pixel) < 70);
    }
}
