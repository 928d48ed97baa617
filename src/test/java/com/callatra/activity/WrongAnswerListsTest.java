package com.callatra.activity;

import static org.junit.Assert.assertEquals;

import android.widget.ExpandableListView;

import com.callatra.ProjectApp;
import com.callatra.bean.WrongBean;
import com.dralania.start.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The wrong answers from the question bank's tab: by subject, then by year. */
@RunWith(RobolectricTestRunner.class)
public class WrongAnswerListsTest {
    @Test
    public void wrongAnswersAreListedBySubjectAndByYear() throws Exception {
        App app = App.loggedIn();
        ProjectApp.getDaoSession(RuntimeEnvironment.getApplication()).getWrongBeanDao()
                .insertOrReplace(new WrongBean(2L, "1", "102", "2015", 1L, 17L, "U2"));
        app.run("click rl_question_database", "click tv_error");
        assertEquals(SubjectFWNActivity.class, app.device.top().getClass());
        assertEquals(1, ((ExpandableListView) app.device.find("elv_subject")).getExpandableListAdapter().getGroupCount());

        app.run("click btn_actionbar_right");
        assertEquals(YearFWNActivity.class, app.device.top().getClass());
        assertEquals(1, ((ExpandableListView) app.device.find("elv_subject")).getExpandableListAdapter().getGroupCount());
    }
}
