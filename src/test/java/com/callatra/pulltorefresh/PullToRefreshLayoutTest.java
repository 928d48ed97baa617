/*
 * Wraps a three-item PullableListView in a PullToRefreshLayout whose listener appends "refresh;"
 * or "loadMore;" to calls. Each drag sends a down event, ten evenly spaced moves and an up event,
 * then drains the main looper. The first test covers three things: a short pull does nothing, a
 * long pull up at the list's end loads more, and the footer text moves from loading to success and
 * back to its idle prompt a second after the result. It also shows that refreshFinish ends a
 * load-more as well. The second test pulls down from the top and checks the refresh callback and
 * the failure text.
 */
package com.callatra.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dralania.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The list screens load their next page when the list is pulled up at its end, and reload when pulled down. */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshLayoutTest {

	private PullToRefreshLayout layout;
	private PullableListView list;
	/**
	 * Records the listener calls in order, so a single string comparison checks both their number
	 * and their kind.
	 */
	private final StringBuilder calls = new StringBuilder();

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		layout = new PullToRefreshLayout(activity);
		list = new PullableListView(activity);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new String[] { "a", "b", "c" }));
		layout.addView(list);
		layout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				calls.append("refresh;");
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				calls.append("loadMore;");
			}
		});
		activity.setContentView(layout);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The moves go in ten equal steps 10 ms apart, with the up event at 200 ms. For 400 to 100
	 * each step is 30 px: 370, 340, and so on down to 100.
	 */
	private void drag(float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50,
					fromY + (toY - fromY) * i / 10, 0));
		}
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 50, toY, 0));
		// Drains the looper so the layout's posted spring-back and state work run before the
		// assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pullUpAtTheEndLoadsMoreAndTheFooterHidesAfterTheResult() {
		TextView footerText = (TextView) layout.findViewById(R.id.widget_load_state);
		// A 20 px pull calls nothing, and the list is back at top 0 afterwards.
		drag(400, 380);
		assertEquals("a short pull does nothing", "", calls.toString());
		assertEquals(0, list.getTop());

		// A 300 px upward pull on a list whose three items already reach its end triggers
		// load-more.
		drag(400, 100);
		assertEquals("loadMore;", calls.toString());
		assertEquals("正在加载...", footerText.getText().toString());

		layout.loadMoreFinish(PullToRefreshLayout.SUCCEED);
		assertEquals("加载成功", footerText.getText().toString());
		// The footer returns to its idle prompt only after a delay, so the clock is moved forward
		// a second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("上拉加载更多", footerText.getText().toString());
		assertEquals(0, list.getTop());

		// a screen that ends every answer with refreshFinish ends a load-more too, and the next pull is taken
		drag(400, 100);
		layout.refreshFinish(PullToRefreshLayout.SUCCEED);
		assertEquals("加载成功", footerText.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		drag(400, 100);
		// Three load-more calls, one for each long upward drag; the third shows that the layout
		// accepted another pull after refreshFinish.
		assertEquals("loadMore;loadMore;loadMore;", calls.toString());
	}

	@Test
	public void pullDownAtTheTopRefreshes() {
		// Dragging down from 100 to 400 while the list is at its top triggers a refresh.
		drag(100, 400);
		assertEquals("refresh;", calls.toString());
		layout.refreshFinish(PullToRefreshLayout.FAIL);
		assertEquals("刷新失败", ((TextView) layout.findViewById(R.id.widget_refresh_state)).getText().toString());
	}
}
