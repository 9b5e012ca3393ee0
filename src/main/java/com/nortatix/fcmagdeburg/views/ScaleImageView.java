/*
 * Measurement reads only the sizes of the measure specs and ignores their modes. A size of zero
 * marks the side to compute.
 */
package com.nortatix.fcmagdeburg.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Ergänzt eine fehlende Seite der Größe anhand des Seitenverhältnisses des Bildes.
 */
public class ScaleImageView extends ImageView {


    public ScaleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleImageView(Context context) {
        super(context);
    }

    /**
     * Example: width 600 with height 0 for a 400×300 image gives 600 × 300 / 400 = 450. When both
     * sides are given they are used as they are, and without a drawable the view measures 0×0. Any
     * exception, such as integer division by a zero intrinsic size, falls back to normal ImageView
     * measuring.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            Drawable drawable = getDrawable();

            if (drawable == null) {
                setMeasuredDimension(0, 0);
            } else {
                int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
                int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

                if (measuredHeight == 0 && measuredWidth == 0) {
                    setMeasuredDimension(measuredWidth, measuredHeight);
                } else if (measuredHeight == 0) {
                    setMeasuredDimension(measuredWidth, (measuredWidth * drawable
                            .getIntrinsicHeight() / drawable.getIntrinsicWidth()));
                } else if (measuredWidth == 0) {
                    setMeasuredDimension((measuredHeight * drawable
                            .getIntrinsicWidth() / drawable.getIntrinsicHeight()), measuredHeight);
                } else {
                    setMeasuredDimension(measuredWidth, measuredHeight);
                }
            }
        } catch (Exception ex) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
