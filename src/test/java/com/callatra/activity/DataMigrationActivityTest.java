/*
 * Seeds one answer, one note and one favourite into the device database named politics_self, logs
 * in and runs the migration from the personal centre. Both destinations are then checked: the
 * server's records for user 1001, keyed by each record's id under its kind, and the account's own
 * DaoSession. The device table of answers must end up empty.
 */
package com.callatra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.callatra.ProjectApp;
import com.callatra.bean.AnsweredQuestionBean;
import com.callatra.bean.DaoMaster;
import com.callatra.bean.DaoSession;
import com.callatra.bean.FavoritesBean;
import com.callatra.bean.NotesBean;
import com.dralania.start.App;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The records made on this device before logging in move to the account from the personal centre: the server and the account's database. */
@RunWith(RobolectricTestRunner.class)
public class DataMigrationActivityTest {
    @Test
    public void theDeviceRecordsMoveToTheAccount() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The database is opened by the name the app's pre-login store is checked under.
        // insertOrReplace keeps the seeding working when these ids already exist.
        DaoSession device = new DaoMaster(new DaoMaster.DevOpenHelper(context, "politics_self", null).getWritableDatabase()).newSession();
        device.getAnsweredQuestionBeanDao().insertOrReplace(new AnsweredQuestionBean(5L, "A", "1", "2", "1", "A", "3", "单选", "2020", 1L, "政治"));
        device.getNotesBeanDao().insertOrReplace(new NotesBean(6L, "1", "2", "2020", 1L, 2L, "笔记", "单选"));
        device.getFavoritesBeanDao().insertOrReplace(new FavoritesBean(7L, "1", "2", "2020", 1L, 3L, "单选"));

        App app = App.loggedIn();
        app.run("click tv_data_migration", "show");
        // The summary screen counts one record of each kind before anything moves.
        assertTrue(app.printed().contains("答题 1 条，笔记 1 条，收藏 1 条"));
        app.run("click bt_migrate");
        // A finished migration returns to HomePageActivity.
        assertEquals(HomePageActivity.class, app.device.top().getClass());

        synchronized (app.server) {
            JsonObject records = app.server.state.getAsJsonObject("records").getAsJsonObject("1001");
            assertEquals("A", records.getAsJsonObject("answer").getAsJsonObject("5").get("answer").getAsString());
            assertEquals("笔记", records.getAsJsonObject("note").getAsJsonObject("6").get("content").getAsString());
            assertTrue(records.getAsJsonObject("collection").has("7"));
        }
        assertEquals("A", ProjectApp.getDaoSession(context).getAnsweredQuestionBeanDao().load(5L).getAnswer());
        // After the move the device store keeps no answers, so only the account holds them.
        assertEquals(0, device.getAnsweredQuestionBeanDao().loadAll().size());
    }
}
