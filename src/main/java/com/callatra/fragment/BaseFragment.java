package com.callatra.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.callatra.activity.LoginActivity;
import com.callatra.prefs.SharedPrefsHelper;
import com.callatra.widget.LoadingDialog;

/**
 * Base of the app's fragments: toasts, a loading dialog, opening activities and the login gate,
 * as BaseActivity offers them to activities.
 */
public class BaseFragment extends Fragment {

	protected final String TAG = getClass().getSimpleName();
	private LoadingDialog loadingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			onRestoreState(savedInstanceState);
		}
	}

	/** Gets back, when the fragment is made again, the state that onSaveInstanceState put away. */
	public void onRestoreState(Bundle savedInstanceState) {
	}

	public void showToast(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}

	public void showMessage(String msg) {
		showToast(msg);
	}

	public void showTip(String msg) {
		showToast(msg);
	}

	public void showLoading() {
		hideLoading();
		loadingDialog = new LoadingDialog(getActivity());
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.show();
	}

	public void hideLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	public void showProgress() {
		showLoading();
	}

	public void hideProgress() {
		hideLoading();
	}

	public void hideProgressDialog() {
		hideLoading();
	}

	public void openActivity(Class<?> cls) {
		startActivity(new Intent(getActivity(), cls));
	}

	/** An empty stored user_id counts as logged out: then LoginActivity opens and this returns false. */
	public boolean checkLogin() {
		if (SharedPrefsHelper.getStringPref("user_id", getActivity(), "").equals("")) {
			startActivity(new Intent(getActivity(), LoginActivity.class));
			return false;
		}
		return true;
	}

	public boolean isLogin() {
		return checkLogin();
	}

	/** Sharing needs a logged-in user, as on every other share button. */
	public boolean canShare() {
		return checkLogin();
	}
}
