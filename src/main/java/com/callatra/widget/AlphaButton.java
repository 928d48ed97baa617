package com.callatra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/** A button that shows a press by turning half transparent. */
public class AlphaButton extends Button {

	public AlphaButton(Context context) {
		super(context);
	}

	public AlphaButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setPressed(boolean pressed) {
		super.setPressed(pressed);
		setAlpha(pressed ? 0.5f : 1f);
	}
}
