/*
 * The submit button filters out fast repeated taps and empty content, then posts token, secret,
 * content and contact as form fields. The callbacks drive the loading indicator and close the
 * screen only when the server answers code 200.
 */
package com.callatra.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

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
 * 意见反馈: sends the user's text, and a contact if given, to the feedback service.
 */
public class FeedbackActivity extends BaseActivity {
	private EditText contentEdit;
	private EditText contactEdit;

	@Override
	public void initData() {
		setTitleText("意见反馈");
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText("提交");
		setContentView(R.layout.activity_feedback);
	}

	@Override
	public void initViews() {
		contentEdit = (EditText) findViewById(R.id.et_feedback_content);
		contactEdit = (EditText) findViewById(R.id.et_feedback_contact);
	}

	@Override
	public void initListeners() {
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap that ClickUtil.isFastClick flags is dropped before any check, so taps in
				// quick succession do not each start a request.
				if (ClickUtil.isFastClick()) {
					return;
				}
				// Content of only whitespace counts as empty. The contact may be empty and is then
				// sent as "".
				if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
					showToast("请填写反馈内容");
				} else {
					sendFeedback(contentEdit.getText().toString().trim(), contactEdit.getText().toString().trim());
				}
			}
		});
	}

	protected void sendFeedback(String content, String contact) {
		AjaxParams params = new AjaxParams();
		// getStringOrEmpty gives "" when the preference is missing, so the request is still sent.
		params.put("token", SharedPrefsHelper.getStringOrEmpty("token", context));
		params.put("secret", SharedPrefsHelper.getStringOrEmpty("secret", context));
		params.put("content", content);
		params.put("contact", contact);
		HttpUtil.ajaxPost(context, ApiUrls.feedbackUrl, params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				// Loading is shown when the request starts and hidden again in both onSuccess and
				// onFailure.
				showLoading();
			}

			@Override
			public void onSuccess(String response) {
				hideLoading();
				try {
					JSONObject object = new JSONObject(response);
					// On any other code the server's message is shown and the screen stays open
					// for another try. A body that is not JSON shows a generic failure instead.
					if (object.optString("code").equals("200")) {
						showToast("提交成功");
						finish();
					} else {
						showToast(object.optString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("提交失败");
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				hideLoading();
				// Network and HTTP failures get a fixed hint to check the connection.
				showToast("提交失败，请检查网络");
			}
		});
	}

	@Override
	public void onEventMainThread(String event) {
	}
}
