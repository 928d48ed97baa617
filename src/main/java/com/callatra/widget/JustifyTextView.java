/*
 * Draws the text itself from the TextView's layout. Each line that does not end a paragraph is
 * drawn one character at a time, with the leftover width shared equally between the gaps.
 */
package com.callatra.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose lines, all but each paragraph's last, are spread to the full width.
 */
public class JustifyTextView extends TextView {

	public JustifyTextView(Context context) {
		super(context);
	}

	public JustifyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Layout layout = getLayout();
		if (layout == null) {
			super.onDraw(canvas);
			return;
		}
		// The paint's color and state are set by hand because the text is drawn straight onto the
		// canvas rather than through super.
		getPaint().setColor(getCurrentTextColor());
		getPaint().drawableState = getDrawableState();
		CharSequence text = getText();
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		for (int i = 0; i < layout.getLineCount(); i++) {
			int start = layout.getLineStart(i);
			int end = layout.getLineEnd(i);
			String line = text.subSequence(start, end).toString();
			float y = getPaddingTop() + layout.getLineBaseline(i);
			// A line ending in a newline, or the final line, is a paragraph's last line and stays
			// left-aligned.
			boolean last = i == layout.getLineCount() - 1 || line.endsWith("\n");
			line = line.replace("\n", "");
			// A line of fewer than two characters has no gap, so the division below never divides
			// by zero.
			if (last || line.length() < 2) {
				canvas.drawText(line, getPaddingLeft(), y, getPaint());
				continue;
			}
			// For example, width 300 and a 5-character line measuring 260 leave 40 pixels over 4
			// gaps, so each gap is 10.
			float gap = (width - getPaint().measureText(line)) / (line.length() - 1);
			float x = getPaddingLeft();
			for (int c = 0; c < line.length(); c++) {
				String ch = String.valueOf(line.charAt(c));
				canvas.drawText(ch, x, y, getPaint());
				x += getPaint().measureText(ch) + gap;
			}
		}
	}
}
