/*
 * Collects a phone number and validates it as non-blank and exactly 11 characters after trimming.
 * It then sends the number, an encrypted Base64 copy and a fixed type to the send-verify endpoint.
 * On a "200" reply it opens ForgetAuthCodeActivity. The incoming "type" extra picks the title and
 * is passed on unchanged. A matching event string closes this screen.
 */
package com.callatra.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dralania.R;
import com.callatra.common.Base64Util;
import com.callatra.common.CryptoUtils;
import com.callatra.net.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记或修改密码，输入手机号
 */
public class ForgetPwdPhoneActivity extends BaseActivity {
	private EditText phoneInput;
	private Button nextButton;
	
	@Override
	public void initData() {
		// The default is 1 when the extra is absent. 1 selects the reset title, 2 the modify
		// title, and any other value leaves the title unchanged.
		int type=getIntent().getIntExtra("type", 1);
		
		switch (type) {
		case 1:
			setTitle(R.string.reset_pwd);		
			break;
		case 2:
			setTitle(R.string.modify_pwd);
			break;
		default:
			break;
		}
		// The layout is set here, so initViews can only find its views after initData has run.
		setContentView(R.layout.activity_forgetpwd_phone);
	}
	
	@Override
	public void initListeners() {
		// nextButton is assigned in initViews, so this must run after it or it throws a
		// NullPointerException.
		nextButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(phoneInput.getText().toString().trim().equals("")){
					showToastRes(R.string.toast_phone_empty);
				}else if(phoneInput.getText().toString().trim().length()!=11){
					showToastRes(R.string.toast_check_phone);
				}else {
					initLoadingDialog();
					
				}
			}
		});

	}

	@Override
	public void initViews() {
		phoneInput=(EditText) findViewById(R.id.et_input_phone);
		nextButton=(Button) findViewById(R.id.bt_next);
	}

	
	
	/**
	 * Shows the loading indicator before sending. Both callbacks hide it again.
	 */
	protected void initLoadingDialog() {
		showLoading();
		Map<String, String> map=new HashMap<String, String>();
		map.put("mobile", phoneInput.getText().toString().trim());
		try {
			// If encryption throws, the error is only printed and the request is sent without
			// mobile_desc.
			map.put("mobile_desc", Base64Util.encode(CryptoUtils.encrypt("YOUR_CRYPT_KEY__", "YOUR_SALT_PREFIX"+ phoneInput.getText().toString().trim())));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The request type is always "2", whatever type this screen was opened with.
		map.put("type", "2");
		
		HttpUtil.sendRequest(context,"http://api.exam-server.example:8026/index.php/user/index/send_verify", map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response, String message) {
						try {
							JSONObject object = new JSONObject(response);
							if (object.optString("code").equals("200")) {
								Intent intent=new Intent(context,ForgetAuthCodeActivity.class);
								intent.putExtra("mobile", phoneInput.getText().toString().trim());
								// The reply's "data" field is handed to the next screen under the
								// key "code".
								intent.putExtra("code", object.optString("data"));
								intent.putExtra("type", getIntent().getIntExtra("type", 1));
								startActivity(intent);
							} else {
								showToast(object.optString("message"));
							}

						} catch (JSONException e) {
							e.printStackTrace();

						}
						// This also runs after a JSON parse failure, so the indicator never stays
						// up on a malformed reply.
						hideLoading();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error,String errorCode) {
						hideLoading();
						showToast(error.getMessage());
					}
				});
	}


	@Override
	public void onEventMainThread(String event) {
		// A screen that posts this class name as an event can close this one.
		if(event.equals("ForgetPwdPhoneActivity")){
			finish();
		}
	}
}
