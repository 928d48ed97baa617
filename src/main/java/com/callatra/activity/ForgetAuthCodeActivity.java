/*
 * Shows the number the code was sent to, then checks the entered code against the code extra and
 * the new password against its length and its confirmation. It then posts mobile, code, the
 * Base64-encoded password and type to the change-password service. On success it posts
 * "ForgetPwdPhoneActivity" on EventBus and closes; otherwise it shows the server's or the error's
 * message.
 */
package com.callatra.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dralania.R;
import com.callatra.common.Base64Util;
import com.callatra.net.ApiUrls;
import com.callatra.net.HttpUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记或修改密码，输入验证码和新密码 (extras mobile, code: the one sent, type: 1 reset, 2 modify)
 */
public class ForgetAuthCodeActivity extends BaseActivity {
	private EditText codeInput;
	private EditText passwordInput;
	private EditText confirmInput;
	private Button submitButton;

	@Override
	public void initData() {
		// Type 2 gives the modify title; any other value, including the default of 1 for a missing
		// extra, gives the reset title.
		setTitle(getIntent().getIntExtra("type", 1) == 2 ? R.string.modify_pwd : R.string.reset_pwd);
		setContentView(R.layout.activity_forget_auth_code);
	}

	@Override
	public void initViews() {
		((TextView) findViewById(R.id.tv_auth_code_phone)).setText(
				getString(R.string.forget_auth_code_sent, getIntent().getStringExtra("mobile")));
		codeInput = (EditText) findViewById(R.id.et_auth_code);
		passwordInput = (EditText) findViewById(R.id.et_new_pwd);
		confirmInput = (EditText) findViewById(R.id.et_confirm_new_pwd);
		submitButton = (Button) findViewById(R.id.bt_auth_code_submit);
	}

	@Override
	public void initListeners() {
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String code = codeInput.getText().toString().trim();
				String password = passwordInput.getText().toString().trim();
				// The checks run in order and stop at the first that fails, so each tap shows at
				// most one toast.
				if (code.equals("")) {
					showToastRes(R.string.toast_input_auth_code);
				} else if (!code.equals(getIntent().getStringExtra("code"))) {
					showToastRes(R.string.toast_auth_code_different);
				} else if (password.equals("")) {
					showToastRes(R.string.toast_input_pwd);
				} else if (password.length() < 6 || password.length() > 16) {
					showToastRes(R.string.toast_pwd_format);
				} else if (!password.equals(confirmInput.getText().toString().trim())) {
					showToastRes(R.string.toast_pwd_different);
				} else {
					submitPassword(code, password);
				}
			}
		});
	}

	/**
	 * 提交新密码
	 */
	protected void submitPassword(String code, String password) {
		showLoading();
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobile", getIntent().getStringExtra("mobile"));
		map.put("code", code);
		map.put("password", Base64Util.encode(password));
		// The type is sent as text and defaults to "1", the same default the title uses.
		map.put("type", String.valueOf(getIntent().getIntExtra("type", 1)));
		HttpUtil.sendRequest(context, ApiUrls.changePasswordUrl, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response, String url) {
				hideLoading();
				try {
					JSONObject object = new JSONObject(response);
					if (object.optString("code").equals("200")) {
						showToastRes(R.string.forget_auth_done);
						// Broadcast so that subscribers matching this string learn that the
						// password was changed.
						EventBus.getDefault().post("ForgetPwdPhoneActivity");
						finish();
					} else {
						showToast(object.optString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A body that is not JSON shows the parser's message.
					showToast(e.getMessage());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error, String url) {
				hideLoading();
				// Network errors show Volley's message text.
				showToast(error.getMessage());
			}
		});
	}

	@Override
	public void onEventMainThread(String event) {
	}
}
