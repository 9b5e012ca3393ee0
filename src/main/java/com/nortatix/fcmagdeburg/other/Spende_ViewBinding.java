/*
 * Links Spende's view fields to views in the inflated layout by id and routes the video button's
 * clicks to onVideoButtonClick. The constructor fills every field and sets the listener, and
 * unbind sets them back to null and removes the listener; a second unbind throws.
 */
package com.nortatix.fcmagdeburg.other;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortatix.fcmagdeburg.R;

public class Spende_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private Spende target;

  /**
   * Kept so unbind can remove the click listener from this view.
   */
  private View buttonVideoView;

  public Spende_ViewBinding(Spende target, View source) {
    this.target = target;

    View view;
    target.mLayout = Utils.findRequiredViewAsType(source, R.id.spende_linear, "field 'mLayout'", LinearLayout.class);
    target.mStatus = Utils.findRequiredViewAsType(source, R.id.spende_status, "field 'mStatus'", TextView.class);
    // findRequiredView throws when the id is missing, naming both the field and the method in its
    // message.
    view = Utils.findRequiredView(source, R.id.spende_button_watch_video, "field 'buttonVideo' and method 'onVideoButtonClick'");
    target.buttonVideo = Utils.castView(view, R.id.spende_button_watch_video, "field 'buttonVideo'", Button.class);
    buttonVideoView = view;
    // The debouncing listener ignores a click that arrives while a previous click is still being
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVideoButtonClick();
      }
    });
    target.progress = Utils.findRequiredViewAsType(source, R.id.progressBar1, "field 'progress'", ProgressBar.class);
    target.mStatusVideo = Utils.findRequiredViewAsType(source, R.id.spende_status_video, "field 'mStatusVideo'", TextView.class);
  }

  @Override
  public void unbind() {
    Spende target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayout = null;
    target.mStatus = null;
    target.buttonVideo = null;
    target.progress = null;
    target.mStatusVideo = null;

    buttonVideoView.setOnClickListener(null);
    buttonVideoView = null;
  }
}
