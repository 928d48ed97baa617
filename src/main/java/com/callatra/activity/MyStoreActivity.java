/*
 * Shows two store entries, one leading to the notebook screen and one to the course screen. Taps
 * go through one shared listener, which opens the target only when checkLoggedIn returns true.
 */
package com.callatra.activity;

import android.view.View;
import android.widget.TextView;

import com.dralania.R;

/**
 * 我的商城
 */

public class MyStoreActivity extends BaseActivity {
    private TextView myCourseView, myXiaohongshuView;

    @Override
    public void initData() {
        setTitleText("我的商城");
        setContentView(R.layout.activity_my_store);
    }

    @Override
    public void initViews() {
        myXiaohongshuView = (TextView) findViewById(R.id.my_xiaohongshu);
        myCourseView = (TextView) findViewById(R.id.tv_my_course);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.my_xiaohongshu:
                    // A false result skips navigation and leaves the user on this screen; both
                    // entries apply the same check.
                    if (checkLoggedIn()) {
                        navigateTo(MyRedBooks.class);
                    }
                    break;
                case R.id.tv_my_course:
                    if (checkLoggedIn()) {
                        navigateTo(MyCourseActivity.class);
                    }
                    break;
            }
        }
    };

    @Override
    public void initListeners() {
        // These fields are looked up in initViews, so that method must run first or they are still
        // null here.
        myCourseView.setOnClickListener(clickListener);
        myXiaohongshuView.setOnClickListener(clickListener);
    }

    @Override
    public void onEventMainThread(String event) {

    }
}
