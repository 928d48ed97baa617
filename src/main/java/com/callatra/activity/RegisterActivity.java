/*
 * First step of registration: collects a phone number, an SMS code and the password typed twice,
 * checks them locally, and hands them to RegisterInfoActivity. The code button posts the phone
 * number, plainly and in an encrypted, Base64-encoded form, to request a verification code. A
 * "200" reply stores the returned data in serverAuthCode and starts AuthCodeTimer, which keeps the
 * button disabled and shows a countdown. The next button compares the typed code with
 * serverAuthCode, so a code must be requested successfully before the user can continue. onDestroy
 * cancels the timer, and an event carrying this class's name closes the screen.
 */
package com.callatra.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dralania.R;
import com.callatra.common.Base64Util;
import com.callatra.common.ClickUtil;
import com.callatra.common.CryptoUtils;
import com.callatra.net.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RegisterActivity extends BaseActivity{

	private EditText phoneEdit,authCodeEdit,pwdEdit,confirmPwdEdit;
	private Button authCodeButton,nextButton;
	
	/**
	 * Holds the code from the last successful send; each successful send overwrites it.
	 */
	private String serverAuthCode = "";
	private AuthCodeTimer countDownTimer;

	@Override
	public void onEventMainThread(String eventBusFlag) {
		if(eventBusFlag.equals("RegisterActivity")) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		if (countDownTimer != null) {
			// Cancelling stops later onTick and onFinish calls from touching the button after the
			// screen is destroyed.
			countDownTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void initViews() {
		phoneEdit = (EditText) findViewById(R.id.et_phone);
		authCodeEdit = (EditText) findViewById(R.id.et_auth_code);
		pwdEdit = (EditText) findViewById(R.id.et_input_pwd);
		confirmPwdEdit = (EditText) findViewById(R.id.et_again_input_pwd);
		authCodeButton = (Button) findViewById(R.id.bt_auth_code);
		nextButton = (Button) findViewById(R.id.bt_next);
	}

	@Override
	public void initListeners() {
		authCodeButton.setOnClickListener(clickListener);
		nextButton.setOnClickListener(clickListener);
	}

	@Override
	public void initData() {
		setTitle(R.string.user_register);
		// 120000 ms in total with a 1000 ms interval gives a two-minute countdown that updates
		// once per second.
		countDownTimer = new AuthCodeTimer(120000, 1000);
		setContentView(R.layout.activity_register);
	}
	
	View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Both buttons share this listener, which picks the action by view id; fast repeat
			// taps are ignored.
			if (!ClickUtil.isFastClick()) {
				switch (v.getId()) {
				case R.id.bt_auth_code:
					// The trimmed phone number must be exactly 11 characters long; its characters
					// are not checked to be digits.
					if (phoneEdit.getText().toString().trim().equals(""))
						showToastRes(R.string.toast_phone_empty);
					else if(phoneEdit.getText().toString().trim().length() != 11)
						showToastRes(R.string.toast_check_phone);
					else
						initLoadingDialog();
					break;
				case R.id.bt_next:
					// The checks run in a fixed order and the first failure shows its toast; e.g.
					// the password "abc12" (5 characters) with a matching confirmation stops at
					// the 6 to 16 length check and never reaches the equality check.
					if(phoneEdit.getText().toString().trim().equals(""))
						showToastRes(R.string.toast_phone_empty);
					else if (phoneEdit.getText().toString().trim().length() != 11)
						showToastRes(R.string.toast_check_phone);
					else if(authCodeEdit.getText().toString().trim().equals(""))
						showToastRes(R.string.toast_input_auth_code);
					else if(pwdEdit.getText().toString().trim().equals(""))
						showToastRes(R.string.toast_input_pwd);
					else if(confirmPwdEdit.getText().toString().trim().equals(""))
						showToast("请再次输入密码");
					else if (pwdEdit.getText().toString().trim().length() < 6
							|| pwdEdit.getText().toString().trim().length() > 16)
						showToastRes(R.string.toast_pwd_format);
					else if(!pwdEdit.getText().toString().trim().equals(confirmPwdEdit.getText().toString().trim()))
						showToastRes(R.string.toast_pwd_different);
					else if(!authCodeEdit.getText().toString().trim().equals(serverAuthCode))
						showToastRes(R.string.toast_auth_code_different);
					else {
						// Reached only when every check has passed, including the typed code
						// matching serverAuthCode; the trimmed phone number, password and code go
						// on as extras.
						Intent intent = new Intent();
						intent.setClass(context, RegisterInfoActivity.class);
						intent.putExtra("mobile", 
								phoneEdit.getText().toString().trim());
						intent.putExtra("password", 
								pwdEdit.getText().toString().trim());
						intent.putExtra("code", 
								authCodeEdit.getText().toString().trim());
						startActivity(intent);
					}
					break;
				}
			}
		}
	};
	
	protected void initLoadingDialog(){		
		showLoading();
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobile", phoneEdit.getText().toString().trim());
		try {
			// A fixed prefix joined with the phone number is encrypted and then Base64-encoded; if
			// this throws, mobile_desc is left out but the request is still sent.
			map.put("mobile_desc",Base64Util.encode(CryptoUtils.encrypt("KEY_PLACEHOLDER_", "SALT_PLACEHOLDER" +phoneEdit.getText().toString().trim())));
		} catch (Exception e) {
			e.printStackTrace();
		}
		map.put("type", "1");
		
		HttpUtil.volleyPost(context, "http://api.example:8026/index.php/user/index/send_verify", map,
				new Response.Listener() {
					@Override
					public void onResponse(Object response, String url) {
						handleResponse((String) response, url);
					}

					public void handleResponse(String response, String url) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							// The message is shown whatever the code is, so rejected requests also
							// show the server's text.
							showToast(jsonObject.optString("message"));
							if(jsonObject.optString("code").equals("200")){
								// On "200" the "data" field becomes the expected code and the
								// countdown starts; any other code leaves the previous
								// serverAuthCode and the button state as they were.
								serverAuthCode = jsonObject.optString("data");
								countDownTimer.start();
							}
						} catch (Exception e) {
							// Parse errors are only logged; hideLoading below still runs.
							e.printStackTrace();
						}
						hideLoading();
					}
				}, new Response.ErrorListener() {
					
					@Override
					public void onErrorResponse(VolleyError error, String url) {
						hideLoading();
						// Volley failures hide the indicator and toast the error's message.
						showToast(error.getMessage());
					}
				});
	}
	
	class AuthCodeTimer extends CountDownTimer {  
        public AuthCodeTimer(long millisInFuture, long countDownInterval) {  
            super(millisInFuture, countDownInterval);  
        }  
  
        @Override  
        public void onFinish() {  
        	// When the countdown ends the button turns red and is enabled again; a new successful
        	// send will replace serverAuthCode.
        	authCodeButton.setBackgroundResource(R.drawable.drawable_quetionlist_red);
        	authCodeButton.setText("重新发送");
        	authCodeButton.setClickable(true);
        	authCodeButton.setEnabled(true);
        }

		@Override
		public void onTick(long millisUntilFinished) {
			authCodeButton.setBackgroundResource(R.drawable.drawable_deep_gray);
			authCodeButton.setClickable(false);
			authCodeButton.setEnabled(false);
			// Integer division truncates, e.g. 119400 ms shows "119 秒后重新发送"; each tick disables
			// the button again.
			authCodeButton.setText(millisUntilFinished / 1000 + " 秒后重新发送");
		}  
    }
}
