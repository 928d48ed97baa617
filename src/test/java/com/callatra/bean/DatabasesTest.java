/*
 * Copies database files shipped as raw resources into the app's database directory, opens each
 * through the generated greenDAO helper, master and session, and checks that bank rows read back
 * and that user rows write and read back. Each test must assign db before it ends, since tearDown
 * closes it.
 */
package com.callatra.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dralania.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/** The shipped database files opened through the greenDAO classes, as ProjectApp copies them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabasesTest {

    private Context context;
    private SQLiteDatabase db;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        db.close();
    }

    private void copyRaw(int raw, String name) throws Exception {
        File file = context.getDatabasePath(name);
        // The databases directory may not exist yet in a fresh sandbox, and FileOutputStream would
        // fail without it.
        file.getParentFile().mkdirs();
        try (InputStream in = context.getResources().openRawResource(raw);
             OutputStream out = new FileOutputStream(file)) {
            // This overwrites any file of that name, so the helper then opens exactly the shipped
            // contents.
            in.transferTo(out);
        }
    }

    @Test
    public void questionBankSampleReadsThroughDaoSessionTiKu() throws Exception {
        // Copying before the helper opens the name means SQLite finds the shipped file rather than
        // creating an empty one there.
        copyRaw(R.raw.politics_tiku, "politics_tiku");
        db = new DaoMasterTiKu.DevOpenHelper(context, "politics_tiku", null).getWritableDatabase();
        DaoSessionTiKu session = new DaoMasterTiKu(db).newSession();

        // A parent id of "0" marks the top-level subjects; the first subject's chapter id then
        // selects its 2 child chapters.
        List<SectionBean> subjects = session.getSectionBeanDao().queryBuilder()
                .where(SectionBeanDao.Properties.Chapter_parent_id.eq("0")).list();
        assertEquals(5, subjects.size());
        assertEquals(2, session.getSectionBeanDao().queryBuilder()
                .where(SectionBeanDao.Properties.Chapter_parent_id.eq(subjects.get(0).getChapter_id())).count());

        // Ordering by Number_number makes get(0) the lowest-numbered question of unit U2 in 2015.
        List<QuestionInfoBean> unit = session.getQuestionInfoBeanDao().queryBuilder()
                .where(QuestionInfoBeanDao.Properties.Year.eq(2015), QuestionInfoBeanDao.Properties.Unit.eq("U2"))
                .orderAsc(QuestionInfoBeanDao.Properties.Number_number).list();
        assertEquals(2, unit.size());
        QuestionInfoBean question = unit.get(0);
        assertEquals("A,C", question.getAnswer());
        // A question without media holds an empty string here, not null.
        assertEquals("", question.getMedia_id());

        List<QuestionOptionBean> options = session.getQuestionOptionBeanDao().queryBuilder()
                .where(QuestionOptionBeanDao.Properties.Question_id.eq(question.getQuestion_id())).list();
        // keys collects every option's key in query order, and right joins only the keys flagged
        // "1", with a comma after the first. With options A to D where A and C are flagged, keys
        // is "ABCD" and right is "A,C", which must equal the answer column.
        StringBuilder keys = new StringBuilder();
        StringBuilder right = new StringBuilder();
        for (QuestionOptionBean option : options) {
            keys.append(option.getKey());
            if ("1".equals(option.getIsanswer())) {
                right.append(right.length() == 0 ? "" : ",").append(option.getKey());
            }
        }
        assertEquals("ABCD", keys.toString());
        assertEquals(question.getAnswer(), right.toString());
    }

    @Test
    public void userRowsWriteAndReadBackThroughDaoSession() throws Exception {
        copyRaw(R.raw.politics_self, "politics_self");
        // The user database uses DaoMaster and DaoSession, not the TiKu pair that reads the bank.
        db = new DaoMaster.DevOpenHelper(context, "politics_self", null).getWritableDatabase();
        DaoSession session = new DaoMaster(db).newSession();

        session.getAnsweredQuestionBeanDao().insertOrReplace(new AnsweredQuestionBean(
                2L, "A,C", "1", "102", "1", "A,C", "(2015)", "U2", "2015", 17L, "马克思主义基本原理概论"));
        // The same key 2 again, so this row replaces the first: the load below gives answer "B",
        // and only one row is left under that key.
        session.getAnsweredQuestionBeanDao().insertOrReplace(new AnsweredQuestionBean(
                2L, "B", "1", "102", "0", "A,C", "(2015)", "U2", "2015", 17L, "马克思主义基本原理概论"));
        session.getWrongBeanDao().insertOrReplace(new WrongBean(2L, "1", "102", "2015", 1L, 17L, "U2"));
        // Clearing the session's identity scope makes the loads below read the database instead of
        // returning the cached objects.
        session.clear();

        AnsweredQuestionBean answered = session.getAnsweredQuestionBeanDao().load(2L);
        assertEquals("B", answered.getAnswer());
        assertEquals(Long.valueOf(17), answered.getYear_num());
        assertEquals(1, session.getAnsweredQuestionBeanDao().queryBuilder()
                .where(AnsweredQuestionBeanDao.Properties.Is_right.eq("0")).count());
        assertEquals(1, session.getWrongBeanDao().queryBuilder()
                .where(WrongBeanDao.Properties.Year.eq(2015), WrongBeanDao.Properties.Unit.eq("U2")).count());

        // The topic history is keyed by the topic's text id.
        CircleTopicHistoryBean topic = new CircleTopicHistoryBean();
        topic.setId("7");
        topic.setTitle("复习计划");
        session.getCircleTopicHistoryBeanDao().insert(topic);
        session.clear();
        assertEquals("复习计划", session.getCircleTopicHistoryBeanDao().load("7").getTitle());
        // After deleteByKey, a load of the same text key finds no row and returns null.
        session.getCircleTopicHistoryBeanDao().deleteByKey("7");
        assertNull(session.getCircleTopicHistoryBeanDao().load("7"));
    }
}
