/*
 * Binds android.R.id.text1 in a row view to the holder's mTextView1 and fails at construction if
 * that view is missing or is not a TextView; unbind() clears the field once and throws on a second
 * call.
 */
package com.nortatix.fcmagdeburg.statistiken;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class Onlinestatistiken$MyAdapter$ViewHolder_ViewBinding implements Unbinder {
  private Onlinestatistiken.MyAdapter.ViewHolder target;

  public Onlinestatistiken$MyAdapter$ViewHolder_ViewBinding(Onlinestatistiken.MyAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mTextView1 = Utils.findRequiredViewAsType(source, android.R.id.text1, "field 'mTextView1'", TextView.class);
  }

  @Override
  public void unbind() {
    Onlinestatistiken.MyAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextView1 = null;
  }
}
