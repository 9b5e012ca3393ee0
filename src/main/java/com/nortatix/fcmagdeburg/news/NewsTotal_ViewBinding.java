/*
 * Fills the left and right frame fields of NewsTotal by id and clears them on unbind; a missing or
 * mistyped view throws during lookup, and a second unbind throws too.
 */
package com.nortatix.fcmagdeburg.news;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortatix.fcmagdeburg.R;

public class NewsTotal_ViewBinding implements Unbinder {
  private NewsTotal target;

  public NewsTotal_ViewBinding(NewsTotal target, View source) {
    this.target = target;

    target.frameLeft = Utils.findRequiredViewAsType(source, R.id.frame_left, "field 'frameLeft'", FrameLayout.class);
    target.frameRight = Utils.findRequiredViewAsType(source, R.id.frame_right, "field 'frameRight'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    NewsTotal target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing lets the old frames be freed once the view is gone.
    target.frameLeft = null;
    target.frameRight = null;
  }
}
