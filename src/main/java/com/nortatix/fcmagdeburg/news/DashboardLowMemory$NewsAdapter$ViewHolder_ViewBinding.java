/*
 * Binds a news row holder's image, title and subtitle fields to the row's child views by id, and
 * clears them again in unbind; each lookup throws when its view is missing or has another type.
 */
package com.nortatix.fcmagdeburg.news;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortatix.fcmagdeburg.R;

public class DashboardLowMemory$NewsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DashboardLowMemory.NewsAdapter.ViewHolder target;

  public DashboardLowMemory$NewsAdapter$ViewHolder_ViewBinding(
      DashboardLowMemory.NewsAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mImage = Utils.findRequiredViewAsType(source, R.id.imageView1, "field 'mImage'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.text1, "field 'mTitle'", TextView.class);
    target.mSubtitle = Utils.findRequiredViewAsType(source, R.id.text2, "field 'mSubtitle'", TextView.class);
  }

  @Override
  public void unbind() {
    DashboardLowMemory.NewsAdapter.ViewHolder target = this.target;
    // A second unbind throws instead of passing quietly, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImage = null;
    target.mTitle = null;
    target.mSubtitle = null;
  }
}
