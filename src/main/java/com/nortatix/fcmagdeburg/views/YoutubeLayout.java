/*
 * Holds a header view and a description view, looked up by id after inflation, and moves the
 * header between three places: a full-width top position, a small 16:9 thumbnail near the
 * bottom-right corner, and filling the layout. A ViewDragHelper drags the header, and onTouchEvent
 * locks each gesture to one axis through mClamp. The clamp callbacks move the header only along
 * that axis, and on release the lock picks a mode change, a tap or a dismiss. Drag positions land
 * in mTop, mLeft, mWidth, mHeight and mDragOffset, which onLayout reads to place the header and
 * fade the description.
 */
package com.nortatix.fcmagdeburg.views;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.nortatix.fcmagdeburg.R;

public class YoutubeLayout extends ViewGroup {

    /**
     * Display modes: MODE_BOTTOM is the corner thumbnail, MODE_NORMAL the full-width header at the
     * top, and MODE_FULLSCREEN the header filling the layout.
     */
    private static final int MODE_BOTTOM     = 0;
    private static final int MODE_NORMAL     = 1;
    private static final int MODE_FULLSCREEN = 2;

    /**
     * Axis lock for the current gesture: NONE between gestures, FIXED after a touch down until the
     * finger moves past mDragStartRange, then VERTICAL or HORIZONTAL for the rest of the gesture.
     */
    private static int CLAMP_NONE       = 0;
    private static int CLAMP_VERTICAL   = 1;
    private static int CLAMP_HORIZONTAL = 2;
    private static int CLAMP_FIXED      = 3;

    private ViewDragHelper mDragHelper;

    private View mHeaderView;
    private View mDescView;

    /**
     * Fraction from 0 to 1 of the way from the top position to the thumbnail, and 1 in bottom
     * mode; it scales the header width, the description alpha and the corner inset in onLayout.
     */
    private float mDragOffset;
    private int mDragRange;
    /**
     * Header position and size as last set by a drag or by calculateHeaderSize; onLayout clamps
     * and uses them.
     */
    private int mTop;
    private int mLeft;
    private int mWidth;
    private int mHeight;

    private OnDismissListener mOnDismissListener;
    private OnTapListener     mOnTapListener;

    private float mDragOffsetY;
    /**
     * Distance in px the finger must move before an axis is locked; it is set to 50dp on the first
     * global layout and is 0 until then.
     */
    private int   mDragStartRange = 0;

    /**
     * Thumbnail size, computed once after the first layout; the height is always width / 16 * 9.
     */
    private int mSmallWidth;
    private int mSmallHeight;

    /**
     * Where the current gesture went down, in this layout's coordinates.
     */
    private float mInitialMotionX;
    private float mInitialMotionY;

    private int mPadding = 200;

    private ViewGroup.LayoutParams mOrigLayout;

    private int mDisplayMode = MODE_NORMAL;

    /**
     * Holds one of the CLAMP_ values and starts at CLAMP_NONE (0).
     */
    private int mClamp;

    public YoutubeLayout(final Context context) {
        this(context, null);
    }

    public YoutubeLayout(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YoutubeLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        final float minVel = 0.1f;
        mDragHelper = ViewDragHelper.create(this, 0f, new DragHelperCallback());
        // Release velocities below 0.1 px/s count as zero in the helper.
        mDragHelper.setMinVelocity(minVel);
    }

    @Override
    protected void onFinishInflate() {
        mHeaderView = findViewById(R.id.viewHeader);
        mDescView = findViewById(R.id.viewDesc);

        mPadding = Math.round(
                TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        50f,
                        getResources().getDisplayMetrics()
                )
        );

        // These sizes depend on getWidth and getHeight, which are 0 until the first layout, so
        // they are computed in a listener that runs once and then removes itself.
        getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        final int smallestWidth = Math.round(
                                TypedValue.applyDimension(
                                        TypedValue.COMPLEX_UNIT_DIP,
                                        400f,
                                        getResources().getDisplayMetrics()
                                )
                        );

                        mDragStartRange = Math.round(
                                TypedValue.applyDimension(
                                        TypedValue.COMPLEX_UNIT_DIP,
                                        50f,
                                        getResources().getDisplayMetrics()
                                )
                        );

                        // The thumbnail is a quarter of the shorter side, capped at 400dp, then
                        // rounded to the nearest multiple of 16 so the 16:9 height is exact. A
                        // 1080x1920 view at density 3 gives min(1200, 270) = 270, rounded to 272,
                        // with height 17 * 9 = 153.
                        mSmallWidth = Math.min(
                                smallestWidth, Math.min(getWidth(), getHeight()) / 4
                        );

                        mSmallWidth = Math.round(mSmallWidth / 16f) * 16;
                        mSmallHeight = (mSmallWidth / 16) * 9;

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                }
        );
    }

    /**
     * Left edge of the thumbnail, leaving 100 px to its right: 1080 - 272 - 100 = 708 for a 1080
     * px layout with a 272 px thumbnail.
     */
    public int getSmallX() {
        return getWidth() - mSmallWidth - 100;
    }

    /**
     * Top of the thumbnail, 100 px above the bottom: 1920 - 153 - 100 = 1667 for a 1920 px layout
     * with a 153 px thumbnail. onViewPositionChanged divides by the same value to get mDragOffset.
     */
    public int getSmallY() {
        return getHeight() - mSmallHeight - 100;
    }

    /**
     * Only offset 0 (to the top, normal mode) and offset 1 (to the corner, bottom mode) start an
     * animation; any other value just restores the header alpha and returns false. True means the
     * helper began settling, which computeScroll then drives frame by frame.
     */
    public boolean smoothSlideTo(final float slideOffset) {
        Log.d("TESTA", "Smooth slide to " + slideOffset);
        // Undoes any fade left over from a horizontal drag before animating.
        mHeaderView.setAlpha(1f);
        if (slideOffset == 0) {
            mDisplayMode = MODE_NORMAL;
        }

        if (slideOffset == 1) {
            mDisplayMode = MODE_BOTTOM;
        }

        Log.d("TESTA", "Smooth sgetSmallX: " + getSmallX());
        Log.d("TESTA", "Smooth sgetSmallY: " + getSmallY());

        if (slideOffset == 1) {
            if (mDragHelper.smoothSlideViewTo(mHeaderView, getSmallX(), getSmallY())) {
                ViewCompat.postInvalidateOnAnimation(this);
                return true;
            }
        } else if (slideOffset == 0) {
            if (mDragHelper.smoothSlideViewTo(mHeaderView, 0, 0)) {
                ViewCompat.postInvalidateOnAnimation(this);

                return true;
            }
        }

        return false;
    }

    @Override
    public void computeScroll() {
        // Advances the settle animation one step per frame and schedules the next frame until the
        // helper reports that it is done.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        final int action = MotionEventCompat.getActionMasked(ev);

        // Touches are intercepted only in portrait while the thumbnail is shown; otherwise the
        // children get them and any drag is dropped.
        if (isLandscape() || MODE_BOTTOM != mDisplayMode) {
            mDragHelper.cancel();

            return false;
        }

        // Only a down event can start an interception here; other events reset the helper and fall
        // back to the default behaviour.
        if (action != MotionEvent.ACTION_DOWN) {
            mDragHelper.cancel();

            return super.onInterceptTouchEvent(ev);
        }

        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mDragHelper.cancel();

            return false;
        }

        final float x = ev.getX();
        final float y = ev.getY();
        boolean interceptTap = false;

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                mInitialMotionX = x;
                mInitialMotionY = y;
                // A down on the thumbnail is intercepted so that the whole gesture goes to
                // onTouchEvent.
                interceptTap = mDragHelper.isViewUnder(mHeaderView, (int) x, (int) y);

                break;
            }

            case MotionEvent.ACTION_MOVE: {
                final float adx = Math.abs(x - mInitialMotionX);
                final float ady = Math.abs(y - mInitialMotionY);
                final int slop = mDragHelper.getTouchSlop();

                if ((ady > slop) && (adx > ady)) {
                    mDragHelper.cancel();

                    return false;
                }
            }
        }

        return mDragHelper.shouldInterceptTouchEvent(ev) || interceptTap;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent e) {
        final int action = e.getAction();
        final float x = e.getX();
        final float y = e.getY();
        boolean isHeaderViewUnder = mDragHelper.isViewUnder(
                mHeaderView, (int) x, (int) y
        );
        boolean isDescViewUnder = mDragHelper.isViewUnder(
                mDescView, (int) x, (int) y
        );

        // With no gesture in progress, a touch over neither view returns false and is left to the
        // parent.
        if ((mClamp == CLAMP_NONE) && !isHeaderViewUnder && !isDescViewUnder) {
            Log.d("TESTX", "KILLED");
            mDragHelper.cancel();

            return false;
        }

        Log.d("TESTX", "MODE" + mDisplayMode);

        // In landscape outside bottom mode, and in fullscreen, the header cannot be dragged: a
        // down on it is reported as a tap, and events reaching this branch are consumed.
        if ((isLandscape() && MODE_BOTTOM != getDisplayMode()) ||
                MODE_FULLSCREEN == getDisplayMode()) {
            if ((e.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                if (isHeaderViewUnder) {
                    Log.d("TESTX", "TAP!");

                    if (mOnTapListener != null) {
                        mOnTapListener.OnTapped();
                    }
                }
            }

            Log.d("TESTX", "CANCEL");
            mDragHelper.cancel();

            return true;
        }

        Log.d("TESTX", "PROCESS");
        // The helper sees every event so it can capture the header; the clamp callbacks keep its
        // movement on the locked axis only.
        mDragHelper.processTouchEvent(e);

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                mInitialMotionX = x;
                mInitialMotionY = y;
                // FIXED freezes onLayout and onViewPositionChanged until the finger has moved far
                // enough to pick an axis.
                mClamp = CLAMP_FIXED;
                break;
            }

            // On release the lock decides the outcome and is then reset to NONE, which lets
            // onLayout run again.
            case MotionEvent.ACTION_UP: {
                if (mClamp == CLAMP_VERTICAL) {
                    // For a vertical lock, a drag of less than half the way returns to normal; in
                    // bottom mode, a release at the exact starting x also returns to normal;
                    // otherwise the header settles in the corner.
                    if ((mDragOffset < 0.5) ||
                            (MODE_BOTTOM == mDisplayMode && mInitialMotionX == x)) {
                        setDisplayMode(MODE_NORMAL);
                    } else {
                        setDisplayMode(MODE_BOTTOM);
                    }
                }

                if (mClamp == CLAMP_HORIZONTAL) {
                    // For a horizontal lock, alpha tracks the thumbnail's left position. Releasing
                    // while the header is still more than half opaque snaps it back to the corner,
                    // and anything further left dismisses it.
                    if (mHeaderView.getAlpha() > 0.5) {
                        setDisplayMode(MODE_BOTTOM);
                    } else {
                        if (mOnDismissListener != null) {
                            mOnDismissListener.dismiss();
                        }
                    }
                }

                // A gesture that never moved past mDragStartRange counts as a tap.
                if (mClamp == CLAMP_FIXED) {
                    if (mOnTapListener != null) {
                        mOnTapListener.OnTapped();
                    }
                }

                mClamp = CLAMP_NONE;
                return true;
            }
        }

        Log.d("TESTA", "y:" + y);
        Log.d("TESTA", "mInitialMotionY:" + mInitialMotionY);

        // Within mDragStartRange of the down point (larger of dx and dy; 50dp is 150 px at density
        // 3) the lock stays FIXED; once an axis is locked, it stays for the rest of the gesture.
        if ((mClamp != CLAMP_VERTICAL) && (mClamp != CLAMP_HORIZONTAL) &&
                (Math.max(Math.abs(x - mInitialMotionX), Math.abs(y - mInitialMotionY)) <
                mDragStartRange)) {
            mClamp = CLAMP_FIXED;
        }

        // A horizontal lock is possible only on the thumbnail. It is checked first, so if both
        // distances pass the range in the same event, the horizontal lock wins.
        if ((mClamp == CLAMP_FIXED) &&
                (MODE_BOTTOM == mDisplayMode) &&
                (Math.abs(x - mInitialMotionX) > mDragStartRange)) {
            mClamp = CLAMP_HORIZONTAL;
        }

        // Vertical dragging is allowed only in portrait.
        if ((mClamp == CLAMP_FIXED) &&
                (Math.abs(y - mInitialMotionY) > mDragStartRange) &&
                !isLandscape()) {
            mClamp = CLAMP_VERTICAL;
        }

        Log.d("TESTA", "mClamp:" + mClamp);

        // && binds tighter than ||, so this is true when the point is over the header by both the
        // helper test and the screen test, or over the description by the screen test.
        return isHeaderViewUnder && this.isViewHit(mHeaderView, (int) x, (int) y) ||
                this.isViewHit(mDescView, (int) x, (int) y);
    }

    /**
     * Turns the point from this layout's coordinates into screen coordinates and tests it against
     * the view's on-screen rectangle, with the left and top edges in and the right and bottom
     * edges out, so the view need not be a direct child.
     */
    private boolean isViewHit(final View view, final int x, final int y) {
        final int[] viewLocation = new int[2];

        view.getLocationOnScreen(viewLocation);

        final int[] parentLocation = new int[2];

        this.getLocationOnScreen(parentLocation);

        final int screenX = parentLocation[0] + x;
        final int screenY = parentLocation[1] + y;

        return screenX >= viewLocation[0] &&
                screenX < viewLocation[0] + view.getWidth() &&
                screenY >= viewLocation[1] &&
                screenY < viewLocation[1] + view.getHeight();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Children are measured with this layout's own specs, and this layout takes the spec sizes
        // as given.
        this.measureChildren(widthMeasureSpec, heightMeasureSpec);

        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(
                resolveSizeAndState(width, widthMeasureSpec, 0),
                resolveSizeAndState(height, heightMeasureSpec, 0)
        );
    }

    @Override
    protected void onLayout(
            final boolean changed,
            final int l,
            final int t,
            final int r,
            final int b
    ) {
        Log.d("TEST", "onLayout: r: " + r);
        Log.d("TEST", "onLayout: b: " + b);

        // While a touch is down and no axis is locked yet, the layout is left as it is so the
        // header does not jump.
        if (mClamp == CLAMP_FIXED) {
            return;
        }

        // On the first layout only, the header takes the full width at 16:9; for example, 1080 px
        // gives round(607.5) = 608.
        if (mWidth == 0) {
            mWidth = this.getWidth();
            mHeight = Math.round((mWidth / 16f) * 9f);
            mHeaderView.setLayoutParams(
                    new RelativeLayout.LayoutParams(mWidth, mHeight)
            );
        }

        Log.d("TEST", "onLayout mWidth: " + mWidth);
        Log.d("TEST", "onLayout mHeight: " + mHeight);

        Log.d("TEST", "onLayout mDragOffset: " + mDragOffset);

        mDragRange = getHeight() - mHeaderView.getHeight();

        int left = 0;

        if (mWidth > 0) {
            left = Math.round((getWidth() - mWidth));
            left = Math.max(0, left);
        }

        // inset grows from 0 to 100 px as mDragOffset goes from 0 to 1, matching the 100 px
        // margins of getSmallX and getSmallY. mTop and mLeft are clamped so the header stays
        // inside; at offset 1, on a 1920 px layout with a 153 px header, mTop is at most 1667.
        final int inset = Math.round(mDragOffset * 100);
        mTop = Math.max(0, Math.min(getHeight() - mHeight - inset, mTop));
        mLeft = Math.max(0, Math.min(getWidth() - mWidth - inset, mLeft));

        Log.d("TEST", "onLayout left: " + left);
        Log.d("TEST", "onLayout left: " + inset);

        // During a horizontal drag the header stays where it was dragged and fades with its left
        // position. mLeft 708 with 808 px of free width gives an alpha of about 0.88, falling to 0
        // at the left edge.
        if (mClamp == CLAMP_HORIZONTAL) {
            Log.d("TESTA", "CLAMP_HORIZONTAL");
            mHeaderView.layout(mLeft, mTop, mLeft + mWidth, mTop + mHeight);
            mHeaderView.setAlpha(
                    Math.max(
                            0f, Math.min(
                                1f, (float) mLeft / (getWidth() - mWidth)
                            )
                    )
            );
        } else if (MODE_FULLSCREEN == mDisplayMode) {
            Log.d("TESTA", "mIsFullscreen");

            // l, t, r, b are this view's bounds in its parent; the header fills it from 0, 0.
            mHeaderView.layout(0, 0, r - l, b - t);

            // The description is still placed below the header but is hidden.
            mDescView.layout(0, mHeight + mTop, r, mTop + b);

            mDescView.setAlpha(0f);
        } else {
            // Header width is interpolated from the full width down to the thumbnail width: at
            // offset 0.5 on 1080 px with a 272 px thumbnail, it is 1080 - 404 = 676. The header is
            // right-aligned at r minus the inset, and the description fades out as the header
            // shrinks.
            final int headerWidth = Math.round(
                    getWidth() - mDragOffset * (getWidth() - mSmallWidth)
            );

            mHeaderView.layout(r - headerWidth - inset, mTop, r - inset, mTop + mHeight);
            mDescView.layout(0, mHeight + mTop, r, mTop + b);
            mDescView.setAlpha(1 - mDragOffset);
        }
    }

    public int getDisplayMode() {
        return mDisplayMode;
    }

    /**
     * The mode is stored first, so calculateHeaderSize and smoothSlideTo see the new value.
     */
    public void setDisplayMode(final int mode) {
        final int oldMode = mDisplayMode;
        mDisplayMode = mode;

        // In portrait, or during a horizontal drag, entering or leaving fullscreen resizes the
        // header after the next layout. Any other change there animates: normal slides to the top
        // and every other mode to the corner. Otherwise, in landscape, the header is resized and
        // never animated.
        if (!isLandscape() || CLAMP_HORIZONTAL == mClamp) {
            if (MODE_FULLSCREEN == oldMode || MODE_FULLSCREEN == mDisplayMode) {
                // Runs once after the next layout pass, when the new size is known, then removes
                // itself.
                getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                final int currentOrientation = getResources().getConfiguration().orientation;

                                calculateHeaderSize(currentOrientation);

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                } else {
                                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                }
                            }
                        }
                );
            } else {
                if (mDisplayMode == MODE_NORMAL) {
                    smoothSlideTo(0f);
                } else {
                    smoothSlideTo(1f);
                }
            }
        } else {
            getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            final int currentOrientation = getResources().getConfiguration().orientation;

                            calculateHeaderSize(currentOrientation);

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            } else {
                                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                        }
                    }
            );
        }
    }

    @Override
    protected void onConfigurationChanged(
            final Configuration newConfig
    ) {
        super.onConfigurationChanged(newConfig);

        // Width and height match the new orientation only after the next layout, so the header is
        // resized then, using the orientation from newConfig.
        getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        calculateHeaderSize(newConfig.orientation);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                }
        );
    }

    public void setOnDismissListener(final OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    public boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public void setOnTapListener(final OnTapListener listener) {
        mOnTapListener = listener;
    }

    /**
     * Sets mWidth, mHeight, mTop, mLeft and mDragOffset for the current mode and gives the header
     * matching centered layout params; the description is hidden unless the mode is normal in
     * portrait.
     */
    private void calculateHeaderSize(final int orientation) {
        Log.d("TEST", "calculateHeaderSize");

        final int width = this.getWidth();
        // Integer division rounds down first, so a width of 1080 gives 67 * 9 = 603.
        int height = (width / 16) * 9;
        mDescView.setAlpha(0);
        mDragOffset = 0f;
        int headerWidth = width;
        int headerHeight = height;
        int layoutHeight = height;
        int layoutWidth = width;

        if (MODE_FULLSCREEN == mDisplayMode) {
            headerHeight = getHeight();
            headerWidth = getWidth();
            layoutHeight = LayoutParams.MATCH_PARENT;
            layoutWidth = LayoutParams.MATCH_PARENT;
        }

        // Bottom mode puts the header at the thumbnail position with offset 1, so onLayout applies
        // the full 100 px inset.
        if (MODE_BOTTOM == mDisplayMode) {
            mTop = getSmallY();
            mLeft = getSmallX();
            headerWidth = mSmallWidth;
            headerHeight = mSmallHeight;
            mDragOffset = 1f;
            layoutHeight = headerHeight;
            layoutWidth = headerWidth;
        }

        if (MODE_NORMAL == mDisplayMode) {
            mTop = 0;
            mLeft = 0;

            // In landscape the normal header fills the layout; in portrait it is full width at
            // 16:9 and the description is shown.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                headerWidth = this.getWidth();
                headerHeight = this.getHeight();
                layoutHeight = LayoutParams.MATCH_PARENT;
                layoutWidth = LayoutParams.MATCH_PARENT;
            } else {
                layoutWidth = this.getWidth();
                layoutHeight = (layoutWidth / 16) * 9;
                mDescView.setAlpha(1f);
                headerWidth = layoutWidth;
                headerHeight = layoutHeight;
            }
        }

        mWidth = headerWidth;
        mHeight = headerHeight;

        mHeaderView.setLayoutParams(
                new FrameLayout.LayoutParams(
                        layoutWidth,
                        layoutHeight,
                        Gravity.CENTER
                )
        );
    }

    /**
     * Connects the drag helper to the layout: only the header can be captured, and each axis moves
     * only while mClamp locks it.
     */
    private class DragHelperCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(final View child, final int pointerId) {
            return child == mHeaderView;
        }

        @Override
        public void onViewPositionChanged(
                final View changedView,
                final int left,
                final int top,
                final int dx,
                final int dy
        ) {
            // No size or position is recorded before an axis is locked.
            if (mClamp == CLAMP_FIXED) {
                return;
            }

            // The offset is the header top divided by getSmallY(), clamped to 0..1, and the header
            // shrinks from full width toward the thumbnail. A top of 833 out of 1667 gives about
            // 0.5, a width of round(1080 - 0.4997 * 808) = 676 and a height of ceil(380.25) = 381.
            // The new layout params request a layout, where onLayout uses these values.
            mDragOffset = Math.max(
                    0f, Math.min(1f, (float) top / (getHeight() - mSmallHeight - 100))
            );

            mTop = top;
            mLeft = left;
            mWidth = Math.round(getWidth() - mDragOffset * (getWidth() - mSmallWidth));
            mHeight = (int) Math.ceil(mWidth * 9f / 16f);
            mHeaderView.setLayoutParams(new RelativeLayout.LayoutParams(mWidth, mHeight));
        }

        @Override
        public int clampViewPositionHorizontal(
                final View child,
                final int left,
                final int dx
        ) {
            // Left stays between the left padding and the right-most spot where the header still
            // fits; without the horizontal lock, the header keeps its current left.
            final int leftBound = getPaddingLeft();
            final int rightBound = getWidth() - mHeaderView.getWidth() -
                    mHeaderView.getPaddingRight();
            final int newLeft = Math.min(Math.max(left, leftBound), rightBound);

            if (mClamp == CLAMP_HORIZONTAL) {
                return newLeft;
            }

            return child.getLeft();
        }

        @Override
        public int clampViewPositionVertical(final View child, final int top, final int dy) {
            // Top stays between the top padding and the lowest spot where the header fits; without
            // the vertical lock, the header keeps its current top.
            final int topBound = getPaddingTop();
            final int bottomBound = getHeight() - mHeaderView.getHeight();
            final int newTop = Math.min(Math.max(top, topBound), bottomBound);

            if (mClamp == CLAMP_VERTICAL) {
                return newTop;
            }

            return child.getTop();
        }
    }

    /**
     * Called on a down on the header in fullscreen or non-bottom landscape, and when a gesture
     * ends without leaving mDragStartRange.
     */
    public interface OnTapListener {
        public void OnTapped();
    }

    /**
     * Called when a horizontal drag is released with the header at most half opaque.
     */
    public interface OnDismissListener {
        public void dismiss();
    }
}
