/*
 * Answers two questions wrongly through the question bank's search, then walks the wrong-answer
 * screens from the subject list to the year list, one year's question grid, a question's comments
 * and its label. Everything runs through one scripted App, so each step acts on the screen the
 * step before left on top; the two backs after each answer return to the search box. The label is
 * checked straight in the server's stored state.
 */
package com.callatra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ExpandableListView;
import android.widget.GridView;

import com.callatra.bean.oneTitleDb;
import com.dralania.start.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The wrong answers from the question bank's tab: by subject, then by year, down to the year's pager, its comments and labels. */
@RunWith(RobolectricTestRunner.class)
public class WrongAnswerListsTest {
    @Test
    public void aWrongAnswerIsListedBySubjectAndByYearAndItsQuestionTakesALabel() throws Exception {
        // question 1 (2015, U1) answered wrong: A where the bank says B; question 5 (2016, U1): B where it says A
        App app = App.loggedIn().run("click rl_question_database", "type ed_search 物质", "key ed_search search",
                "item lv_search_result 0", "wait 1", "item questiondetails_listView 0", "click questiondetails_btn_pushAnswer",
                "back", "back", "type ed_search 近代史", "key ed_search search", "item lv_search_result 0", "wait 1",
                "item questiondetails_listView 1", "click questiondetails_btn_pushAnswer", "back", "back", "click tv_error");
        assertEquals(SubjectFWNActivity.class, app.device.top().getClass());
        // Two groups are expected from the two questions answered wrongly.
        assertEquals(2, ((ExpandableListView) app.device.find("elv_subject")).getExpandableListAdapter().getGroupCount());

        app.run("click btn_actionbar_right");
        assertEquals(YearFWNActivity.class, app.device.top().getClass());
        ExpandableListView years = (ExpandableListView) app.device.find("elv_subject");
        assertEquals(2, years.getExpandableListAdapter().getGroupCount());
        // Years are listed newest first, so 2016 comes before 2015.
        assertEquals("2016", ((oneTitleDb) years.getExpandableListAdapter().getGroup(0)).getYear());
        // In flat positions 0 is the 2016 header and 1 the 2015 header; clicking 1 expands it, so
        // position 2 becomes its first child, which opens the year's question list.
        app.run("item elv_subject 1", "item elv_subject 2");
        assertEquals(YearQuestionListActivity.class, app.device.top().getClass());
        // Only one wrong question belongs to that year.
        assertEquals(1, ((GridView) app.device.find("questionList_GridView")).getAdapter().getCount());

        // one comment counted once, and the server's toast says what was done
        app.run("item questionList_GridView 0", "wait 1");
        // Reads the current count by stripping the suffix, so the check below holds whatever count
        // was seeded.
        int comments = Integer.parseInt(ChapterQuestionsTest.text(app, "questiondetails_btn_commentNum").replace("评论", ""));
        app.run("click btn_comment", "type widget_input_text 物质是客观实在", "click widget_input_send", "wait 1");
        // One sent comment raises the shown count by exactly one.
        assertEquals((comments + 1) + "评论", ChapterQuestionsTest.text(app, "questiondetails_btn_commentNum"));
        assertTrue(app.printed().contains("toast: 评论成功"));

        app.run("click iv_add_lable", "item gv_lable 0", "click bt_commit", "wait 1");
        assertEquals(YearQuestionDetailActivity.class, app.device.top().getClass());
        // The label is stored under question 1, then user 1001, as a one-element array.
        assertEquals("[1]", app.server.state.getAsJsonObject("labels").getAsJsonObject("1").get("1001").toString());
    }
}
