/*
 * Connects a squad row's ViewHolder fields to its image view and three text views, looked up by ID
 * in the row view, and clears them again on unbind. findRequiredViewAsType fails at bind time if
 * an ID is missing or has the wrong view type, naming the field in its message.
 */
package com.nortatix.fcmagdeburg.verein;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortatix.fcmagdeburg.R;

public class Kader$KaderAdapter$ViewHolder_ViewBinding implements Unbinder {
  private Kader.KaderAdapter.ViewHolder target;

  public Kader$KaderAdapter$ViewHolder_ViewBinding(Kader.KaderAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mImageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImageView'", ImageView.class);
    target.mTextView1 = Utils.findRequiredViewAsType(source, R.id.text1, "field 'mTextView1'", TextView.class);
    target.mTextView2 = Utils.findRequiredViewAsType(source, R.id.text2, "field 'mTextView2'", TextView.class);
    target.mTextView3 = Utils.findRequiredViewAsType(source, R.id.text3, "field 'mTextView3'", TextView.class);
  }

  @Override
  public void unbind() {
    Kader.KaderAdapter.ViewHolder target = this.target;
    // target is nulled right after this check, so a second unbind call throws instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
    target.mTextView1 = null;
    target.mTextView2 = null;
    target.mTextView3 = null;
  }
}
