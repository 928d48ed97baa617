/*
 * Checks the question-bank update that runs at app start: a new question and its section are
 * added, a deleted question is removed together with every user record keyed to it, and an answer
 * whose correct answer changed is judged again. The user's answered, submitted, wrong, note and
 * favorite rows are written into the user DAO session before App.home() starts the app. Doing it
 * in that order lets the update find and repair them. The test then opens the chapter's question
 * grid and checks that the re-judged question is drawn as wrong.
 */
package com.callatra.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.GridView;

import com.callatra.ProjectApp;
import com.callatra.bean.AnsweredQuestionBean;
import com.callatra.bean.DaoSession;
import com.callatra.bean.FavoritesBean;
import com.callatra.bean.NotesBean;
import com.callatra.bean.SubmitAnsweredQuestionBean;
import com.callatra.bean.WrongBean;
import com.callatra.prefs.SharedPrefsHelper;
import com.dralania.R;
import com.dralania.start.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The bank's updates at the start (Bank/Index/chapter, question_new) and the repairs of the user's records. */
@RunWith(RobolectricTestRunner.class)
public class QuestionUpdatesTest {
    @Test
    public void anUpdateAddsTheNewDropsTheDeletedWithItsRecordsAndJudgesAChangedAnswerAgain() throws Exception {
        // A returning user's records: question 2 answered right under its old answer A,C; question 10 answered wrong, noted, collected
        Context context = RuntimeEnvironment.getApplication();
        // prepare() reseeds the shared server and closes the DAO sessions left open by the
        // previous test, so it must run before getDaoSession; otherwise the inserts below would
        // land in the last test's database files.
        App.prepare();   // this test's sessions, not the last test's
        DaoSession user = ProjectApp.getDaoSession(context);
        // Question 2 goes in counted right under the answer "A,C"; after the start it is expected
        // to read is_right "0", because the bank's answer for it has changed.
        user.getAnsweredQuestionBeanDao().insert(new AnsweredQuestionBean(2L, "A,C", "1", "102", "1", "A,C", "(2015)", "U2", "2015", 17L, "马原"));
        // Question 10 is the one the update deletes; this row and the submitted, wrong, note and
        // favorite rows below are all expected to be gone afterwards.
        user.getAnsweredQuestionBeanDao().insert(new AnsweredQuestionBean(10L, "A", "5", "502", "0", "A,B,C,D", "(2016)", "U2", "2016", 21L, "时政"));
        user.getSubmitAnsweredQuestionBeanDao().insert(new SubmitAnsweredQuestionBean(10L, "A", "0"));
        user.getWrongBeanDao().insert(new WrongBean(10L, "5", "502", "2016", 1L, 21L, "U2"));
        user.getNotesBeanDao().insert(new NotesBean(10L, "5", "502", "2016", 1L, 21L, "五项原则", "U2"));
        user.getFavoritesBeanDao().insert(new FavoritesBean(10L, "5", "502", "2016", 1L, 21L, "U2"));
        // "1001" is the same user id the server seed uses for its account, so the stored records
        // and the server's data agree on whose they are.
        SharedPrefsHelper.setStringPref("user_id", "1001", context);

        // home() already waits through the welcome countdown; the extra "wait 1" gives the update
        // time to finish before anything is checked.
        App app = App.home().run("wait 1");
        // Question 11 is new in this update and belongs to chapter 103, whose section title is
        // checked next.
        assertEquals("103", ProjectApp.getDaoSessionTiKu(context).getQuestionInfoBeanDao().load(11L).getChapter_id());
        assertEquals("人类社会及其发展规律", ProjectApp.getDaoSessionTiKu(context).getSectionBeanDao().load(103L).getTitle());
        assertNull(ProjectApp.getDaoSessionTiKu(context).getQuestionInfoBeanDao().load(10L));
        // The user session is fetched again rather than reusing the earlier reference, so the
        // checks read through whatever session the app holds after its start.
        user = ProjectApp.getDaoSession(context);
        assertNull(user.getAnsweredQuestionBeanDao().load(10L));
        assertNull(user.getSubmitAnsweredQuestionBeanDao().load(10L));
        assertNull(user.getWrongBeanDao().load(10L));
        assertNull(user.getNotesBeanDao().load(10L));
        assertNull(user.getFavoritesBeanDao().load(10L));
        assertEquals("0", user.getAnsweredQuestionBeanDao().load(2L).getIs_right());

        // the changed question now shows red (wrong) in its chapter's grid
        app.run("click rl_question_database", "item elv_subject 1", "item elv_subject 3");
        // The grid is looked up by id on the device after the two list taps have opened the
        // chapter.
        GridView grid = (GridView) app.device.find("questionList_GridView");
        // Item 0's background is built by the adapter, and the shadow reports which drawable
        // resource it came from; the red drawable marks a wrong answer.
        assertEquals(R.drawable.drawable_quetionlist_red, shadowOf(grid.getAdapter().getView(0, null, grid)
                .findViewById(R.id.questionList_item_tv).getBackground()).getCreatedFromResId());
    }
}
