package com.callatra.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.callatra.activity.purchase.GoodsHomeActivity;
import com.callatra.activity.purchase.activity.VideoRePlayActivity;
import com.callatra.interfaceclass.NotifiService;
import com.callatra.live.education.activity.ChatRoomActivity;
import com.callatra.prefs.SharedPrefsHelper;
import com.dralania.R;
import com.dralania.start.App;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The live tab: held services, the rooms, tapping a room as a user who holds its course and one who doesn't. */
@RunWith(RobolectricTestRunner.class)
public class LiveVideoFragmentTest {

    /** ClickUtil keeps the last click's uptime across tests while each test's clock starts again: run past it. */
    @Before
    public void pastLastTestsClicks() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
    }

    @Test
    public void aHeldLiveRoomOpensTheClassRoomWithTheDecryptedAddressAndAnUnheldOneTheGoods() throws Exception {
        App app = liveTab();
        // rows: the banner, the section, 301 (in two hours), 302 (live), 303 (not held), two sections, 304 (finished)
        assertEquals("政治全程直播：马原精讲", text(row(app, 2), R.id.tv_live_title));
        assertTrue(text(row(app, 2), R.id.tv_day), text(row(app, 2), R.id.tv_day).matches("0[12]"));
        assertEquals("正在直播", text(row(app, 3), R.id.tv_live_time));
        assertEquals("冲刺押题直播", text(row(app, 4), R.id.tv_live_title));
        assertEquals("已购买", text(row(app, 2), R.id.tv_statsus2));
        assertEquals("付费", text(row(app, 4), R.id.tv_statsus2));
        assertEquals("史纲要点回放", text(row(app, 7), R.id.tv_item_name));
        assertEquals("已购买", text(row(app, 7), R.id.tv_item_status));
        assertTrue(shown(row(app, 2), R.id.tv_day));
        assertFalse(shown(row(app, 1), R.id.li_tv) || shown(row(app, 7), R.id.tv_day));   // a section no room, a replay no countdown

        // not on Wi-Fi (the device's network is mobile): the app asks first
        app.run("item pinnedSectionListView1 3", "click widget_confirm_positive");
        assertEquals(ChatRoomActivity.class, app.device.top().getClass());
        assertTrue(extras(app).contains("rtmp://live.example:1935/live/302"));
        assertTrue(app.server.state.getAsJsonObject("live").getAsJsonArray("im_users").toString().contains("im1001"));

        app.run("back", "item pinnedSectionListView1 4");
        assertEquals(GoodsHomeActivity.class, app.device.top().getClass());
        assertEquals("202", app.device.top().getIntent().getStringExtra("goods_id"));

        // the held room that has not started opens its goods page, which knows the course is held
        app.run("back", "item pinnedSectionListView1 2");
        assertEquals("201", app.device.top().getIntent().getStringExtra("goods_id"));
        assertEquals("已购买", ((TextView) app.device.find("goumai")).getText().toString());
    }

    /** A held finished room plays its replay from the URL that the list gives it. */
    @Test
    public void aFinishedRoomPlaysItsReplayFromItsUrl() throws Exception {
        App app = liveTab();
        ListView list = (ListView) app.device.find("pinnedSectionListView1");
        for (int i = 0; i < 50 && list.getLastVisiblePosition() < 7; i++) {
            list.scrollListBy(100);   // the user scrolls past the upcoming rooms down to the finished one
        }
        app.run("item pinnedSectionListView1 7", "wait 1");
        assertEquals(VideoRePlayActivity.class, app.device.top().getClass());
        VideoView video = (VideoView) app.device.find("videoView");
        assertEquals("http://vod.example/replay/304.mp4", shadowOf(video).getVideoPath());
        assertTrue(video.isPlaying());
    }

    @Test
    public void backLeavesTheReplaysFullscreenFirstAndThenTheReplay() throws Exception {
        App app = liveTab();
        ListView list = (ListView) app.device.find("pinnedSectionListView1");
        for (int i = 0; i < 50 && list.getLastVisiblePosition() < 7; i++) {
            list.scrollListBy(100);
        }
        app.run("item pinnedSectionListView1 7", "wait 1", "back");
        assertEquals(VideoRePlayActivity.class, app.device.top().getClass());
        app.run("back");
        assertFalse(app.device.top() instanceof VideoRePlayActivity);
    }

    /** Finished rooms alone, none upcoming: the list shows their replays, not the empty page. */
    @Test
    public void finishedRoomsAloneStillShowTheirReplays() throws Exception {
        App.holdCourse("201", "11", "政治全程直播班");
        App app = App.loggedIn();
        JsonArray rooms = app.server.state.getAsJsonObject("live").getAsJsonArray("rooms");
        while (rooms.size() > 1) {
            rooms.remove(0);   // 301, 302 and 303 go; 304, finished, stays
        }
        app.run("click rl_live_video");
        assertEquals("史纲要点回放", text(row(app, 3), R.id.tv_item_name));
    }

    /** The live tab of a user who holds the course 201 (rooms 301, 302, 304). */
    static App liveTab() throws Exception {
        App.holdCourse("201", "11", "政治全程直播班");
        App app = App.loggedIn();
        app.run("click rl_live_video");
        return app;
    }

    static View row(App app, int n) throws Exception {
        ListView list = (ListView) app.device.find("pinnedSectionListView1");
        return list.getAdapter().getView(n, null, list);
    }

    static boolean shown(View row, int id) {
        for (View v = row.findViewById(id); v != row; v = (View) v.getParent()) {
            if (v.getVisibility() != View.VISIBLE) {
                return false;
            }
        }
        return true;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static String extras(App app) {
        Bundle extras = app.device.top().getIntent().getExtras();
        StringBuilder all = new StringBuilder();
        for (String key : extras.keySet()) {
            all.append(extras.get(key)).append('\n');
        }
        return all.toString();
    }
}
