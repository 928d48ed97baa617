package com.callatra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.callatra.common.ClickUtil;
import com.dralania.R;
import com.dralania.stub.StubServer;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.function.Supplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Forgotten password: the phone screen asks the server for a code, the code screen sets the new password. */
@RunWith(RobolectricTestRunner.class)
public class PasswordResetTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.startShared();
    }

    static <T> T await(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.get();
            if (v != null && !Boolean.FALSE.equals(v)) {
                return v;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no answer from the server stand-in");
    }

    /**
     * Clicks past the app's guard against quick second clicks: ClickUtil keeps the last click in
     * a static, which outlives a test while each test starts the uptime clock again.
     */
    static void click(View view) throws ReflectiveOperationException {
        Field lastClick = ClickUtil.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, Long.MIN_VALUE / 2);
        view.performClick();
    }

    @Test
    public void theCodeSentByTheServerSetsTheNewPassword() throws Exception {
        JsonObject user = new JsonObject();
        user.addProperty("user_id", "2001");
        user.addProperty("mobile", "13700000001");
        user.addProperty("password", "oldpass");
        synchronized (server) {
            server.state.getAsJsonArray("users").add(user);
        }
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ForgetPwdPhoneActivity.class).putExtra("type", 1);
        ForgetPwdPhoneActivity phone = Robolectric.buildActivity(ForgetPwdPhoneActivity.class, start).setup().get();
        ((EditText) phone.findViewById(R.id.et_input_phone)).setText("13700000001");
        phone.findViewById(R.id.bt_next).performClick();
        Intent next = await(() -> shadowOf(phone).getNextStartedActivity());
        assertEquals(ForgetAuthCodeActivity.class.getName(), next.getComponent().getClassName());
        String code = next.getStringExtra("code");
        assertTrue(server.log.contains("SMS to 13700000001: verify code " + code));

        ForgetAuthCodeActivity auth = Robolectric.buildActivity(ForgetAuthCodeActivity.class, next).setup().get();
        ((EditText) auth.findViewById(R.id.et_auth_code)).setText("x" + code);
        ((EditText) auth.findViewById(R.id.et_new_pwd)).setText("newpass");
        ((EditText) auth.findViewById(R.id.et_confirm_new_pwd)).setText("newpass");
        auth.findViewById(R.id.bt_auth_code_submit).performClick();
        assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(auth.isFinishing());

        ((EditText) auth.findViewById(R.id.et_auth_code)).setText(code);
        auth.findViewById(R.id.bt_auth_code_submit).performClick();
        await(auth::isFinishing);
        synchronized (server) {
            assertEquals("newpass", user.get("password").getAsString());
        }
        assertTrue(phone.isFinishing());
    }
}
