package com.callatra.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.dralania.R;

/**
 * A small dialog with a spinner and a line of text, shown while a request runs.
 */
public class LoadingDialog extends Dialog {

	private TextView messageText;

	public LoadingDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.widget_loading_dialog);
		messageText = (TextView) findViewById(R.id.widget_loading_message);
	}

	/** Shows the dialog with the given text under the spinner. */
	public void showWithMessage(String message) {
		messageText.setText(message);
		show();
	}
}
