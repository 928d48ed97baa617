package com.callatra.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.callatra.activity.purchase.GoodsHomeActivity;
import com.callatra.interfaceclass.NotifiService;
import com.callatra.live.education.activity.ChatRoomActivity;
import com.callatra.prefs.SharedPrefsHelper;
import com.dralania.R;
import com.dralania.start.App;

import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;
import java.time.Duration;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Booking an upcoming live room (IM/IM/bookRoom) and the reminder NotifiService gives before it starts. */
@RunWith(RobolectricTestRunner.class)
public class LiveReminderTest {

    /** ClickUtil keeps the last click's uptime across tests while each test's clock starts again: run past it. */
    @Before
    public void pastLastTestsClicks() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
    }

    @Test
    public void bookingAnUpcomingRoomRemindsBeforeItStartsAndOnlyOnce() throws Exception {
        App.holdCourse("201", "11", "政治全程直播班");
        App.holdCourse("202", "12", "政治冲刺押题班");
        App app = App.loggedIn();
        JsonObject room = app.server.state.getAsJsonObject("live").getAsJsonArray("rooms").get(0).getAsJsonObject();
        room.addProperty("started", System.currentTimeMillis() / 1000 + 120);
        app.run("click rl_live_video", "wait 1");
        row(app, 2).findViewById(R.id.tv_time_warn).performClick();
        app.run("wait 1");
        // the device runs the service the booking started; its first check finds the room about to start
        String printed = app.printed();
        assertTrue(printed, printed.contains("toast: 添加提醒成功") && printed.contains("service created " + NotifiService.class.getName())
                && printed.contains("notification: 视频直播: 你设置提醒的直播马上开始啦"));
        assertTrue(app.server.state.getAsJsonObject("live").getAsJsonArray("books").toString().contains("\"room_id\":\"301\""));
        JSONObject stored = new JSONArray(SharedPrefsHelper.getString("liveRoom", RuntimeEnvironment.getApplication(), "")).getJSONObject(0);
        assertEquals("1", stored.getString("is_book"));
        assertTrue(Math.abs(stored.getLong("started") - System.currentTimeMillis() - 120000) < 10000);

        row(app, 4).findViewById(R.id.tv_time_warn).performClick();   // a second room: the same toast, printed again
        app.run("wait 1");
        assertTrue(app.printed().contains("toast: 添加提醒成功"));
        row(app, 2).findViewById(R.id.tv_time_warn).performClick();
        app.run("wait 1");
        assertTrue(app.printed().contains("toast: 您已预约该直播"));
        // the service runs on, and its timer with it: the rooms booked later are checked every 3 minutes
        java.lang.reflect.Field timer = NotifiService.class.getDeclaredField("timer");
        timer.setAccessible(true);
        Timer running = (Timer) timer.get(null);
        assertNotNull(running);
        // until the process ends: its timer ends with it (cancelled, it takes no task) and a new process has none
        app.launchAgain();
        assertNull(timer.get(null));
        assertThrows(IllegalStateException.class, () -> running.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0));
    }

    static View row(App app, int n) throws Exception {
        return LiveVideoFragmentTest.row(app, n);
    }
}
