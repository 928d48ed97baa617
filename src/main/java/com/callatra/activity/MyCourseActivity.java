/*
 * Shows the "my course" menu and sends each of its five entries to its own screen through
 * navigateTo. All five views share a single click listener that picks the target by view id.
 */
package com.callatra.activity;

import android.view.View;

import com.dralania.R;

/**
 * 我的课程
 */
public class MyCourseActivity extends BaseActivity {
	@Override
	public void initViews() {


	}
	@Override
	public void initListeners() {
		// 点击事件
		findViewById(R.id.tv_purchase).setOnClickListener(clickListener);
		// 点击事件
		findViewById(R.id.tv_myserver).setOnClickListener(clickListener);
		// 点击事件
		findViewById(R.id.tv_myorder).setOnClickListener(clickListener);
        // 点击事件
        findViewById(R.id.tv_invitation_code).setOnClickListener(clickListener);
        // 点击事件
        findViewById(R.id.tv_service).setOnClickListener(clickListener);
	}
	@Override
	public void initData() {
		this.setTitleText("我的课程");
		this.setContentView(R.layout.activity_my_course);
	}
	@Override
	public void onEventMainThread(String messageEvent) {

	}

	// 点击事件
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Unlike the other menus, there is no isFastClick check here, so a quick double tap
			// can open a screen twice.
			switch (view.getId()) {
			case R.id.tv_purchase:
				navigateTo(PurchaseCourseActivity.class);
				break;
			case R.id.tv_myorder:
				navigateTo(MyOrderActivity.class);
				break;
			case R.id.tv_myserver:
				navigateTo(MyServerActivity.class);
				break;
                case R.id.tv_service:
                    navigateTo(MyCustomerServiceActivity.class);
                    break;
			case R.id.tv_invitation_code:
				navigateTo(MyInvitationCodeActivity.class);
				break;
			default:
				break;
			}
			
		}
	};
}
