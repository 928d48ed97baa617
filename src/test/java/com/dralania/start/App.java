package com.dralania.start;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.callatra.ProjectApp;
import com.callatra.activity.AndyViewPagerActivity;
import com.callatra.activity.HomePageActivity;
import com.callatra.activity.LoginActivity;
import com.callatra.common.ClickUtil;
import com.dralania.stub.StubServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;

/** Tests' way into the app as the start runs it: the device, from the launcher to the home screen. */
public final class App {
    public final StubServer server;
    public final Device device;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    /** Set by prepare(): the next start keeps the test's own change to the seeded server state. */
    private static boolean prepared;

    private App() throws Exception {
        server = StubServer.startShared();
        if (!prepared) {
            reseed();
        }
        prepared = false;
        // ProjectApp keeps its DAO sessions in statics that outlive a test, open on the last test's files
        for (String name : new String[]{"daoSession", "daoSessionTiKu", "daoMaster", "daoMasterTiKu"}) {
            Field session = ProjectApp.class.getDeclaredField(name);
            session.setAccessible(true);
            session.set(null, null);
        }
        device = new Device(new PrintStream(printed, true, "UTF-8"));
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
            app.device.exec("click button");
        }
        assertEquals(HomePageActivity.class, app.bottom().getClass());
        return app;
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

    /**
     * Puts the shared server's state back to its seed: a test's changes to it don't reach the next.
     * A part that an endpoint holds from its start (the shop, the live rooms) is refilled in place.
     */
    public static void reseed() throws Exception {
        StubServer server = StubServer.startShared();
        for (java.util.Map.Entry<String, com.google.gson.JsonElement> e : new StubServer().state.entrySet()) {
            com.google.gson.JsonElement held = server.state.get(e.getKey());
            if (held instanceof com.google.gson.JsonObject && e.getValue().isJsonObject()) {
                held.getAsJsonObject().keySet().clear();
                e.getValue().getAsJsonObject().entrySet().forEach(m -> held.getAsJsonObject().add(m.getKey(), m.getValue()));
            } else {
                server.state.add(e.getKey(), e.getValue());
            }
        }
    }

    /** The server's state put back to its seed, for a test to change before it starts the app. */
    public static com.google.gson.JsonObject prepare() throws Exception {
        reseed();
        prepared = true;
        return StubServer.startShared().state;
    }

    /** Gives the seeded user a course on the server: payment never succeeds here, so only a test's own call does this. */
    public static void holdCourse(String goodsId, String serviceId, String title) throws Exception {
        com.google.gson.JsonObject state = prepare();
        com.google.gson.JsonObject held = new com.google.gson.JsonObject();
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
