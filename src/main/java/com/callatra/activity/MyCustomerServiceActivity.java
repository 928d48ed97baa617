/*
 * A static screen whose only action opens the dialer with the number from the shop_service_phone
 * string resource.
 */
package com.callatra.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dralania.R;

/** Customer service: its hours, and a call to its number. */
public class MyCustomerServiceActivity extends BaseActivity {

	@Override
	public void initData() {
		setContentView(R.layout.activity_my_customer_service);
		setTitleText("在线客服");
	}

	@Override
	public void initViews() {
	}

	@Override
	public void initListeners() {
		findViewById(R.id.tv_service_call).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL only fills in the dialer, so no call permission is needed and the
				// user still has to press call.
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.shop_service_phone))));
			}
		});
	}

	@Override
	public void onEventMainThread(String event) {
	}
}
