/*
 * Connects the four view fields of a Spielplan list row holder to the views in the row layout, and
 * clears them again. The constructor looks up each field by its layout id, and unbind drops the
 * references.
 */
package com.nortatix.fcmagdeburg.statistiken;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortatix.fcmagdeburg.R;

public class Spielplan$SpielplanAdapter$ViewHolder_ViewBinding implements Unbinder {
  private Spielplan.SpielplanAdapter.ViewHolder target;

  /**
   * Each lookup throws if the row layout lacks that id or the view has another type, so the layout
   * and the holder fields must stay in step.
   */
  public Spielplan$SpielplanAdapter$ViewHolder_ViewBinding(
      Spielplan.SpielplanAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mSectionHeader = Utils.findRequiredViewAsType(source, R.id.textSeperator, "field 'mSectionHeader'", TextView.class);
    target.mWappenHeim = Utils.findRequiredViewAsType(source, R.id.spieltagWappenHeim, "field 'mWappenHeim'", ImageView.class);
    target.mWappenGast = Utils.findRequiredViewAsType(source, R.id.spieltagWappenGast, "field 'mWappenGast'", ImageView.class);
    target.mText = Utils.findRequiredViewAsType(source, R.id.spieltagText, "field 'mText'", TextView.class);
  }

  @Override
  public void unbind() {
    Spielplan.SpielplanAdapter.ViewHolder target = this.target;
    // unbind may run only once per binding, because a second call finds the target already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSectionHeader = null;
    target.mWappenHeim = null;
    target.mWappenGast = null;
    target.mText = null;
  }
}
