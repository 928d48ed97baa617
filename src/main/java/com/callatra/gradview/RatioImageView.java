/*
 * An ImageView that can fix its height from its width using a width-to-height ratio, and that
 * tints its drawable gray while pressed. The ratio comes from an XML attribute in the two-argument
 * constructor or from setAspectRatio; a ratio of 0 leaves measuring to ImageView.
 */
package com.callatra.gradview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.dralania.R;

public class RatioImageView extends ImageView {

    private float aspectRatio = 0f;

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Only this constructor reads the attribute; the other two keep the ratio at 0.
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView);
        aspectRatio = arr.getFloat(0, 0f);
        arr.recycle();
    }

    public RatioImageView(Context context) {
        super(context);
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);

        if (aspectRatio != 0f) {
            // Example: width 300 and ratio 1.5 give an exact height of 200.
            int height = (int) (width / aspectRatio);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Drawable drawable = getDrawable();
                if (drawable != null) {
                    // mutate keeps the gray filter on this drawable's own state rather than on
                    // state shared with other users of the same resource.
                    drawable = drawable.mutate();
                    drawable.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            // Cancel clears the tint too, so it does not stay on when the gesture is taken away.
            case MotionEvent.ACTION_UP:
                Drawable d = getDrawable();
                if (d != null) {
                    d = d.mutate();
                    d.clearColorFilter();
                }
                break;
        }

        // The parent handling still runs, so click listeners fire as usual.
        return super.onTouchEvent(event);
    }

}
