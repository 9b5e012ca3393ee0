// Stand-in for ViewPagerIndicator's TitlePageIndicator (2.4.1 is built on the support ViewPager): androidx version.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/** Draws the current page's title, centred. */
public class TitlePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    private int current;

    public TitlePageIndicator(Context context) {
        this(context, null);
    }

    public TitlePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15,
                getResources().getDisplayMetrics()));
    }

    public void setViewPager(ViewPager view) {
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        if (pager != null) {
            pager.removeOnPageChangeListener(this);
        }
        pager = view;
        // Adds itself beside other listeners, whereas the library's indicator calls
        // setOnPageChangeListener and so becomes the pager's only listener.
        pager.addOnPageChangeListener(this);
        current = pager.getCurrentItem();
        invalidate();
    }

    /** The title shown, or null without a pager or pages. */
    public CharSequence getTitle() {
        PagerAdapter adapter = pager == null ? null : pager.getAdapter();
        if (adapter == null || current >= adapter.getCount()) {
            return null;
        }
        CharSequence title = adapter.getPageTitle(current);
        return title == null ? "" : title;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (paint.descent() - paint.ascent()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws just one title and no footer line; the library's indicator also slides the
        // neighbouring titles in with the scroll.
        CharSequence title = getTitle();
        if (title != null) {
            float y = getPaddingTop() - paint.ascent()
                    + (getHeight() - getPaddingTop() - getPaddingBottom() - paint.descent() + paint.ascent()) / 2;
            canvas.drawText(title, 0, title.length(), getWidth() / 2f, y, paint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int page = positionOffset > 0.5f ? position + 1 : position;
        if (page != current) {
            current = page;
            invalidate();
        }
    }

    @Override
    public void onPageSelected(int position) {
        current = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
