/*
 * Hosts one fragment at a time in the simple_fragment container, starting with
 * AnnualBroadcastActivity. Static helpers let any code swap that fragment through one shared
 * static FragmentManager.
 */
package com.callatra.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dralania.R;

public class AddFragmentActivity extends BaseActivity{
	public static FragmentManager fragmentManager;

	@Override
	public void initData() {
		setTitleText("");
		setContentView(R.layout.add_activity);
		// The static manager is only set here, so the static helpers work only after this initData
		// has run.
		fragmentManager = getSupportFragmentManager();
		AddFragmentActivity.showFragment(new AnnualBroadcastActivity(0));
	}

	@Override
	public void initViews() {

	}
	public static void showFragmentWithBackStack(Fragment fragment){
		commitFragment(fragment,false);
	}

	public static void showFragment(Fragment fragment) {
		commitFragment(fragment,true);
	}

	private static void commitFragment(Fragment fragmentTarget,boolean skipBackStack) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.simple_fragment, fragmentTarget);
		// The flag is inverted: showFragmentWithBackStack passes false and gets a back-stack
		// entry, while showFragment passes true and replaces without one.
		if (!skipBackStack)
			transaction.addToBackStack(null);
		transaction.commit();
	}

	@Override
	public void initListeners() {

	}

	@Override
	public void onEventMainThread(String eventStr) {

	}
}
