/*
 * Runs the manifest's application under Robolectric and checks what its start leaves behind: a
 * session on the question bank, a session on the user's database, and the notification setup. The
 * second test writes into the user's database file before copying it, so it shows whether a copy
 * keeps a file that already exists and which file name a suffix gives.
 */
package com.callatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.callatra.bean.DaoMaster;
import com.callatra.bean.FavoritesBean;
import com.callatra.bean.SectionBeanDao;
import com.callatra.live.im.activity.LoginActivity;
import com.callatra.live.im.prefs.ImNotificationStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The application from the manifest: its start copies and opens both databases. */
@RunWith(RobolectricTestRunner.class)
public class ProjectAppTest {

    @Test
    public void startOpensQuestionBankAndUserDatabase() {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, ProjectApp.getInstance());

        assertEquals(5, ProjectApp.getDaoSessionTiKu(app).getSectionBeanDao().queryBuilder()
                .where(SectionBeanDao.Properties.Chapter_parent_id.eq("0")).list().size());

        ProjectApp.getDaoSession(app).getFavoritesBeanDao()
                .insertOrReplace(new FavoritesBean(3L, "2", "201", "2015", 1L, 2L, "U1"));
        // Clearing the cached entities makes the load below read the row back from the database,
        // so the check proves the write reached the user's file and was not just held in a
        // session's cache.
        ProjectApp.getDaoSession(app).clear();
        assertEquals("U1", ProjectApp.getUserDaoSession(app).getFavoritesBeanDao().load(3L).getUnit());

        assertEquals(LoginActivity.class, ImNotificationStore.getNotificationConfig().notificationEntrance);
    }

    @Test
    public void laterCopiesKeepTheUsersFileAndEachUserGetsOne() {
        Application app = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = new DaoMaster.DevOpenHelper(app, "politics_self", null).getWritableDatabase();
        new DaoMaster(db).newSession().getFavoritesBeanDao()
                .insertOrReplace(new FavoritesBean(4L, "3", "301", "2016", 1L, 3L, "U1"));
        db.close();

        // The file written above already exists, so this copy must leave it as it is; with suffix
        // "42" the name becomes politics_self42, a file that gets no favourites.
        ProjectApp.copySelfDatabase(app, false, "");
        ProjectApp.copySelfDatabase(app, false, "42");

        assertEquals(1, favorites(app, "politics_self"));
        assertEquals(0, favorites(app, "politics_self42"));
    }

    private static long favorites(Application app, String name) {
        SQLiteDatabase db = new DaoMaster.DevOpenHelper(app, name, null).getWritableDatabase();
        try {
            return new DaoMaster(db).newSession().getFavoritesBeanDao().count();
        } finally {
            db.close();
        }
    }
}
