package com.callatra.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.callatra.interfaceclass.StringCallback;
import com.dralania.R;

/**
 * A dialog with one text field and a send button, for writing a comment, a reply or a question.
 * Send hands the typed text to the callback and closes; empty text is refused with a toast.
 */
public class InputDialog extends Dialog {

	private EditText inputText;

	public InputDialog(Context context, StringCallback callback) {
		this(context, callback, "", "");
	}

	/**
	 * @param content text the field starts with (the comment being edited), or ""
	 * @param hint    hint shown in the empty field, such as "回复" and a name
	 */
	public InputDialog(Context context, final StringCallback callback, String content, String hint) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.widget_input_dialog);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		inputText = (EditText) findViewById(R.id.widget_input_text);
		inputText.setText(content);
		inputText.setSelection(inputText.getText().length());
		if (hint != null && hint.length() > 0) {
			inputText.setHint(hint);
		}
		findViewById(R.id.widget_input_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		((Button) findViewById(R.id.widget_input_send)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = inputText.getText().toString().trim();
				if (text.length() == 0) {
					Toast.makeText(getContext(), "内容不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				dismiss();
				callback.onResult(text);
			}
		});
	}
}
