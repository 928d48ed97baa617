package com.callatra.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dralania.R;

/**
 * Shows a web page (extras url, title) inside the app; back steps back through the page's history.
 */
public class WebViewActivity extends BaseActivity {
	private WebView webView;

	@Override
	public void initData() {
		setTitleText(getIntent().getStringExtra("title"));
		setContentView(R.layout.activity_webview);
	}

	@Override
	public void initViews() {
		webView = (WebView) findViewById(R.id.wv_web);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void initListeners() {
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onEventMainThread(String event) {
	}
}
