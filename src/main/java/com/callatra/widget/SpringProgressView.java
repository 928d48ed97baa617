package com.callatra.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A flat bar showing how much of a question set is answered: the right answers in green, then the
 * wrong ones in red, over a grey track that stands for the total.
 */
public class SpringProgressView extends View {
	private float total;
	private int wrong;
	private int right;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public SpringProgressView(Context context) {
		super(context);
	}

	public SpringProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Sets the figures: the question total, the wrong answers and the right answers. */
	public void setProgressData(float total, int wrong, int right) {
		this.total = total;
		this.wrong = wrong;
		this.right = right;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float width = getWidth();
		float height = getHeight();
		float radius = height / 2;
		paint.setColor(Color.rgb(0xe0, 0xe0, 0xe0));
		rect.set(0, 0, width, height);
		canvas.drawRoundRect(rect, radius, radius, paint);
		if (total <= 0) {
			return;
		}
		float rightEnd = Math.min(width, width * right / total);
		float wrongEnd = Math.min(width, rightEnd + width * wrong / total);
		paint.setColor(Color.rgb(0xe8, 0x53, 0x53));
		rect.set(0, 0, wrongEnd, height);
		canvas.drawRoundRect(rect, radius, radius, paint);
		paint.setColor(Color.rgb(0x5e, 0xae, 0x06));
		rect.set(0, 0, rightEnd, height);
		canvas.drawRoundRect(rect, radius, radius, paint);
	}
}
