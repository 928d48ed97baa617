/*
 * The submit button reads the label of the checked radio button and posts it, with the stored
 * token and secret and type "report", to the feedback URL. Loading is shown while the request
 * runs. Only code 200 closes the screen; other codes and bodies that are not JSON show a retry
 * message.
 */
package com.callatra.activity;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dralania.R;
import com.callatra.common.ClickUtil;
import com.callatra.net.ApiUrls;
import com.callatra.net.HttpUtil;
import com.callatra.prefs.SharedPrefsHelper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 举报: the user picks why a comment is reported; the code names no report service, so the reason
 * goes to the feedback service marked as a report.
 */
public class ReportActivity extends BaseActivity {
	private RadioGroup reasonGroup;

	@Override
	public void initData() {
		setTitleText("举报");
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText("提交");
		setContentView(R.layout.activity_report);
	}

	@Override
	public void initViews() {
		reasonGroup = (RadioGroup) findViewById(R.id.rg_report_reason);
	}

	@Override
	public void initListeners() {
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ClickUtil.isFastClick()) {
					return;
				}
				// getCheckedRadioButtonId gives -1 when no button is checked, and findViewById(-1)
				// finds no view, so checked is null.
				RadioButton checked = (RadioButton) findViewById(reasonGroup.getCheckedRadioButtonId());
				if (checked == null) {
					showToast("请选择举报原因");
				} else {
					// The reason sent is the button's visible text, so changing the labels changes
					// what the server receives.
					sendReport(checked.getText().toString());
				}
			}
		});
	}

	protected void sendReport(String reason) {
		AjaxParams params = new AjaxParams();
		params.put("token", SharedPrefsHelper.getStringOrEmpty("token", context));
		params.put("secret", SharedPrefsHelper.getStringOrEmpty("secret", context));
		params.put("type", "report");
		params.put("content", reason);
		HttpUtil.ajaxPost(context, ApiUrls.feedbackUrl, params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				showLoading();
			}

			@Override
			public void onSuccess(String response) {
				hideLoading();
				try {
					if (new JSONObject(response).optString("code").equals("200")) {
						showToast("举报成功，我们会尽快处理");
						finish();
					} else {
						showToast("举报失败，请稍后重试");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("举报失败，请稍后重试");
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				hideLoading();
				// The network failure gets its own message, apart from the one shown when the
				// server refuses.
				showToast("提交失败，请检查网络");
			}
		});
	}

	@Override
	public void onEventMainThread(String event) {
	}
}
