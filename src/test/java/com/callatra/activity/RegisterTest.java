package com.callatra.activity;

import static com.callatra.activity.PasswordResetTest.await;
import static com.callatra.activity.PasswordResetTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dralania.R;
import com.dralania.stub.StubServer;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Registering: the code, the choice lists, the cropped avatar, and the account made on the server. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.startShared();
    }

    /** Clicks the row, lets the list screen it opens pick the rows given, and hands its answer back. */
    private static void choose(RegisterInfoActivity info, int row, int... positions) throws Exception {
        click(info.findViewById(row));
        Intent request = shadowOf(info).getNextStartedActivityForResult().intent;
        Class<? extends Activity> screen = request.getComponent().getClassName().endsWith("ThreeActivity")
                ? RegisterSelectThreeActivity.class : RegisterSelectOneActivity.class;
        Activity select = Robolectric.buildActivity(screen, request).setup().get();
        ListView list = (ListView) select.findViewById(R.id.lv_register_select);
        for (int position : positions) {
            list.performItemClick(null, position, position);
        }
        assertTrue(select.isFinishing());
        shadowOf(info).receiveResult(request, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
    }

    @Test
    public void anAccountIsMadeFromTheChoicesAndTheCroppedAvatar() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.et_phone)).setText("13900000009");
        click(register.findViewById(R.id.bt_auth_code));
        await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        String code;
        synchronized (server) {
            code = server.state.getAsJsonObject("verify_codes").get("13900000009").getAsString();
        }
        ((EditText) register.findViewById(R.id.et_auth_code)).setText(code);
        ((EditText) register.findViewById(R.id.et_input_pwd)).setText("secret1");
        ((EditText) register.findViewById(R.id.et_again_input_pwd)).setText("secret1");
        click(register.findViewById(R.id.bt_next));
        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(RegisterInfoActivity.class.getName(), next.getComponent().getClassName());

        RegisterInfoActivity info = Robolectric.buildActivity(RegisterInfoActivity.class, next).setup().get();
        await(() -> info.examTimeList);
        choose(info, R.id.rl_university, 1, 0);
        choose(info, R.id.rl_university_major, 2);
        choose(info, R.id.rl_exams_university, 0);
        choose(info, R.id.rl_exams_major, 1);
        choose(info, R.id.rl_exams_time, 0);
        assertEquals("华东师范大学", ((TextView) info.findViewById(R.id.tv_university)).getText().toString());
        assertEquals("2027-12", ((TextView) info.findViewById(R.id.tv_exams_time)).getText().toString());

        click(info.findViewById(R.id.iv_register_photo));
        PopupWindow popup = shadowOf(info.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_pop_select_photo).performClick();
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = new File(info.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Bitmap cropped = BitmapFactory.decodeFile(info.getPhotoHelper().uri.getPath());
        assertEquals(300, cropped.getWidth());
        assertEquals(300, cropped.getHeight());

        ((EditText) info.findViewById(R.id.et_nickname)).setText("新同学");
        click(info.findViewById(R.id.bt_complete));
        await(info::isFinishing);
        assertTrue(register.isFinishing());
        synchronized (server) {
            JsonObject user = null;
            for (com.google.gson.JsonElement e : server.state.getAsJsonArray("users")) {
                if (e.getAsJsonObject().get("mobile").getAsString().equals("13900000009")) {
                    user = e.getAsJsonObject();
                }
            }
            assertEquals("secret1", user.get("password").getAsString());
            assertEquals("311", user.get("now_id").getAsString());
            assertEquals("3", user.get("now_major_id").getAsString());
            assertEquals("新同学", user.get("nickname").getAsString());
            assertTrue(user.get("avatar").getAsString().startsWith("http://api.example:8026/Uploads/avatar/"));
        }
    }
}
