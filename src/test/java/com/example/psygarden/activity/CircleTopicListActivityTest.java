package com.example.psygarden.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dralania.start.App;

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
        assertTrue(shown, shown.contains("[置顶] 政治复习从哪一章开始"));
        assertTrue(shown, shown.contains("tv_circle_topic_item_title [TextView]: 选择题每天做多少"));

        app.run("click rl_circle_topic_list_search", "type et_search_keyword 五十道");
        assertEquals(CircleTopicSearchActivity.class, app.device.top().getClass());
        ((EditText) app.device.find("et_search_keyword")).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        app.printed();
        app.run("wait 1", "show");
        shown = app.printed();
        assertTrue(shown, shown.contains("选择题每天做多少"));
        assertTrue(shown, !shown.contains("政治复习从哪一章开始"));
        assertTrue(shown, shown.contains("tv_circle_topic_item_label [TextView]: 毛中特"));
        // a new search's unlabelled result, in the recycled row, shows no label
        app.run("type et_search_keyword 政治", "key et_search_keyword search", "wait 1");
        assertTrue(app.printed(), ((TextView) app.device.find("tv_circle_topic_item_title")).getText().toString().contains("政治复习从哪一章开始"));
        assertEquals("", ((TextView) app.device.find("tv_circle_topic_item_label")).getText().toString());
    }
}
