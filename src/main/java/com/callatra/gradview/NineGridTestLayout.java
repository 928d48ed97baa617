/*
 * A concrete grid that loads each cell through the Universal Image Loader singleton. It shows one
 * placeholder drawable while loading, for an empty URL and on failure, with memory caching on and
 * disk caching off. A tap opens ViewPagerActivity with the tapped index and the whole URL list.
 * loadSizedImage also resizes a view to the loaded bitmap's proportions through setImageSize.
 */
package com.callatra.gradview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dralania.R;
import com.callatra.activity.ViewPagerActivity;

import java.util.ArrayList;
import java.util.List;

public class NineGridTestLayout extends NineGridLayout {
    /**
     * Same context the grid was built with; used only to start the viewer activity.
     */
    Context launchContext;

    protected static final int GRID_COLUMNS = 3;

    public NineGridTestLayout(Context context) {
        super(context);
        launchContext=context;
    }

    public NineGridTestLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        launchContext=context;
    }

    @Override
    protected boolean loadSizedImage(final RatioImageView iv, String url, final int position) {

        // Returned at once, before the asynchronous load finishes: true only for a non-null,
        // non-empty URL.
        Boolean isSingle = false;

        DisplayImageOptions options =new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.imgplacehodel_image) // resource or drawable
                .showImageForEmptyUri(R.drawable.imgplacehodel_image) // resource or drawable
                .showImageOnFail(R.drawable.imgplacehodel_image) // resource or drawable
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .build();

        if( url != null && !url.equals("")) {
            isSingle = true;
        }
        // displayImage returns right away; the listener below runs when loading ends, and only the
        // completion callback does anything.
        ImageLoader.getInstance().displayImage(url, iv, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // Runs when the bitmap arrives, and the position argument is the base for the new
                // width. Example with position 300: a bitmap taller than three times its width
                // gets 150 by 250, one wider than tall gets 200 by 133, and any other gets 150
                // wide and 150 * h / w tall.
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                int newH = 0;
                int newW = 0;

                if (h > w * 3) {  // 细长图
                    newW = position / 2;
                    newH = newW * 5 / 3;
                } else if (h < w) {  // 扁图
                    newW = position * 2 / 3;
                    newH = newW * 2 / 3;
                } else {  // 正常图
                    newW = position / 2;
                    // Multiplying before dividing keeps integer precision: 150 * 400 / 300 = 200,
                    // whereas computing 400 / 300 first would give 150.
                    newH = newW * h / w;
                }

                // Also sets the whole grid's height to newH, not just this cell's.
                setImageSize(iv, newW, newH);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });

        return isSingle;
    }

    @Override
    protected void loadImage(RatioImageView iv, String url) {

        DisplayImageOptions options =new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.imgplacehodel_image) // resource or drawable
                .showImageForEmptyUri(R.drawable.imgplacehodel_image) // resource or drawable
                .showImageOnFail(R.drawable.imgplacehodel_image) // resource or drawable
                .cacheInMemory(true)
                .cacheOnDisc(false)
                .build();

        ImageLoader.getInstance().displayImage(url, iv, options);
    }

    @Override
    protected void onImageClick(int position, String url, List<String> imageUrls) {

        Intent intent=new Intent(launchContext,ViewPagerActivity.class);
        intent.putExtra("position",position);
        // The cast holds because the base class passes its own list field, which is an ArrayList.
        intent.putStringArrayListExtra("list",(ArrayList)imageUrls);
        launchContext.startActivity(intent);
    }

}
