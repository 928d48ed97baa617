/*
 * Shows the thanks screen and empties the shared photo selection (count 0, list cleared), so the
 * next selection starts empty.
 */
package com.callatra.activity.purchase.activity;

import com.dralania.R;
import com.callatra.activity.BaseActivity;
import com.callatra.activity.purchase.util.SelectedPhotos;

/**感谢界面
 */
public class GanXieActivity extends BaseActivity {
	

	@Override
	public void initData() {
		setContentView(R.layout.activity_wanjie);
		setTitleText("感谢");
		SelectedPhotos.selectedCount = 0;
		SelectedPhotos.selectedImages.clear();
	}

	@Override
	public void initViews() {
	

	}

	@Override
	public void initListeners() {
	
	}

	@Override
	public void onEventMainThread(String type) {
		
	}

}
