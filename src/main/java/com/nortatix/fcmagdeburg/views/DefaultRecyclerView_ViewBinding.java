/*
 * ButterKnife binding for DefaultRecyclerView. The constructor looks up the required RecyclerView
 * in the inflated view and stores it in the fragment. unbind clears that field, then lets the
 * parent binding release its own views.
 */
package com.nortatix.fcmagdeburg.views;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.nortatix.fcmagdeburg.R;

public class DefaultRecyclerView_ViewBinding extends DefaultFragment_ViewBinding {
  private DefaultRecyclerView target;

  public DefaultRecyclerView_ViewBinding(DefaultRecyclerView target, View source) {
    super(target, source);

    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DefaultRecyclerView target = this.target;
    // Because target is nulled on the first call, a second unbind throws instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;

    super.unbind();
  }
}
