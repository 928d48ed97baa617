/*
 * Shows a menu screen with three text views, each opening another screen. One shared clickListener
 * switches on the tapped view's id, and initListeners attaches it to all three views in the
 * content layout.
 */
package com.callatra.activity;

import android.view.View;

import com.dralania.R;
import com.callatra.activity.purchase.activity.GouMaiXiangQingActivity;
import com.callatra.activity.purchase.activity.PurchaseCourseLiveActivity;

//我的小本本
public class MyRedBooks extends BaseActivity {

    @Override
    public void initData() {
        setTitleText("我的商城");
        setContentView(R.layout.activity_xiaohongshu);
    }

    @Override
    public void initViews() {

    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the three ids below lead anywhere; a view with any other id that reached this
            // listener would do nothing.
            switch (v.getId()) {
                case R.id.tv_purchase:
                    navigateTo(PurchaseCourseLiveActivity.class);
                    break;
                case R.id.tv_myorder:
                    navigateTo(GouMaiXiangQingActivity.class);
                    break;
                case R.id.tv_service:
                    navigateTo(MyCustomerServiceActivity.class);
                    break;
            }
        }
    };


    @Override
    public void initListeners() {
        // findViewById depends on the layout set in initData; if an id were missing from that
        // layout, this lookup would return null and the call would throw.
        findViewById(R.id.tv_purchase).setOnClickListener(clickListener);
        findViewById(R.id.tv_myorder).setOnClickListener(clickListener);
        findViewById(R.id.tv_service).setOnClickListener(clickListener);
    }

    @Override
    public void onEventMainThread(String event) {

    }

}
