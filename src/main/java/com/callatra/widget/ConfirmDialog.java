/*
 * Builds a titleless dialog from widget_confirm_dialog and keeps its four views, so the setters
 * can fill them after construction. The setters may be called in any order. Several names do the
 * same work: setMessageText works as setMessage, both outside-cancel setters are the same, and
 * close, closeDialog and dismissDialog all dismiss.
 */
package com.callatra.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dralania.R;

/**
 * A dialog with a title, a message and one (positive) or two (negative and positive) buttons.
 * The buttons run the listeners given to them; the listeners close the dialog themselves.
 */
public class ConfirmDialog extends Dialog {

	private TextView titleText;
	private TextView messageText;
	private Button negativeButton;
	private Button positiveButton;

	public ConfirmDialog(Context context, int buttonCount) {
		super(context);
		// This must come before setContentView, because a window feature cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.widget_confirm_dialog);
		titleText = (TextView) findViewById(R.id.widget_confirm_title);
		messageText = (TextView) findViewById(R.id.widget_confirm_message);
		negativeButton = (Button) findViewById(R.id.widget_confirm_negative);
		positiveButton = (Button) findViewById(R.id.widget_confirm_positive);
		// Any count below 2, including 0 or a negative one, leaves only the positive button; the
		// hidden negative button can still be set up by its setter.
		if (buttonCount < 2) {
			negativeButton.setVisibility(View.GONE);
		}
	}

	public void setTitleVisible(boolean visible) {
		titleText.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setMessage(String message) {
		messageText.setText(message);
	}

	/**
	 * resId is a string resource id, not the text itself.
	 */
	public void setMessage(int resId) {
		messageText.setText(resId);
	}

	public void setMessageText(String message) {
		setMessage(message);
	}

	/**
	 * The listener replaces any earlier one, and the dialog stays open unless the listener calls
	 * one of the closing methods.
	 */
	public void setNegativeButton(int textId, View.OnClickListener listener) {
		negativeButton.setText(textId);
		negativeButton.setOnClickListener(listener);
	}

	public void setPositiveButton(int textId, View.OnClickListener listener) {
		positiveButton.setText(textId);
		positiveButton.setOnClickListener(listener);
	}

	public void setOutsideCancelable(boolean cancelable) {
		setCanceledOnTouchOutside(cancelable);
	}

	public void setTouchOutsideCancelable(boolean cancelable) {
		setCanceledOnTouchOutside(cancelable);
	}

	public void close() {
		dismiss();
	}

	public void closeDialog() {
		dismiss();
	}

	public void dismissDialog() {
		dismiss();
	}
}
