/*
 * Wires the dashboard fragment's fields to the views of its inflated layout by id, and routes
 * clicks on the match center layout to onClickMatchCenter. Clicks pass through a debouncing
 * listener, and the clicked view is kept so unbind can detach it. unbind clears every field and
 * that listener, and it may run only once.
 */
package com.nortatix.fcmagdeburg.news;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortatix.fcmagdeburg.R;

public class DashboardLowMemory_ViewBinding implements Unbinder {
  private DashboardLowMemory target;

  private View viewMatchCenter;

  public DashboardLowMemory_ViewBinding(final DashboardLowMemory target, View source) {
    this.target = target;

    View view;
    target.mView = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout1, "field 'mView'", SwipeRefreshLayout.class);
    target.mImageVideo = Utils.findRequiredViewAsType(source, R.id.imageViewVideo, "field 'mImageVideo'", ImageView.class);
    target.mImageTitle = Utils.findRequiredViewAsType(source, R.id.textFcmTVViewerTitle, "field 'mImageTitle'", TextView.class);
    target.mImageHeim = Utils.findRequiredViewAsType(source, R.id.imageView1, "field 'mImageHeim'", ImageView.class);
    target.mImageGast = Utils.findRequiredViewAsType(source, R.id.imageView2, "field 'mImageGast'", ImageView.class);
    target.mTextViewMatchCenter = Utils.findRequiredViewAsType(source, R.id.textViewMatchCenter, "field 'mTextViewMatchCenter'", TextView.class);
    target.mRelativeLayout = Utils.findRequiredViewAsType(source, R.id.relativeLayout1, "field 'mRelativeLayout'", RelativeLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.layoutMatchcenter, "method 'onClickMatchCenter'");
    viewMatchCenter = view;
    // DebouncingOnClickListener drops a click that arrives too soon after the previous one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMatchCenter(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DashboardLowMemory target = this.target;
    // A second call throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mView = null;
    target.mImageVideo = null;
    target.mImageTitle = null;
    target.mImageHeim = null;
    target.mImageGast = null;
    target.mTextViewMatchCenter = null;
    target.mRelativeLayout = null;
    target.mRecyclerView = null;

    // Detaching the listener stops later clicks from reaching a fragment whose fields are already
    // cleared.
    viewMatchCenter.setOnClickListener(null);
    viewMatchCenter = null;
  }
}
