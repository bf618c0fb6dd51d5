package com.obtevia.loyalty2.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view whose height follows its width by a set ratio (height = width / ratio); with no
 * ratio set it measures like a plain image view.
 */
public class AspectRatioImageView extends AppCompatImageView {
    private float aspectRatio;
    private int dominantMeasurement;
    /**
     * Fields start at ratio 0 and dominant measurement 0, which leaves plain measuring until a
     * ratio is set.
     */
    private boolean aspectRatioEnabled = true;

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    /** 0: the width is kept and the height follows; 1: the height is kept and the width follows. */
    public void setDominantMeasurement(int dominantMeasurement) {
        this.dominantMeasurement = dominantMeasurement;
        requestLayout();
    }

    public void setAspectRatioEnabled(boolean aspectRatioEnabled) {
        this.aspectRatioEnabled = aspectRatioEnabled;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Any value other than 1 counts as 0. Example: height 200 at ratio 1.5 gives width 300.
        if (aspectRatioEnabled && aspectRatio > 0 && dominantMeasurement == 1) {
            int height = getMeasuredHeight();
            setMeasuredDimension(Math.round(height * aspectRatio), height);
        } else if (aspectRatioEnabled && aspectRatio > 0) {
            int width = getMeasuredWidth();
            // Example: width 300 at ratio 1.5 gives height 200.
            setMeasuredDimension(width, Math.round(width / aspectRatio));
        }
    }
}
