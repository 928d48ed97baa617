package com.callatra.activity;

import static com.callatra.activity.PasswordResetTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.PopupWindow;

import com.callatra.prefs.SharedPrefsHelper;
import com.dralania.R;
import com.dralania.stub.StubServer;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The profile's new avatar: a camera picture scaled down and uploaded to the logged-in account. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoEditTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.startShared();
    }

    @Test
    public void aCameraPictureIsScaledDownAndBecomesTheAvatar() throws Exception {
        JsonObject user = new JsonObject();
        user.addProperty("user_id", "2002");
        user.addProperty("mobile", "13700000002");
        user.addProperty("token", "token2002");
        user.addProperty("secret", "secret2002");
        synchronized (server) {
            server.state.getAsJsonArray("users").add(user);
        }
        Context app = RuntimeEnvironment.getApplication();
        SharedPrefsHelper.setStringPref("user_id", "2002", app);
        SharedPrefsHelper.setStringPref("token", "token2002", app);
        SharedPrefsHelper.setStringPref("secret", "secret2002", app);

        PersonalInfoEditActivity edit = Robolectric.buildActivity(PersonalInfoEditActivity.class).setup().get();
        edit.findViewById(R.id.btn_actionbar_right).performClick();
        edit.findViewById(R.id.llay_photo).performClick();
        PopupWindow popup = shadowOf(edit.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_pop_camera).performClick();
        Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(new File(output.getPath()))) {
            Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
        Bitmap scaled = BitmapFactory.decodeFile(output.getPath());
        assertEquals(800, scaled.getWidth());
        assertEquals(600, scaled.getHeight());

        String avatar = await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            String url = SharedPrefsHelper.getStringPref("avatar", app, "");
            return url.isEmpty() ? null : url;
        });
        assertTrue(avatar.startsWith("http://api.example:8026/Uploads/avatar/"));
        synchronized (server) {
            assertEquals(avatar, user.get("avatar").getAsString());
        }
    }
}
