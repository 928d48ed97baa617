/*
 * Supplies the shared base for the app's screens: it hides the action bar, keeps the activity in a
 * context field, and gives subclasses helpers for a login check, the title bar, toasts and a
 * loading dialog. Subclasses must provide the initViews, initListeners and initData hooks, which
 * this class never calls itself. onResume and onPause set the ProjectApp.enabled flag to true and
 * false and report each lifecycle step to JPush.
 */
package com.example.psygarden.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.dralania.R;
import com.callatra.ProjectApp;
import com.callatra.activity.LoginActivity;
import com.callatra.common.LogUtil;
import com.callatra.prefs.SharedPrefsHelper;
import com.callatra.widget.LoadingDialog;

public abstract class BaseActivity extends SherlockFragmentActivity {
	
	/**
	 * Set to this activity in onCreate and null before that, so helpers that read it must run
	 * after onCreate.
	 */
	public Context context;
	/**
	 * Replaced by a new dialog on every show call, so dismissLoadingDialog reaches only the dialog
	 * from the latest call.
	 */
	private LoadingDialog loadingDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		context = this;
	}


	public boolean checkLogin() {
		
		// A missing user_id defaults to the empty string, so a missing id and an empty id both
		// count as logged out. Either one opens LoginActivity and returns false while this screen
		// stays open.
		String user_id = SharedPrefsHelper.getString("user_id", this, "");
		if (user_id.equals("")) {
			startActivity(new Intent(context, LoginActivity.class));
			return false;
		}
		return true;
	}

	protected abstract void initViews();

	protected abstract void initListeners();

	protected abstract void initData();

	public void setTitleText(int resourceId) {
		String title = getString(resourceId);
		setTitleBar(title);
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	} 
	
	/**
	 * Needs the current layout to contain include_title_center and include_btn_left. The left
	 * button calls finish(), so a subclass that overrides finish, as CircleEditActivity does, gets
	 * its own behavior there.
	 */
	public void setTitleBar(String title) {
		TextView tv = (TextView) findViewById(R.id.include_title_center);
		tv.setText(title);
		findViewById(R.id.include_btn_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish(); 
			}
		});
	}

	/**
	 * Makes the include_title_center_iv image visible with the given drawable, then hands off to
	 * setTitleBar for the text and the back button.
	 */
	public void setTitleBarWithIcon(String title, int rightIcon) {
		((ImageView) findViewById(R.id.include_title_center_iv)).setImageResource(rightIcon);
		((ImageView) findViewById(R.id.include_title_center_iv)).setVisibility(View.VISIBLE);
		setTitleBar(title);
	}

	/** Records, in the debug log, the user id that a reply is sent as. */
	public void recordUserId(Context context, String userId) {
		LogUtil.log("recordUserId", userId);
	}

	public void showMessage(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void showMessageRes(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ProjectApp.enabled = true;
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ProjectApp.enabled = false;
		JPushInterface.onPause(this);
	}
	
	private void createLoadingDialog() {
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setCanceledOnTouchOutside(false);
	}
	
	public void showLoadingDialog() {
		createLoadingDialog();
		loadingDialog.show();
	}
	
	public void showLoadingMessage(int resId) {
		createLoadingDialog();
		loadingDialog.showWithMessage(getResources().getString(resId));
	}
	
	public void showLoadingMessage(String text) {
		createLoadingDialog();
		loadingDialog.showWithMessage(text);
	}
	
	public void dismissLoadingDialog() {
		// Does nothing if no dialog has been created yet or the latest one is already hidden.
		if(loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
}
