package com.dralania.start;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.callatra.activity.AndyViewPagerActivity;
import com.callatra.activity.HomePageActivity;
import com.callatra.activity.LoginActivity;
import com.callatra.common.ClickUtil;
import com.dralania.stub.StubServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/** Tests' way into the app as the start runs it: the device, from the launcher to the home screen. */
public final class App {
    public final StubServer server;
    public final Device device;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    /** The test (its application) for which the server was last seeded and the DAO sessions reset. */
    private static Object freshFor;

    private App() throws Exception {
        server = StubServer.startShared();
        device = new Device(new PrintStream(printed, true, "UTF-8"));
        if (freshFor != RuntimeEnvironment.getApplication()) {
            prepare();
        }
        // ClickUtil's last click is a static that outlives a test, while each test starts the uptime clock again
        Field lastClick = ClickUtil.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, Long.MIN_VALUE / 2);
    }

    /** The app started: the welcome screen, its settings from the server loaded. */
    public static App start() throws Exception {
        App app = new App();
        app.device.launch();
        return app;
    }

    /** The app started and past the welcome countdown (and the first-run guide): the home screen. */
    public static App home() throws Exception {
        App app = start();
        app.device.exec("wait 7");
        if (app.device.top() instanceof AndyViewPagerActivity) {
            app.run("item viewpager 3", "click button");
        }
        assertEquals(HomePageActivity.class, app.bottom().getClass());
        return app;
    }

    /** A second start: back to the home screen, left through its exit dialog (the app ends its process), the icon tapped. */
    public App launchAgain() throws Exception {
        while (!(device.top() instanceof HomePageActivity)) {
            device.exec("back");
        }
        return run("back", "click widget_confirm_positive", "launch");
    }

    /** The activity at the bottom of the stack: the home screen under what it opened. */
    public Activity bottom() {
        return device.stack.get(0).activity();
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

    /** Puts the shared server's state back to its seed: a test's changes to it don't reach the next. */
    public static void reseed() throws Exception {
        StubServer server = StubServer.startShared();
        synchronized (server) {
            refill(server.state, new StubServer().state);
        }
    }

    /** Makes the object equal to the seed in place: endpoints hold on to parts of the state they were given. */
    private static void refill(JsonObject state, JsonObject seed) {
        state.keySet().retainAll(seed.keySet());
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            JsonElement now = state.get(e.getKey());
            if (now instanceof JsonObject && e.getValue() instanceof JsonObject) {
                refill((JsonObject) now, (JsonObject) e.getValue());
            } else if (now instanceof JsonArray && e.getValue() instanceof JsonArray) {
                List<JsonElement> items = ((JsonArray) now).asList();
                items.clear();
                items.addAll(((JsonArray) e.getValue()).asList());
            } else {
                state.add(e.getKey(), e.getValue());
            }
        }
    }

    /** The server's state put back to its seed (once a test, by its first start, or here to change it before). */
    public static JsonObject prepare() throws Exception {
        reseed();
        // ProjectApp keeps its DAO sessions in statics that outlive a test, open on the last test's files: closed
        Device.dropSessions();
        // the push service's stopped state is a static of its stand-in: each test's device starts with push on
        cn.jpush.android.api.JPushInterface.stopped = false;
        freshFor = RuntimeEnvironment.getApplication();
        return StubServer.startShared().state;
    }

    /** Gives the seeded user a course on the server: payment never succeeds here, so only a test's own call does this. */
    public static void holdCourse(String goodsId, String serviceId, String title) throws Exception {
        JsonObject state = freshFor == RuntimeEnvironment.getApplication() ? StubServer.startShared().state : prepare();
        JsonObject held = new JsonObject();
        held.addProperty("user_id", "1001");
        held.addProperty("goods_id", goodsId);
        held.addProperty("service_id", serviceId);
        held.addProperty("service_title", title);
        held.addProperty("expired_str", "2027-12-31到期");
        synchronized (StubServer.startShared()) {
            state.getAsJsonObject("shop").getAsJsonArray("user_services").add(held);
        }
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
