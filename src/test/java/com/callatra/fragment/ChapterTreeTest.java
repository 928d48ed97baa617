/*
 * Logs in through the App harness, opens the question bank tab and reads the subject tree's
 * adapter views directly. It then taps groups: a locked group opens the share panel and stays
 * closed after an unfinished share, while the first group expands to its chapters.
 */
package com.callatra.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.callatra.prefs.SharedPrefsHelper;
import com.dralania.R;
import com.dralania.start.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home screen's first tab: the subjects and chapters of the bank, and the groups behind share-to-unlock. */
@RunWith(RobolectricTestRunner.class)
public class ChapterTreeTest {
    /**
     * Joins each view's text followed by '|', so one string compares several fields of a row.
     */
    private static String texts(View row, int... ids) {
        StringBuilder shown = new StringBuilder();
        for (int id : ids) {
            shown.append(((TextView) row.findViewById(id)).getText()).append('|');
        }
        return shown.toString();
    }

    @Test
    public void subjectsAndChaptersShowWithTheirCountsAndLockedGroupsAskForAShare() throws Exception {
        App app = App.loggedIn().run("click rl_question_database");
        ExpandableListView tree = (ExpandableListView) app.device.find("elv_subject");
        ExpandableListAdapter subjects = tree.getExpandableListAdapter();

        assertEquals(5, subjects.getGroupCount());
        // A null convertView makes the adapter build a fresh row from its data.
        assertEquals("马克思主义基本原理概论|2题|", texts(subjects.getGroupView(0, false, null, tree),
                R.id.main_groups_tv_name, R.id.main_groups_tv_num));
        View locked = subjects.getGroupView(1, false, null, tree);
        assertTrue(texts(locked, R.id.main_groups_share), texts(locked, R.id.main_groups_share).contains("分享"));

        // Item positions run one ahead of group indexes: item 2 is group 1, the locked one, and
        // item 1 below is group 0.
        app.run("item elv_subject 2", "click widget_share_qq");
        // Picking the share target alone leaves the unlock flag at 0, so the next tap still offers
        // the share panel.
        assertEquals(0, SharedPrefsHelper.getIntPref("unlock_one", RuntimeEnvironment.getApplication(), 0));
        app.run("item elv_subject 2");
        assertEquals(false, tree.isGroupExpanded(1));
        app.device.find("widget_share_qq");

        app.run("back", "item elv_subject 1");
        assertTrue(tree.isGroupExpanded(0));
        assertEquals("世界的物质性及发展规律|0/1|", texts(subjects.getChildView(0, 0, false, null, tree),
                R.id.main_child_tv_name, R.id.main_child_tv_num));
    }
}
