/*
 * Runs the first-start guide: four full-screen images in a ViewPager, with a row of dots that both
 * show and set the current page. All setup happens in onCreate, so the base-class hooks stay
 * empty. A start button appears only on the last page. Pressing it clears the "firststart" flag,
 * opens HomePageActivity and finishes the guide.
 */
package com.callatra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralania.R;
import com.callatra.prefs.SharedPrefsHelper;
import com.callatra.widget.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class AndyViewPagerActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

	private ViewPager viewPager;
	private ViewPagerAdapter pagerAdapter;
	private List<View> pageViews;

	private ImageView[] dotViews;
	private int currentPage;
	private TextView startButton;

	// 引导图片
	private static final int[] GUIDE_IMAGES = new int[] { R.drawable.guide1, R.drawable.guide2, R.drawable.guide3, R.drawable.guide4 };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setSwipeBackEnable(false);
		setContentView(R.layout.activity_gudio);
		actionBar.hide();
		startButton = (TextView) findViewById(R.id.button);

		// 将要展示的View放入到一个List中
		pageViews = new ArrayList<View>();

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

		for (int i = 0; i < GUIDE_IMAGES.length; i++) {
			ImageView imageIV = new ImageView(this);
			// FIT_XY stretches each image to fill the page without keeping its aspect ratio.
			imageIV.setScaleType(ImageView.ScaleType.FIT_XY);
			imageIV.setLayoutParams(params);
			imageIV.setImageResource(GUIDE_IMAGES[i]);
			pageViews.add(imageIV);
		}
		viewPager = (ViewPager) this.findViewById(R.id.viewpager);
		pagerAdapter = new ViewPagerAdapter(pageViews);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
		initLoadingDialog();
		startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPrefsHelper.setBooleanPref("firststart", false, getApplicationContext());
				Intent intent = new Intent();
				intent.setClass(AndyViewPagerActivity.this, HomePageActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

	private void initLoadingDialog() {

		LinearLayout layout = (LinearLayout) findViewById(R.id.ll);

		dotViews = new ImageView[GUIDE_IMAGES.length];

		// 循环取得小点图片
		for (int i = 0; i < GUIDE_IMAGES.length; i++) {
			// Expects the ll layout to hold one ImageView child per guide image, in page order.
			// Any other kind of child makes this cast fail.
			dotViews[i] = (ImageView) layout.getChildAt(i);
			dotViews[i].setEnabled(true);// 都设为未选中
			dotViews[i].setOnClickListener(this);
			dotViews[i].setTag(i);// 设置位置tag，方便取出与当前位置对应
		}

		currentPage = 0;
		dotViews[currentPage].setEnabled(false);// 设为选中状态
	}

	private void goToPage(int position) {
		if (position >= 0 && position < GUIDE_IMAGES.length)
			viewPager.setCurrentItem(position);
	}// 选中指定的图片

	private void selectDot(int position) {
		// Out-of-range positions and the page already marked are ignored, so a repeated call for
		// the same page changes nothing.
		if (position < 0 || position > GUIDE_IMAGES.length - 1 || currentPage == position) {
			return;
		}
		dotViews[position].setEnabled(false);// 选中
		dotViews[currentPage].setEnabled(true);// 取消选中

		currentPage = position;
	}

	// 实现OnPageChangeListener接口
	public void onPageScrollStateChanged(int arg0) {
	}

	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	public void onPageSelected(int arg0) {
		selectDot(arg0);// 小点改变

		// Index 3 is the last of the four pages, so the start button shows only there.
		if (arg0 == 3) {

			startButton.setVisibility(View.VISIBLE);

		} else {
			startButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void initData() {

	}

	@Override
	public void initViews() {

	}

	@Override
	public void initListeners() {

	}

	public void onClick(View v) {
		int pos = (Integer) v.getTag();
		// When the page changes, setCurrentItem fires onPageSelected, which already moves the dot.
		// The following selectDot then finds currentPage equal to pos and returns.
		goToPage(pos);// 点击下方的dot跳转
		selectDot(pos);
	}

	@Override
	public void onEventMainThread(String eventStr) {

	}

}
