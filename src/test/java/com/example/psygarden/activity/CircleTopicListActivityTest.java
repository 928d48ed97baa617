/*
 * Checks a category's topic list and its search screen against seeded circle data by reading
 * titles and labels from the list's views. Before signing in, each test changes the seed through
 * App.prepare. The changes are an unlabelled pinned topic, a title with angle brackets, a newer
 * topic alongside an older one replied to last, and a category added after the first visit. The
 * sort order is switched through the title bar's menu between the default order, latest post and
 * essence. titles reads every row between the headers and footers, including rows off the screen.
 */
package com.example.psygarden.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dralania.R;
import com.dralania.start.App;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A category's topics: the pinned one in the header, the others below; then searches in the category. */
@RunWith(RobolectricTestRunner.class)
public class CircleTopicListActivityTest {
    @Test
    public void showsACategorysTopicsWithThePinnedOneAndSearchesThem() throws Exception {
        // the pinned topic has no label
        App.prepare().getAsJsonObject("circle").getAsJsonArray("topics").get(0).getAsJsonObject().addProperty("topic_label_id", "0");
        App app = App.loggedIn();
        app.run("click rl_circle", "wait 1", "item lv_circle_chance 0", "wait 1");
        assertEquals(CircleTopicListActivity.class, app.device.top().getClass());
        app.printed();
        app.run("show");
        String shown = app.printed();
        // The pinned topic shows in the header with a prefix, and the other topic in an ordinary
        // row.
        assertTrue(shown, shown.contains("[置顶] 政治复习从哪一章开始"));
        assertTrue(shown, shown.contains("tv_circle_topic_item_title [TextView]: 选择题每天做多少"));

        app.run("click rl_circle_topic_list_search", "type et_search_keyword 五十道");
        assertEquals(CircleTopicSearchActivity.class, app.device.top().getClass());
        ((EditText) app.device.find("et_search_keyword")).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        app.printed();
        app.run("wait 1", "show");
        shown = app.printed();
        assertTrue(shown, shown.contains("选择题每天做多少"));
        // Only the topic matching the keyword remains.
        assertTrue(shown, !shown.contains("政治复习从哪一章开始"));
        assertTrue(shown, shown.contains("tv_circle_topic_item_label [TextView]: 毛中特"));
        // a new search's unlabelled result, in the recycled row, shows no label
        app.run("type et_search_keyword 政治", "key et_search_keyword search", "wait 1");
        assertTrue(app.printed(), ((TextView) app.device.find("tv_circle_topic_item_title")).getText().toString().contains("政治复习从哪一章开始"));
        assertEquals("", ((TextView) app.device.find("tv_circle_topic_item_label")).getText().toString());
    }

    @Test
    public void aSearchedTitleShowsItsAngleBrackets() throws Exception {
        // Topic 2's title gains angle brackets, which the result row must show unchanged.
        App.prepare().getAsJsonObject("circle").getAsJsonArray("topics").get(1).getAsJsonObject().addProperty("title", "选择题<单选>每天做多少");
        App app = App.loggedIn();
        app.run("click rl_circle", "wait 1", "item lv_circle_chance 0", "wait 1", "click rl_circle_topic_list_search",
                "type et_search_keyword 单选", "key et_search_keyword search", "wait 1");
        assertEquals("选择题<单选>每天做多少", ((TextView) app.device.find("tv_circle_topic_item_title")).getText().toString());
    }

    @Test
    public void latestReplyLatestPostAndEssenceEachListInTheirOwnWay() throws Exception {
        JsonObject circle = App.prepare().getAsJsonObject("circle");
        circle.getAsJsonArray("topics").add(JsonParser.parseString("{\"id\": 3, \"bbs_cate_id\": \"1\", \"topic_label_id\": \"1\", \"user_id\": \"1\","
                + " \"title\": \"新帖\", \"content\": \"\", \"is_stick\": \"0\", \"is_elite\": \"0\", \"type\": \"0\", \"img\": [],"
                + " \"option\": [], \"voters\": [], \"view_num\": 0, \"created\": 1700000300, \"updated\": 1700000300}"));
        circle.getAsJsonArray("topics").get(1).getAsJsonObject().addProperty("updated", 1700000500);   // topic 2, the older, replied to last
        App app = App.loggedIn();
        app.run("click rl_circle", "wait 1", "item lv_circle_chance 0", "wait 1");
        // Topic 3 is newer but topic 2 was updated last. The default order therefore lists 2 then
        // 3, while latest post lists 3 then 2.
        assertEquals("选择题每天做多少 新帖", titles(app));
        // The sort is switched through the title bar's menu.
        app.run("click include_title_layout", "click tv_lastest_posting", "wait 1");
        assertEquals("新帖 选择题每天做多少", titles(app));
        app.printed();
        app.run("click include_title_layout", "click tv_essence", "wait 1", "show");
        // Essence lists only topic 2, and the output must not contain the pinned topic.
        assertEquals("选择题每天做多少", titles(app));
        assertTrue(!app.printed().contains("政治复习从哪一章开始"));   // the stuck topic is no elite
    }

    @Test
    public void aCircleAddedAfterTheFirstVisitListsItsTopics() throws Exception {
        App app = App.loggedIn();
        app.run("click rl_circle", "wait 1");   // the categories are stored on this first visit only
        JsonObject circle = app.server.state.getAsJsonObject("circle");
        // The seed is changed while holding the server's lock, since the running server reads the
        // same JSON.
        synchronized (app.server) {
            circle.getAsJsonArray("categories").add(JsonParser.parseString("{\"id\": 4, \"name\": \"考研英语\", \"cover\": \"\","
                    + " \"description\": \"\", \"parent_cate\": \"1\", \"province_id\": \"\", \"school_id\": \"\", \"sort\": \"4\", \"status\": \"1\"}"));
            // A deep copy of topic 2 with id 3 and category 4, so the new category's only topic
            // has topic 2's title.
            JsonObject topic = circle.getAsJsonArray("topics").get(1).getAsJsonObject().deepCopy();
            topic.addProperty("id", 3);
            topic.addProperty("bbs_cate_id", "4");
            circle.getAsJsonArray("topics").add(topic);
        }
        // Pulling the category list down reloads it, and row 1 then opens the new category, as the
        // title check confirms.
        app.run("pull pfl_circle_chance down", "wait 1", "item lv_circle_chance 1", "wait 1");
        assertEquals(CircleTopicListActivity.class, app.device.top().getClass());
        assertEquals("选择题每天做多少", titles(app));
    }

    /** The titles of the listed topics, top to bottom. */
    static String titles(App app) throws Exception {
        ListView list = (ListView) app.device.find("lv_circle_topic_list");
        StringBuilder titles = new StringBuilder();
        // The adapter's count includes header and footer views, so the loop runs from the header
        // count up to the count minus the footers. getView with a null view builds each row anew,
        // so off-screen rows are read too.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            titles.append(' ').append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_circle_topic_item_title)).getText());
        }
        // Each title gets a leading space, which trim removes; an empty list gives an empty
        // string.
        return titles.toString().trim();
    }
}
