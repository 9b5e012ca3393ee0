/*
 * Connects a video row holder to its views. The constructor looks up the four views by id in the
 * row and stores them in the holder's fields, and unbind clears them again. ButterKnife.bind in
 * the holder reaches this class by its name. A lookup throws if an id is missing or the view has
 * another type, and the message names the quoted field.
 */
package com.nortatix.fcmagdeburg.news;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortatix.fcmagdeburg.R;

public class VideosList$RecyclerViewAdapter$ViewHolder_ViewBinding implements Unbinder {
  private VideosList.RecyclerViewAdapter.ViewHolder target;

  public VideosList$RecyclerViewAdapter$ViewHolder_ViewBinding(
      VideosList.RecyclerViewAdapter.ViewHolder target, View source) {
    this.target = target;

    target.date = Utils.findRequiredViewAsType(source, R.id.listitem_datum, "field 'date'", TextView.class);
    target.source = Utils.findRequiredViewAsType(source, R.id.listitem_quelle, "field 'source'", TextView.class);
    target.header = Utils.findRequiredViewAsType(source, R.id.listitem_header, "field 'header'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.listitem_image, "field 'image'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Nulling target before clearing the fields makes a second unbind throw the
    // IllegalStateException instead of running again.
    VideosList.RecyclerViewAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.date = null;
    target.source = null;
    target.header = null;
    target.image = null;
  }
}
