/*
 * Looks up six required views of DashboardPagerNews in the source view and stores them in its
 * fields, then wires three more views to its click methods through debouncing listeners. Those
 * three views are kept here so unbind can detach their listeners. Unbind nulls the target's fields
 * and may run only once.
 */
package com.nortatix.fcmagdeburg.news;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortatix.fcmagdeburg.R;

/**
 * Binds the home screen's fields and its three clicks (slider image and arrows).
 */
public class DashboardPagerNews_ViewBinding implements Unbinder {
  private DashboardPagerNews target;

  private View viewImage;
  private View viewLeft;
  private View viewRight;

  public DashboardPagerNews_ViewBinding(final DashboardPagerNews target, View source) {
    this.target = target;

    // findRequiredViewAsType throws with an error naming the field if the id is absent or the view
    // has another type, so the layout must contain all six views.
    target.mPager = Utils.findRequiredViewAsType(source, R.id.viewPager1, "field 'mPager'", ViewPager.class);
    target.mRelativeLayout = Utils.findRequiredViewAsType(source, R.id.relativeLayout1, "field 'mRelativeLayout'", RelativeLayout.class);
    target.mLayoutMatchcenter = Utils.findRequiredViewAsType(source, R.id.relativeLayout2, "field 'mLayoutMatchcenter'", RelativeLayout.class);
    target.mView = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout1, "field 'mView'", SwipeRefreshLayout.class);
    target.mLinearLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout1, "field 'mLinearLayout'", LinearLayout.class);
    target.mTextViewMatchCenter = Utils.findRequiredViewAsType(source, R.id.textViewMatchCenter, "field 'mTextViewMatchCenter'", TextView.class);
    // The description string is used only in the error message when the view is missing. The view
    // itself is kept here because the target has no field for it.
    viewImage = Utils.findRequiredView(source, R.id.imageView, "method 'onClickPagerImage'");
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on the main
    // thread, so a fast double tap calls onClickPagerImage once.
    viewImage.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPagerImage();
      }
    });
    viewLeft = Utils.findRequiredView(source, R.id.imageViewLeftArrow, "method 'onClickLeftArrow'");
    viewLeft.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLeftArrow();
      }
    });
    viewRight = Utils.findRequiredView(source, R.id.imageViewRightArrow, "method 'onClickRightArrow'");
    viewRight.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRightArrow();
      }
    });
  }

  @Override
  public void unbind() {
    DashboardPagerNews target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPager = null;
    target.mRelativeLayout = null;
    target.mLayoutMatchcenter = null;
    target.mView = null;
    target.mLinearLayout = null;
    target.mTextViewMatchCenter = null;

    // Listeners are removed before the references are dropped, so the views no longer hold
    // listeners that refer to the target.
    viewImage.setOnClickListener(null);
    viewImage = null;
    viewLeft.setOnClickListener(null);
    viewLeft = null;
    viewRight.setOnClickListener(null);
    viewRight = null;
  }
}
