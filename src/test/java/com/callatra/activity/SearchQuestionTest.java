/*
 * Searches the question bank from its tab. Logged out, the search key leads to the login screen.
 * Logged in, it lists one question for 实践, which is then answered wrongly and commented on. A word
 * with no match shows the empty view. Statistics and the comment count are read through
 * ChapterQuestionsTest.text.
 */
package com.callatra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.dralania.start.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The search field of the question bank's tab: the keyboard's search key, logged in, lists the matching questions; one is answered and commented. */
@RunWith(RobolectricTestRunner.class)
public class SearchQuestionTest {
    @Test
    public void theSearchKeyAsksForALoginThenListsTheQuestionsThatHoldTheWords() throws Exception {
        App app = App.home().run("click rl_question_database", "type ed_search 实践", "key ed_search search");
        assertEquals(LoginActivity.class, app.device.top().getClass());
        // After login the search key is pressed again without retyping, so the words typed earlier
        // must still be in ed_search.
        app.run("type edt_phone 13800000000", "type edt_pwd 123456", "click bt_login", "key ed_search search");
        assertEquals(SearchQuestionActivity.class, app.device.top().getClass());
        assertEquals(1, ((ListView) app.device.find("lv_search_result")).getAdapter().getCount());

        app.run("item lv_search_result 0", "show");
        assertEquals(SubjectQuestionDetailActivity.class, app.device.top().getClass());
        assertTrue(app.printed().contains("实践是认识的基础，这是因为实践是"));
        // answered (wrong) and commented once: each counted once
        app.run("wait 1", "item questiondetails_listView 1", "click questiondetails_btn_pushAnswer", "wait 1");
        String statistics = ChapterQuestionsTest.text(app, "questiondetails_tv_statistics");
        assertTrue(statistics, statistics.contains("全部考生作答1次,作对0次") && statistics.contains("本人作答1次,对0次"));
        // The count is read before commenting, so the check holds whatever count the server
        // already had.
        int comments = Integer.parseInt(ChapterQuestionsTest.text(app, "questiondetails_btn_commentNum").replace("评论", ""));
        app.run("click btn_comment", "type widget_input_text 实践是认识的来源", "click widget_input_send", "wait 1");
        assertEquals((comments + 1) + "评论", ChapterQuestionsTest.text(app, "questiondetails_btn_commentNum"));

        // Two backs return to the search screen for the second, unmatched search.
        app.run("back", "back", "type ed_search 相对论", "key ed_search search");
        assertEquals(View.VISIBLE, app.device.find("tv_search_empty").getVisibility());
    }
}
