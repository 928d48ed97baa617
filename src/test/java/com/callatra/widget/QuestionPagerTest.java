/*
 * Builds question pages with GuFenAdapter from two beans parsed out of JSON. The first test puts
 * them in a ViewPagerCompat and records the statuses passed to its IntCallback. A swipe on each
 * page reports 0 and then 1; after setScrollable(false) the pager turns down touches and reports
 * nothing. The second test creates page 0 directly and checks its title, its material, and the
 * reference answer that shows only after the show button is clicked. It also checks the handler
 * messages sent as the answer box gains focus and then loses it.
 */
package com.callatra.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.callatra.adapter.GuFenAdapter;
import com.callatra.bean.GufenQuestionBean;
import com.callatra.interfaceclass.IntCallback;
import com.dralania.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The question pager: the swipe past the last question, and paging locked while an answer is written. */
@RunWith(RobolectricTestRunner.class)
public class QuestionPagerTest {

    private static List<GufenQuestionBean> questions() {
        // Each bean carries a number, a title and a cailiao object holding the material and the
        // reference answer; the page shows these fields.
        GufenQuestionBean[] beans = new Gson().fromJson("[{\"s_num\":\"34\",\"title\":\"结合材料回答问题\","
                + "\"cailiao\":{\"content\":\"材料一\",\"answer\":\"参考答案一\"}},"
                + "{\"s_num\":\"35\",\"title\":\"第二题\",\"cailiao\":{\"content\":\"材料二\",\"answer\":\"参考答案二\"}}]",
                GufenQuestionBean[].class);
        return new ArrayList<>(Arrays.asList(beans));
    }

    /**
     * Moves from x 400 through 200 to 20 within 100 ms, a fast leftward swipe toward the next
     * page.
     */
    private static void swipeLeft(ViewPagerCompat pager) {
        long t = SystemClock.uptimeMillis();
        pager.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 100, 0));
        pager.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, 100, 0));
        pager.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 20, 100, 0));
    }

    @Test
    public void aSwipeOnwardFromTheLastQuestionIsReported() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPagerCompat pager = new ViewPagerCompat(activity);
        activity.setContentView(pager);
        // The adapter posts to this handler; a main-looper handler keeps its work on the test's
        // thread.
        pager.setAdapter(new GuFenAdapter(activity, questions(), new Handler(Looper.getMainLooper())));
        // Gives the pager a 480-wide size, so the swipe distances have a page width to be measured
        // against.
        pager.layout(0, 0, 480, 800);
        final List<Integer> statuses = new ArrayList<>();
        pager.setOnStatusCallback(new IntCallback() {
            @Override
            public void onStatus(int status) {
                statuses.add(status);
            }
        });

        swipeLeft(pager);
        // Moves to the last of the two pages, so the next swipe is onward from the last question.
        pager.setCurrentItem(1);
        swipeLeft(pager);
        pager.setScrollable(false);
        // With scrolling off, the pager refuses even a down event by returning false.
        assertFalse(pager.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 100, 0)));
        swipeLeft(pager);

        // Two statuses only, 0 and then 1, from the two swipes made while scrolling was allowed;
        // the final swipe adds none.
        assertEquals(Arrays.asList(0, 1), statuses);
    }

    @Test
    public void writingAnAnswerStopsPagingAndTheReferenceAnswerShowsOnDemand() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> messages = new ArrayList<>();
        // Records each message's what value, in the order the adapter sends them.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(msg.what);
            }
        };
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // instantiateItem adds page 0 to the container and returns its view, so it can be checked
        // without a pager.
        View page = (View) new GuFenAdapter(activity, questions(), handler).instantiateItem(container, 0);

        // The title joins the bean's number and title with ". ".
        assertEquals("34. 结合材料回答问题", ((TextView) page.findViewById(R.id.tv_gufen_title)).getText().toString());
        assertEquals("材料一", ((TextView) page.findViewById(R.id.tv_gufen_content)).getText().toString());
        TextView answer = (TextView) page.findViewById(R.id.tv_gufen_answer);
        assertTrue(answer.getVisibility() != View.VISIBLE);
        page.findViewById(R.id.bt_gufen_show).performClick();
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertEquals("参考答案一", answer.getText().toString());

        // Focus on the answer box comes first; the next two lines move it to the show button,
        // which must be focusable in touch mode to take it.
        page.findViewById(R.id.et_gufen_answer).requestFocus();
        page.findViewById(R.id.bt_gufen_show).setFocusableInTouchMode(true);
        page.findViewById(R.id.bt_gufen_show).requestFocus();
        // Delivers the queued messages: 0 when the answer box gained focus and 1 when it lost it.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(0, 1), messages);
    }
}
