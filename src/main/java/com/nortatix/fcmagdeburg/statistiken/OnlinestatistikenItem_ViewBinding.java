/*
 * Binds the item fragment's views by id when its view is created and clears them on unbind. The
 * five required views make construction fail if any is missing or has the wrong type. The two
 * floating action buttons are optional and stay null when the layout lacks them. unbind() nulls
 * every field and can run only once; a second call throws IllegalStateException because target has
 * already been cleared.
 */
package com.nortatix.fcmagdeburg.statistiken;

import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.nortatix.fcmagdeburg.R;

public class OnlinestatistikenItem_ViewBinding implements Unbinder {
  private OnlinestatistikenItem target;

  public OnlinestatistikenItem_ViewBinding(OnlinestatistikenItem target, View source) {
    this.target = target;

    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout1, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout1, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.nestedScrollView1, "field 'scrollView'", NestedScrollView.class);
    target.tableLayout = Utils.findRequiredViewAsType(source, R.id.tableLayout1, "field 'tableLayout'", TableLayout.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.textView1, "field 'textView'", TextView.class);
    // Optional lookups return null instead of failing, so any code that uses these two fields must
    // allow for null.
    target.floatingActionButton = Utils.findOptionalViewAsType(source, R.id.floatingActionButton1, "field 'floatingActionButton'", FloatingActionButton.class);
    target.floatingActionButtonTop = Utils.findOptionalViewAsType(source, R.id.floatingActionButton2, "field 'floatingActionButtonTop'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
    OnlinestatistikenItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.coordinatorLayout = null;
    target.scrollView = null;
    target.tableLayout = null;
    target.textView = null;
    target.floatingActionButton = null;
    target.floatingActionButtonTop = null;
  }
}
