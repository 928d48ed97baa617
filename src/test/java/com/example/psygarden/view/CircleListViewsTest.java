/*
 * Builds the circle's list views and pickers directly on a plain Application, as the Config sets,
 * and checks the rule each one keeps. These are when the footer asks for more, when the empty view
 * retries, which callbacks the action sheet sends, how the page picker numbers pages, and what a
 * history row shows. Callbacks count into one-element arrays or a list that the asserts read. The
 * action sheet steps idle the main looper so the dialog fragment is shown or dismissed before
 * buttons are searched or events checked.
 */
package com.example.psygarden.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callatra.bean.CircleTopicHistoryBean;
import com.daimajia.swipe.SwipeLayout;
import com.example.psygarden.adapter.TopicHistoryAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The paging, retry and choice rules that the circle's lists and pickers rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CircleListViewsTest {
    private final Application app = org.robolectric.RuntimeEnvironment.getApplication();

    @Test
    public void footerAsksForTheNextPageOnlyAtTheEndAndWhileMoreMayFollow() {
        // One-element array, so that the anonymous listener can change the count.
        final int[] loads = {0};
        FooterView footer = new FooterView(app, new FooterView.LoadMoreListener() {
            @Override
            public void createLoadingDialog() {
                loads[0]++;
            }
        });
        FooterView.ScrollListener scroll = footer.new ScrollListener();
        // Items 0 to 4 of 12 are on screen, short of the end, so nothing loads.
        scroll.onScroll(null, 0, 5, 12);
        assertEquals(0, loads[0]);
        // The first visible item 7 plus 5 visible reaches the total of 12, the end of the list, so
        // one load is asked for.
        scroll.onScroll(null, 7, 5, 12);
        assertEquals(1, loads[0]);
        // With NOMORE set, the same end position asks for nothing more.
        footer.setState(FooterView.FooterState.NOMORE);
        scroll.onScroll(null, 7, 5, 12);
        assertEquals(1, loads[0]);
    }

    @Test
    public void emptyViewRetriesOnlyAfterAFailure() {
        final int[] retries = {0};
        EmptyView empty = new EmptyView(app);
        empty.setRetryListener(new EmptyView.RetryListener() {
            @Override
            public void onRetry() {
                retries[0]++;
            }
        });
        empty.setState(EmptyView.ViewState.EMPTY);
        empty.performClick();
        assertEquals(0, retries[0]);
        empty.setState(EmptyView.ViewState.FAILURE);
        empty.performClick();
        assertEquals(1, retries[0]);
        // A second click after a failure is ignored; as the message says, the retry has left the
        // view loading until the list answers.
        empty.performClick();
        assertEquals("a retry shows loading until the list answers", 1, retries[0]);
    }

    @Test
    public void actionSheetReportsTheChosenIndexAndACancel() {
        // A set-up FragmentActivity gives the fragment manager that the sheet is shown through.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final List<String> events = new ArrayList<String>();
        ActionSheet.ActionSheetListener listener = new ActionSheet.ActionSheetListener() {
            @Override
            public void onSheetDismissed(ActionSheet actionSheet, boolean isCancel) {
                events.add("dismissed " + isCancel);
            }

            @Override
            public void onSheetItemClick(ActionSheet actionSheet, int index) {
                events.add("item " + index);
            }
        };
        ActionSheet sheet = ActionSheet.createBuilder(activity, activity.getSupportFragmentManager())
                .setCancelButtonTitle(android.R.string.cancel).setOtherButtonTitles("拍照", "相册")
                .setListener(listener).show();
        // Runs the pending fragment transaction, so the sheet's dialog exists before its buttons
        // are searched.
        ShadowLooper.idleMainLooper();
        // Button 1 in the search order is the second other title; clicking it gives the item
        // event, then a dismissal that is not a cancel.
        buttons(sheet).get(1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("[item 1, dismissed false]", events.toString());

        events.clear();
        sheet = ActionSheet.createBuilder(activity, activity.getSupportFragmentManager())
                .setCancelButtonTitle(android.R.string.cancel).setOtherButtonTitles("拍照", "相册")
                .setListener(listener).show();
        ShadowLooper.idleMainLooper();
        List<Button> buttons = buttons(sheet);
        // Two other titles plus the cancel button.
        assertEquals(3, buttons.size());
        // The last button found is cancel: only a cancelled dismissal is reported, with no item
        // event.
        buttons.get(2).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("[dismissed true]", events.toString());
        assertFalse(sheet.isAdded());
    }

    @Test
    public void pagePickerCountsPagesFromOne() {
        PagePickerView picker = new PagePickerView(app);
        List<String> pages = new ArrayList<String>();
        pages.add("第1页");
        pages.add("第2页");
        picker.setPageLabels(pages);
        // The index is 0-based while the page is 1-based, so the first label is index 0 and page
        // 1.
        assertEquals(0, picker.getSelectedIndex());
        assertEquals(1, picker.getSelectedPage());
        assertTrue(picker.findViewById(com.dralania.R.id.view_wheeltime_sure_btn) instanceof Button);
    }

    @Test
    public void historyRowIsASwipeLayoutShowingTheTopic() {
        TopicHistoryAdapter adapter = new TopicHistoryAdapter(app);
        adapter.setTopics(new ArrayList<CircleTopicHistoryBean>(Collections.singletonList(new CircleTopicHistoryBean(
                "7", "2", "", "1001", "政治复习从哪一章开始", "", "0", "0", "1", "0", "3", "0", "5", "1", "1700000000", "", "小明", "", "0", "0"))));
        View row = adapter.getView(0, null, new LinearLayout(app));
        assertTrue(row instanceof SwipeLayout);
        assertEquals("政治复习从哪一章开始", ((TextView) row.findViewById(com.dralania.R.id.tv_record_title)).getText().toString());
        assertEquals(View.GONE, row.findViewById(com.dralania.R.id.tv_circle_topic_image_flag).getVisibility());
    }

    /**
     * Gathers every Button in the sheet's dialog window, in the order collect visits them, which
     * the indexes used above rely on.
     */
    private static List<Button> buttons(ActionSheet sheet) {
        List<Button> list = new ArrayList<Button>();
        collect(sheet.getDialog().getWindow().getDecorView(), list);
        return list;
    }

    /**
     * Depth-first over the children in index order; the children of a Button are not searched, and
     * a view that is neither a Button nor a group is skipped.
     */
    private static void collect(View view, List<Button> list) {
        if (view instanceof Button) {
            list.add((Button) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), list);
            }
        }
    }
}
