package com.callatra.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.dralania.R;
import com.callatra.prefs.SharedPrefsHelper;

/**
 * The hint shown over the question pager on the first answer: how to choose, submit and page on.
 * Closing it clears "is_show_frist_answer", so it shows once.
 */
public class FirstAnswerDialog extends Dialog {

	public FirstAnswerDialog(final Context context) {
		super(context);
		setContentView(R.layout.dialog_first_answer);
		findViewById(R.id.tv_first_answer_ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPrefsHelper.setBooleanPref("is_show_frist_answer", false, context);
				dismiss();
			}
		});
	}
}
