/*
 * Shows a notice page in a centred WebView over a transparent background, with a close icon.
 * Opening the screen records the notice as read by saving the time and address to preferences.
 * Link clicks stay inside the view, downloads go to an outside app, and Back walks the page
 * history before closing.
 */
package com.callatra.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dralania.R;
import com.callatra.prefs.SharedPrefsHelper;
import com.callatra.common.ClickUtil;

public class ADWebActivity extends BaseActivity {

	private WebView webview;
	private String currentUrl = "";

	private ImageView closeButton;
	@Override
	public void initData() {
		//记录公告已读 存储当前公告的时间
		SharedPrefsHelper.setLongPref("notice_new_time",System.currentTimeMillis()/1000,ADWebActivity.this);
		// Saves the address next to the time stored just above, which is in whole seconds: 5,250
		// ms becomes 5.
		SharedPrefsHelper.setStringPref("notice_url",getIntent().getStringExtra("url"),ADWebActivity.this);

		actionBar.hide();
		setSwipeBackEnable(false);
		setContentView(R.layout.activity_ad_web);
	}

	@Override
	@SuppressLint("NewApi")
	public void initViews() {
		this.webview = (WebView) findViewById(R.id.web_view);
		this.webview.setBackgroundColor(getResources().getColor(R.color.transparent));

		// The width is three quarters of the screen width, so a 1080 px screen gives 810 px. The
		// height follows the content.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(3 * ClickUtil.getScreenWidth(context) / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		webview.setLayoutParams(params);

		closeButton = (ImageView) findViewById(R.id.iv_ad_close);

		WebSettings settings = this.webview.getSettings();
		this.webview.removeJavascriptInterface("searchBoxJavaBredge_");
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setDisplayZoomControls(false);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);

		currentUrl = getIntent().getStringExtra("url");
		this.webview.loadUrl(currentUrl);
		this.webview.setWebViewClient(new UrlLoadClient());
		this.webview.setDownloadListener(new ExternalDownloadListener());
	}

	View.OnClickListener closeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

				case R.id.iv_ad_close:

					finish();

					break;
			}

		}
	};

	@Override
	public void initListeners() {
		// closeButton is only assigned in initViews, so this must run after it.
		closeButton.setOnClickListener(closeListener);

	}

	// 下载链接交给外部应用打开
	private class ExternalDownloadListener implements DownloadListener {
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			Uri localUri = Uri.parse(url);
			Intent localIntent = new Intent("android.intent.action.VIEW", localUri);
			// The download address goes to whichever app handles a VIEW intent for it.
			ADWebActivity.this.startActivity(localIntent);
		}
	}

	@Override
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		// Key code 4 is the Back key. When there is page history, Back steps back and consumes the
		// event. Any other key, or Back on the first page, closes the screen and returns false.
		if ((paramInt == 4) && (this.webview.canGoBack())) {
			this.webview.goBack();
			return true;
		} else {
			finish();
			return false;
		}
	}

	@Override
	protected void onPause() {
		// Reloading on every pause puts the page back to its start whenever the screen leaves the
		// foreground.
		this.webview.reload();
		super.onPause();
	}

	private class UrlLoadClient extends WebViewClient {
		/**
		 * Loading every link in this same WebView and returning true keeps navigation inside the
		 * page instead of handing it to another app.
		 */
		public boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString) {
			paramWebView.loadUrl(paramString);
			return true;
		}

	}

	@Override
	public void onEventMainThread(String eventStr) {

	}

	@Override
	protected void onDestroy() {
		// The view is pointed at a blank page before the activity is torn down.
		webview.loadUrl("about:blank");
		super.onDestroy();
	}
}
