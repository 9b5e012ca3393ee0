/*
 * Connects the four views of a news list row to the matching holder fields when constructed,
 * failing if any view ID is missing or of the wrong type, and clears those fields again on unbind.
 */
package com.nortatix.fcmagdeburg.news;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortatix.fcmagdeburg.R;

public class NewsList$NewsAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the holder only between construction and the first unbind.
   */
  private NewsList.NewsAdapter.ViewHolder target;

  public NewsList$NewsAdapter$ViewHolder_ViewBinding(NewsList.NewsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mSectionHeader = Utils.findRequiredViewAsType(source, R.id.textSeperator, "field 'mSectionHeader'", TextView.class);
    target.mImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImage'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.text1, "field 'mTitle'", TextView.class);
    target.mSubtitle = Utils.findRequiredViewAsType(source, R.id.text2, "field 'mSubtitle'", TextView.class);
  }

  @Override
  public void unbind() {
    NewsList.NewsAdapter.ViewHolder target = this.target;
    // A second unbind throws, because the first call already cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSectionHeader = null;
    target.mImage = null;
    target.mTitle = null;
    target.mSubtitle = null;
  }
}
