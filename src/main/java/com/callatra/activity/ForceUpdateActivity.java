package com.callatra.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dralania.R;

/**
 * Tells of a new version (extras message, app_link, is_force_update) and opens its download link.
 * A forced update ("1") has no way out: no later button, and the back key does nothing. Without
 * a link the app is up to date.
 */
public class ForceUpdateActivity extends BaseActivity {
	private TextView messageText;
	private Button updateButton;
	private Button laterButton;
	private String appLink;
	private boolean forced;

	@Override
	public void initData() {
		actionBar.hide();
		setSwipeBackEnable(false);
		setContentView(R.layout.activity_force_update);
	}

	@Override
	public void initViews() {
		messageText = (TextView) findViewById(R.id.tv_update_message);
		updateButton = (Button) findViewById(R.id.bt_update_now);
		laterButton = (Button) findViewById(R.id.bt_update_later);
		appLink = getIntent().getStringExtra("app_link");
		String message = getIntent().getStringExtra("message");
		if (appLink == null || appLink.equals("")) {
			((TextView) findViewById(R.id.tv_update_title)).setText(R.string.force_update_latest);
			updateButton.setVisibility(View.GONE);
			laterButton.setText(R.string.ok);
			return;
		}
		forced = "1".equals(getIntent().getStringExtra("is_force_update"));
		messageText.setText(message);
		laterButton.setVisibility(forced ? View.GONE : View.VISIBLE);
	}

	@Override
	public void initListeners() {
		updateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appLink)));
				if (!forced) {
					finish();
				}
			}
		});
		laterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		if (!forced) {
			super.onBackPressed();
		}
	}

	@Override
	public void onEventMainThread(String msg) {
	}
}
