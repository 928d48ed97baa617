package com.callatra.activity;

import static com.callatra.activity.PasswordResetTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.TextView;

import com.callatra.ProjectApp;
import com.callatra.bean.AnsweredQuestionBean;
import com.callatra.bean.DaoMaster;
import com.callatra.bean.DaoSession;
import com.callatra.bean.FavoritesBean;
import com.callatra.bean.NotesBean;
import com.callatra.prefs.SharedPrefsHelper;
import com.dralania.R;
import com.dralania.stub.StubServer;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The records made on this device before logging in move to the account: the server and its own database. */
@RunWith(RobolectricTestRunner.class)
public class DataMigrationActivityTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.startShared();
    }

    @Test
    public void theDeviceRecordsMoveToTheAccount() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        DaoSession device = new DaoMaster(new DaoMaster.DevOpenHelper(app, "politics_self", null).getWritableDatabase()).newSession();
        device.getAnsweredQuestionBeanDao().insertOrReplace(new AnsweredQuestionBean(5L, "A", "1", "2", "1", "A", "3", "单选", "2020", 1L, "政治"));
        device.getNotesBeanDao().insertOrReplace(new NotesBean(6L, "1", "2", "2020", 1L, 2L, "笔记", "单选"));
        device.getFavoritesBeanDao().insertOrReplace(new FavoritesBean(7L, "1", "2", "2020", 1L, 3L, "单选"));
        SharedPrefsHelper.setStringPref("user_id", "2003", app);
        SharedPrefsHelper.setStringPref("login_database_uid", "examplecorp", app);
        SharedPrefsHelper.setStringPref("login_database_is_change", "1", app);

        DataMigrationActivity migration = Robolectric.buildActivity(DataMigrationActivity.class).setup().get();
        assertTrue(((TextView) migration.findViewById(R.id.tv_migration_info)).getText().toString()
                .contains("答题 1 条，笔记 1 条，收藏 1 条"));
        migration.findViewById(R.id.bt_migrate).performClick();
        await(migration::isFinishing);

        synchronized (server) {
            JsonObject records = server.state.getAsJsonObject("records").getAsJsonObject("2003");
            assertEquals("A", records.getAsJsonObject("answer").getAsJsonObject("5").get("answer").getAsString());
            assertEquals("笔记", records.getAsJsonObject("note").getAsJsonObject("6").get("content").getAsString());
            assertTrue(records.getAsJsonObject("collection").has("7"));
        }
        assertEquals("A", ProjectApp.getDaoSession(app).getAnsweredQuestionBeanDao().load(5L).getAnswer());
        assertEquals(0, device.getAnsweredQuestionBeanDao().loadAll().size());
    }
}
