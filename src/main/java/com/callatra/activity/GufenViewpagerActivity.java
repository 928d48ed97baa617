/*
 * Shows a list of GufenQuestionBean pages in a swipe pager, starting at the passed position. The
 * adapter receives pageHandler and uses its messages to lock or unlock swiping. The pager's status
 * callback reports reaching the last page. The right-hand "交卷" button only closes the screen.
 */
package com.callatra.activity;

import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.dralania.R;
import com.callatra.adapter.GuFenAdapter;
import com.callatra.bean.GufenQuestionBean;
import com.callatra.interfaceclass.IntCallback;
import com.callatra.widget.ViewPagerCompat;

import java.util.List;

public class GufenViewpagerActivity extends BaseActivity{

	private ViewPagerCompat viewPager;
    public List<GufenQuestionBean> questionList;
    private int initialPosition=0;
	private GuFenAdapter adapter;

	@Override
	public void initData() {
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText("交卷");
		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Submitting does no scoring here; it only finishes the activity.
				finish();
			}
		});
		this.initialPosition=getIntent().getIntExtra("position", 0);
		// The caller must put a serializable list under "list", because initViews reads its size.
		this.questionList=(List<GufenQuestionBean>) getIntent().getSerializableExtra("list");
		this.setSwipeBackEnable(false);
        // The layout is set in initData so that initViews can find the pager.
        this.setContentView(R.layout.activity_viewpager);
        this.setTitleText("分析题");

	}

	@Override
	public void initViews() {
		Log.d("asdfg", questionList.size()+"");
		viewPager=(ViewPagerCompat) findViewById(R.id.questiondetails_viewPager);
		adapter = new GuFenAdapter(context,questionList,pageHandler);
		// Keeps one page on each side of the current one alive.
		viewPager.setOffscreenPageLimit(1);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(this.initialPosition);
	}

	@Override
	public void initListeners() {
		viewPager.setOnStatusCallback(new IntCallback() {
						@Override
						public void onStatus(int flag) {
							switch (flag) {
							case 0:
								break;
							// 如果滑动到最后一页，则弹出提示
							case 1:
								// The last-question toast is suppressed whenever the caller
								// supplied a "from" extra.
								if (GufenViewpagerActivity.this
										.getIntent()
										.getStringExtra("from") == null) {
									showToast("已为最后一题");
								} 
								break;
							}
						}
					});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}
    
    /**
     * The adapter sends what=0 to freeze swiping and what=1 to restore it. The null checks guard
     * against messages that arrive while the pager is unset.
     */
    Handler pageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			
			case 0:
				if (viewPager != null) {
					viewPager.setScrollable(false);
				}
				break;
			case 1:
				if (viewPager != null) {
					viewPager.setScrollable(true);

				}
				break;
			}
		}
	};


	@Override
	public void onEventMainThread(String event) {
		
	}
}
