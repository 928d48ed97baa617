/*
 * Full-screen, swipeable image viewer: the caller passes a list of image URLs under "list" and a
 * start page under "position". initData reads both before initViews uses them. initViews builds
 * one indicator dot per URL, attaches an adapter that creates a zoomable PhotoView for each page,
 * and jumps to the start page. Swiping redraws the dots for the new page, and tapping any photo
 * posts message 1 to the handler, which closes the screen.
 */
package com.callatra.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralania.R;
import com.callatra.widget.imagezoom.HackyViewPager;
import com.callatra.widget.imagezoom.PhotoView;
import com.callatra.widget.imagezoom.ViewTapListeners;

import java.util.ArrayList;

public class ViewPagerActivity extends BaseActivity {

	private ViewPager viewPager;
	private ArrayList<String> imageUrls;
	private LinearLayout  indicatorLayout;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Index of the page shown; it marks the active dot when the dots are first built and is
	 * updated on every page change.
	 */
	private int currentPosition = 0;
	// Closes the viewer when a photo is tapped
    private Handler handler=new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
			case 1:
				finish();
				break;
			default:
				break;
			}
    	}
    };
	@Override
	public void initData() {

		setSwipeBackEnable(false);
		actionBar.hide();
		currentPosition = getIntent().getIntExtra("position",0);
		imageUrls = getIntent().getStringArrayListExtra("list");
		setContentView(R.layout.activity_view_pager);
	 }
	
	

	@Override
	public void initListeners() {

	}



	@SuppressWarnings("deprecation")
	@Override
	public void initViews() {

		indicatorLayout=(LinearLayout) findViewById(R.id.linearLayout2);

		// With a single image there is nothing to page between, so the dots are hidden, though the
		// loop below still builds them.
		if(imageUrls.size()==1){

			indicatorLayout.setVisibility(View.GONE);

		}
		// For example, three URLs opened at position 1 give a row of inactive, active and inactive
		// dots, each with 5-pixel margins on the left and right.
		for (int i = 0; i < imageUrls.size(); i++) {
			ImageView mImageView=new ImageView(context);
			if(currentPosition==i){
				mImageView.setBackgroundResource(R.drawable.scroll_but_active);
			}else{
				mImageView.setBackgroundResource(R.drawable.scroll_but);
			}
			LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(5,0,5,0);
			indicatorLayout.addView(mImageView,layoutParams);



		}


		viewPager = (HackyViewPager)findViewById(R.id.view_pager);
		// The activity's handler is passed in so that a tap inside a page can close the activity.
		viewPager.setAdapter(new ImagePagerAdapter(context, handler));
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				currentPosition = position;
				// All dots are removed and rebuilt on each page change instead of swapping the old
				// and new active ones, so this loop mirrors the one that first built them.
				indicatorLayout.removeAllViews();
				for (int i = 0; i < imageUrls.size(); i++) {
					ImageView mImageView=new ImageView(context);
					if(position==i){
						mImageView.setBackgroundResource(R.drawable.scroll_but_active);
					}else{
						mImageView.setBackgroundResource(R.drawable.scroll_but);
					}
					LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
					layoutParams.setMargins(5,0,5,0);
					indicatorLayout.addView(mImageView,layoutParams);
				}
			}

			@Override
			public void onPageScrolled(int position, float v, int i2) {}

			@Override
			public void onPageScrollStateChanged(int state) {}
		});
		// This is called after the adapter is attached so that the start page exists; position 0
		// leaves the pager on its first page.
		viewPager.setCurrentItem(currentPosition);
 }
	
 private class ImagePagerAdapter extends PagerAdapter {
	Context context;
	Handler handler;
     public ImagePagerAdapter(Context context, Handler hd) {
		this.context = context;
		this.handler=hd;
	}
		@Override
	    public int getCount() {
	        // The page count follows imageUrls, which initData reads once from the intent.
	        return imageUrls.size();
	    }

	    @Override
	    public Object instantiateItem(ViewGroup container, int position) {
	      return createPhotoView(container, position);
	    }

	    /**
	     * Each page is a new PhotoView added to the container and returned as its own key object,
	     * which isViewFromObject compares by identity and destroyItem removes.
	     */
	    public View createPhotoView(ViewGroup container, int position) {
	      PhotoView  mPhotoView = new PhotoView(container.getContext());
	    	mPhotoView.setOnViewTapListener(new ViewTapListeners.OnViewTapListener() {
				
				@Override
				public void onViewTap(View v, float x, float y) {
					// Message.obtain takes a Message from the shared pool, and what=1 is the code
					// the activity's handler treats as a request to close.
					Message message=Message.obtain();
					message.what=1;
					handler.sendMessage(message);
				}
			});
	         
	        ImageLoader.getInstance().displayImage(imageUrls.get(position), mPhotoView);
	        container.addView(mPhotoView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
	        return mPhotoView;
	    }

	    @Override
	    public void destroyItem(ViewGroup container, int position, Object object) {
	        container.removeView((View) object);
	    }

	    @Override
	    public boolean isViewFromObject(View view, Object object) {
	    	    return view == object;
	    }
     }

	@Override
	public void onEventMainThread(String msg) {

	}
}
