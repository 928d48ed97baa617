/*
 * Shows a full-screen ad image loaded from the "img_url" intent extra. Tapping the image opens
 * WebViewActivity and closes the ad, while the close icon only closes it. initListeners uses the
 * views found in initViews, so it must run after it.
 */
package com.callatra.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralania.R;

/**
 * Ad界面
 */
public class ADActivity extends BaseActivity {

    private ImageView adImage;
    private ImageView adClose;

    @Override
    public void initData() {
        actionBar.hide();
        setSwipeBackEnable(false);
        setContentView(R.layout.activity_ad);
    }

    @Override
    public void initListeners() {

        adImage.setOnClickListener(clickListener);
        adClose.setOnClickListener(clickListener);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_ad_image:

                    Intent intent = new Intent(context, WebViewActivity.class);
                    // Re-keys the incoming "web_url" extra as "url"; if that extra is absent, null
                    // is passed on.
                    intent.putExtra("url", getIntent().getStringExtra("web_url"));
                    intent.putExtra("title", getString(R.string.yijiaoyuan));
                    startActivity(intent);
                    // Finishing removes the ad from the back stack, so Back from the web page does
                    // not return to it.
                    finish();

                    break;

                case R.id.iv_ad_close:

                    finish();

                    break;


            }

        }
    };

    @Override
    public void initViews() {

        adImage = (ImageView) findViewById(R.id.iv_ad_image);
        adClose = (ImageView) findViewById(R.id.iv_ad_close);


        //显示图片的参数设置
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(null)
                .showImageForEmptyUri(null)
                .showImageOnFail(null)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();

        // Null placeholders leave the view blank while loading and for empty or failed addresses.
        // Caching in memory and on disc lets a later display skip the download.
        ImageLoader.getInstance().displayImage(getIntent().getStringExtra("img_url"), adImage, options);
    }


    @Override
    public void onEventMainThread(String eventStr) {

    }
}
