/*
 * Shows the photos in the shared SelectedPhotos.selectedImages list as full-screen zoomable pages
 * in a ViewPager, one page per photo, in the list's order. A page-change listener keeps
 * currentIndex on the visible page, and the delete button uses it to drop that photo from both the
 * shared list and the page list, then rebuilds the pager. The send button's label shows the
 * selected count against PhotoLimits.maxCount. Back and send reuse the launch intent, so its
 * extras pass on to ShowAllPhoto or XiaoHongShuReplyActivity.
 */
package com.callatra.activity.purchase.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.R;
import com.callatra.activity.BaseActivity;
import com.callatra.activity.purchase.util.PhotoLimits;
import com.callatra.activity.purchase.util.ResourceUtil;
import com.callatra.activity.purchase.util.SelectedPhotos;
import com.callatra.widget.imagezoom.PhotoView;
import com.callatra.activity.purchase.zoom.ViewPagerFixed;
import com.callatra.widget.AlphaButton;

import java.util.ArrayList;
import java.util.List;

public class GalleryActivity extends BaseActivity {
	private Button backButton, sendButton, deleteButton;

	/**
	 * The launch intent, reused as the outgoing intent by the back key and the click listeners so
	 * the same extras travel on.
	 */
	private Intent intent;

	private Context self;

	private ViewPagerFixed viewPager;// 左右切换图片的viewPager
	private GalleryPagerAdapter adapter;
	private int currentIndex = 0;// 初始索引

	/**
	 * Holds one PhotoView per selected image, so an index here matches the same index in
	 * SelectedPhotos.selectedImages; delete relies on this. It stays null when nothing is
	 * selected, which gives the adapter a count of 0.
	 */
	private ArrayList<View> pageViews = null;

	private TextView titleText2;
	AlphaButton rightButton2;

	/**
	 * Read from the "position" extra: 1 makes back just close; 2 makes back reopen ShowAllPhoto;
	 * other values make back do nothing.
	 */
	private int entryMode;

	RelativeLayout rootLayout;

	public List<Bitmap> bitmaps = new ArrayList();
	public List<String> paths = new ArrayList();
	public List<String> thumbPaths = new ArrayList();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId("plugin_camera_gallery"));
		setTitleText("预览图片");
		self = this;

		backButton = (Button) findViewById(ResourceUtil.getViewId("gallery_back"));
		sendButton = (Button) findViewById(ResourceUtil.getViewId("send_button"));
		deleteButton = (Button) findViewById(ResourceUtil
				.getViewId("gallery_del"));
		sendButton.setOnClickListener(new ReplyClickListener());
		rightButton2 = (AlphaButton) findViewById(R.id.btn_actionbar_right);
		rightButton2.setVisibility(View.VISIBLE);
		rightButton2.setBackgroundResource(R.drawable.plugin_camera_del_state);
		rightButton2.setOnClickListener(new DeleteClickListener());

		intent = getIntent();
		intent.getExtras();
		// The "position" extra must be a decimal string, since a missing or non-numeric value
		// makes parseInt throw during onCreate.
		entryMode = Integer.parseInt(intent.getStringExtra("position"));

		// Must run after sendButton is looked up, because it writes to that button.
		initLoadingDialog();

		viewPager = (ViewPagerFixed) findViewById(ResourceUtil
				.getViewId("gallery01"));
		viewPager.setOnPageChangeListener(pageChangeListener);

		for (int i = 0; i < SelectedPhotos.selectedImages.size(); i++) {
			addPage(SelectedPhotos.selectedImages.get(i).getBitmap());
		}

		adapter = new GalleryPagerAdapter(pageViews);
		viewPager.setAdapter(adapter);
		viewPager.setPageMargin(getResources().getDimensionPixelOffset(
				ResourceUtil.getDimenId("ui_10_dip")));

		// The "ID" extra chooses the page shown first, defaulting to 0.
		int id = intent.getIntExtra("ID", 0);
		viewPager.setCurrentItem(id);
	}

	/**
	 * Wraps the bitmap in a black-backed PhotoView sized to fill the pager (-1 is MATCH_PARENT)
	 * and appends it.
	 */
	private void addPage(Bitmap bitmap) {
		if (pageViews == null) {
			pageViews = new ArrayList<View>();
		}

		PhotoView imagezoomview = new PhotoView(this);
		imagezoomview.setBackgroundColor(0xff000000);
		imagezoomview.setImageBitmap(bitmap);
		imagezoomview.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
		pageViews.add(imagezoomview);
	}

	// 根据已选图片数量更新发送按钮
	public void initLoadingDialog() {
		// With 3 selected and a maxCount of 9, the label becomes the "finish" string followed by
		// "(3/9)". With none selected, the text is left as it was and only the look and
		// clickability change.
		if (SelectedPhotos.selectedImages.size() > 0) {
			sendButton.setText(ResourceUtil.getString("finish")
					+ "(" + SelectedPhotos.selectedImages.size() + "/"
					+ PhotoLimits.maxCount + ")");
			sendButton.setPressed(true);
			sendButton.setClickable(true);
			sendButton.setTextColor(Color.WHITE);
		} else {
			sendButton.setPressed(false);
			sendButton.setClickable(false);
			sendButton.setTextColor(Color.parseColor("#E1E0DE"));
		}
	}

	// 返回按钮添加的监听器
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (entryMode == 1) {
				finish();// finish当前activity
			} else if (entryMode == 2) {
				finish();
				// Reusing the launch intent passes its extras, including "position", on to
				// ShowAllPhoto.
				intent.setClass(GalleryActivity.this, ShowAllPhoto.class);
				startActivity(intent);
			}
		}
		// True is returned for every key, so no key reaches default handling.
		return true;
	}

	// 查看大图页面左右滑动更改ViewPager监听器
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		public void onPageSelected(int arg0) {
			// This is the index the delete button removes.
			currentIndex = arg0;
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		public void onPageScrollStateChanged(int arg0) {

		}
	};

	// 大图页面的ViewPager适配器
	class GalleryPagerAdapter extends PagerAdapter {
		private ArrayList<View> views;
		/**
		 * Cached size of views, so it must be refreshed through setViews whenever the list
		 * changes.
		 */
		private int count;

		public GalleryPagerAdapter(ArrayList<View> views) {
			this.views = views;
			count = views == null ? 0 : views.size();
		}
 
		/**
		 * 更新页面集合
		 * 
		 * @param views
		 */
		public void setViews(ArrayList<View> views) {
			this.views = views;
			count = views == null ? 0 : views.size();
		}

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes notifyDataSetChanged drop and re-create every page, so
			// positions after a delete shift down cleanly.
			return PagerAdapter.POSITION_NONE;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPagerFixed) container).removeView(views.get(position % count));
		}

		@Override
		public void finishUpdate(View container) {
		}

		/**
		 * 负责给container添加View
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			// If the view is still attached to a parent, addView throws; the exception is ignored
			// and the same view is returned as the page key.
			try {
				((ViewPagerFixed) container).addView(
						views.get(position % count), 0);

			} catch (Exception e) {
			}
			return views.get(position % count);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// The page key is the view itself.
			return arg0 == arg1;
		}

	}

	/**
	 * Deleting the last photo clears the shared selection, sends the "data.broadcast.action"
	 * broadcast and closes. Otherwise it removes the photo at currentIndex from the shared list
	 * and from pageViews, which keeps the two aligned.
	 */
	private class DeleteClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (pageViews.size() == 1) {
				SelectedPhotos.selectedImages.clear();
				SelectedPhotos.selectedCount = 0;
				sendButton.setText(ResourceUtil.getString("finish")
						+ "(" + SelectedPhotos.selectedImages.size() + "/"
						+ PhotoLimits.maxCount + ")");
				Intent intent = new Intent("data.broadcast.action");
				GalleryActivity.this.sendBroadcast(intent);
				GalleryActivity.this.finish();
			} else {
				SelectedPhotos.selectedImages.remove(currentIndex);
				SelectedPhotos.selectedCount--;
				// Detaches every page so the rebuild after notifyDataSetChanged can add the views
				// again.
				viewPager.removeAllViews();
				
				pageViews.remove(currentIndex);
				// Runs before notifyDataSetChanged so getCount already reports the new size:
				// deleting one of 3 pages leaves a count of 2.
				adapter.setViews(pageViews);
				sendButton.setText(ResourceUtil.getString("finish")
						+ "(" + SelectedPhotos.selectedImages.size() + "/"
						+ PhotoLimits.maxCount + ")");
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Opens ImageFile with the launch intent and its extras.
	 */
	private class ImageFileOpener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			intent.setClass(GalleryActivity.this, ImageFile.class);
			startActivity(intent);
		}
	}

	private class ReplyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Closes this preview and opens XiaoHongShuReplyActivity, carrying the launch intent's
			// extras.
			GalleryActivity.this.finish();
			intent.setClass(self, XiaoHongShuReplyActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * These BaseActivity hooks are empty; all setup happens in onCreate.
	 */
	@Override
	public void initData() {

	}

	@Override
	public void initViews() {

	}

	@Override
	public void initListeners() {

	}

	@Override
	public void onEventMainThread(String str) {

	}

}
