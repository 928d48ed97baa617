/*
 * Abstract base for the app's fragments that adds a slide transition to every activity started
 * through startActivity, declares the setup hooks subclasses implement and offers long-duration
 * toast helpers.
 */
package com.example.psygarden.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.dralania.R;

public abstract class BaseFragment extends Fragment {

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);

		// Runs after super.startActivity so the animation pair applies to the launch just
		// requested; it needs the fragment to be attached, since getActivity() is used directly.
		getActivity().overridePendingTransition(R.anim.bamboy_right_in, R.anim.bamboy_n_left_out);
	}
	
	protected abstract void loadData();

	protected abstract void initViews();

	protected abstract void setListeners();

	/**
	 * 显示Toast
	 * 
	 * @param text
	 */
	public void showToast(String text) {
		Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * 显示Toast
	 * 
	 * @param resId
	 */
	public void showToastResId(int resId) {
		Toast.makeText(getActivity(), resId, Toast.LENGTH_LONG).show();
	}
	
	
}
