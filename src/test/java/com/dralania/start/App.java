package com.dralania.start;

import static org.junit.Assert.assertEquals;

import com.callatra.activity.AndyViewPagerActivity;
import com.callatra.activity.HomePageActivity;
import com.callatra.activity.LoginActivity;
import com.dralania.stub.StubServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;

/** Tests' way into the app as the start runs it: the device, from the launcher to the home screen. */
public final class App {
    public final StubServer server;
    public final Device device;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    private App() throws Exception {
        server = StubServer.startShared();
        device = new Device(new PrintStream(printed, true, "UTF-8"));
    }

    /** The app started and past the welcome countdown (and the first-run guide): the home screen. */
    public static App home() throws Exception {
        // The double-tap guard keeps its last tap across tests, while each test restarts the clock.
        java.lang.reflect.Field lastClick = com.callatra.common.ClickUtil.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.set(null, -1000L);
        App app = new App();
        app.device.launch();
        app.device.exec("wait 7");
        if (app.device.top() instanceof AndyViewPagerActivity) {
            app.device.exec("click button");
        }
        assertEquals(HomePageActivity.class, app.device.top().getClass());
        return app;
    }

    /** The home screen, logged in through the personal centre with the seeded account 13800000000 / 123456. */
    public static App loggedIn() throws Exception {
        App app = home();
        app.run("click rl_personal_center", "click rl_personal_info");
        assertEquals(LoginActivity.class, app.device.top().getClass());
        app.run("type edt_phone 13800000000", "type edt_pwd 123456", "click bt_login");
        assertEquals(HomePageActivity.class, app.device.top().getClass());
        return app;
    }

    /** Runs the commands one after another, as the start reads them. */
    public App run(String... commands) throws Exception {
        for (String command : commands) {
            device.exec(command);
        }
        return this;
    }

    /** What the device printed since the last call (show, toasts, opened screens). */
    public String printed() {
        try {
            String text = printed.toString("UTF-8");
            printed.reset();
            return text;
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
