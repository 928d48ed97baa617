package com.callatra.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.callatra.interfaceclass.IntCallback;
import com.dralania.R;

/**
 * A bottom dialog with one button per share target. A tap closes it and hands the target's
 * index to the callback; the index is a position in BaseActivity.shareTargets (WeChat moments,
 * QQ, QZone, WeChat, Weibo), where the caller takes the Umeng platform to share to.
 */
public class ShareDialog extends Dialog {

	private static final int[] TARGET_IDS = { R.id.widget_share_wechat_circle, R.id.widget_share_qq,
			R.id.widget_share_qzone, R.id.widget_share_wechat, R.id.widget_share_sina };

	public ShareDialog(Context context, final IntCallback callback) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.widget_share_dialog);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < TARGET_IDS.length; i++) {
			final int index = i;
			findViewById(TARGET_IDS[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					callback.onStatus(index);
				}
			});
		}
		findViewById(R.id.widget_share_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
