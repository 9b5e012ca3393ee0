/*
 * Fills DefaultFragment's five view fields from the inflated layout by resource ID: the
 * swipe-refresh layout, the coordinator layout, the text view and the two floating action buttons.
 * unbind sets them back to null. Every lookup is required, so a layout missing any of these IDs,
 * or holding another view type under one, fails at bind time. Subclass bindings such as the
 * expandable-list one call this constructor first and this unbind last.
 */
package com.nortatix.fcmagdeburg.views;

import android.view.View;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.nortatix.fcmagdeburg.R;

public class DefaultFragment_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null afterwards marks the bindings as cleared.
   */
  private DefaultFragment target;

  public DefaultFragment_ViewBinding(DefaultFragment target, View source) {
    this.target = target;

    // Every layout used with DefaultFragment must contain all five IDs, including the buttons that
    // fabRemove may later take out.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout1, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout1, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.textView1, "field 'textView'", TextView.class);
    target.floatingActionButton = Utils.findRequiredViewAsType(source, R.id.floatingActionButton1, "field 'floatingActionButton'", FloatingActionButton.class);
    target.floatingActionButtonTop = Utils.findRequiredViewAsType(source, R.id.floatingActionButton2, "field 'floatingActionButtonTop'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
    DefaultFragment target = this.target;
    // target is nulled right after this check, so calling unbind twice throws instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the fragment's references to the old view tree, so they are not
    // used after the view is gone.
    target.swipeRefreshLayout = null;
    target.coordinatorLayout = null;
    target.textView = null;
    target.floatingActionButton = null;
    target.floatingActionButtonTop = null;
  }
}
