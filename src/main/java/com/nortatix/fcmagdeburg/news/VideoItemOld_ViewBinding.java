/*
 * Connects a VideoItemOld to its inflated view. The constructor looks up each required view by id,
 * casts it and stores it in the target's fields, and puts debounced click listeners on the play
 * and share labels that call the target's handlers. The two clickable views are also kept here, so
 * unbind can detach their listeners after clearing the target's fields. unbind works once, and a
 * second call throws.
 */
package com.nortatix.fcmagdeburg.news;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortatix.fcmagdeburg.R;

public class VideoItemOld_ViewBinding implements Unbinder {
  private VideoItemOld target;

  private View playView;
  private View shareView;

  public VideoItemOld_ViewBinding(final VideoItemOld target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent or the view is of another type; the quoted text names the field
    // in that error.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.textFcmTVViewerTitle, "field 'mTitle'", TextView.class);
    target.mText = Utils.findRequiredViewAsType(source, R.id.textFcmTVViewerText, "field 'mText'", TextView.class);
    target.mSubtitle = Utils.findRequiredViewAsType(source, R.id.textFcmTVSubTitle, "field 'mSubtitle'", TextView.class);
    target.mLinks = Utils.findRequiredViewAsType(source, R.id.textFcmTVViewerLinks, "field 'mLinks'", TextView.class);
    target.mMore = Utils.findRequiredViewAsType(source, R.id.textFcmTVViewerMore, "field 'mMore'", TextView.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.imageViewVideo, "field 'mImageView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.textPlayVideo, "field 'mPlay' and method 'OnPlayVideoClick'");
    target.mPlay = Utils.castView(view, R.id.textPlayVideo, "field 'mPlay'", TextView.class);
    playView = view;
    // Debouncing drops a further click that arrives before the first one has been handled, so a
    // quick double tap opens one popup.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnPlayVideoClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.textShareVideo, "field 'mShare' and method 'OnShareVideoClick'");
    target.mShare = Utils.castView(view, R.id.textShareVideo, "field 'mShare'", TextView.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnShareVideoClick();
      }
    });
  }

  @Override
  public void unbind() {
    VideoItemOld target = this.target;
    // The target is cleared right after this check, so a second unbind fails here instead of
    // touching views that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mText = null;
    target.mSubtitle = null;
    target.mLinks = null;
    target.mMore = null;
    target.mImageView = null;
    target.mPlay = null;
    target.mShare = null;

    playView.setOnClickListener(null);
    playView = null;
    shareView.setOnClickListener(null);
    shareView = null;
  }
}
