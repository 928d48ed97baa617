package com.callatra.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.callatra.interfaceclass.IntCallback;
import com.dralania.R;

/**
 * A row of actions shown under a tapped comment. A tap closes it and hands the action to the
 * callback: 0 reply, 1 edit, 2 delete, 3 copy, 4 report. Mode 1 (the user's own comment) offers
 * reply, edit, delete and copy; mode 0 offers reply, copy and report.
 */
public class CommentActionDialog extends PopupWindow {

	private static final int[] ACTION_IDS = { R.id.widget_action_reply, R.id.widget_action_edit,
			R.id.widget_action_delete, R.id.widget_action_copy, R.id.widget_action_report };

	public CommentActionDialog(Context context, int mode, final IntCallback callback) {
		super(LayoutInflater.from(context).inflate(R.layout.widget_comment_action, null),
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0));
		View content = getContentView();
		boolean own = mode == 1;
		for (int i = 0; i < ACTION_IDS.length; i++) {
			final int action = i;
			View button = content.findViewById(ACTION_IDS[i]);
			boolean shown = i == 0 || i == 3 || (own ? i < 3 : i == 4);
			button.setVisibility(shown ? View.VISIBLE : View.GONE);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					callback.onStatus(action);
				}
			});
		}
	}

	/** Shows the actions just below the given view. */
	public void show(View anchor) {
		showAsDropDown(anchor);
	}

	public void showAt(View anchor) {
		show(anchor);
	}
}
