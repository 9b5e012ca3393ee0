/*
 * Connects a VideoItem to its inflated view. The constructor looks up each required view by id,
 * casts it to the declared type, stores it in a field of the target, and attaches debounced click
 * listeners that forward to the target's handlers. Seven views get listeners and are kept here;
 * share and minimize have no field in the target, only a listener. unbind clears the nineteen
 * target fields, detaches the seven listeners and drops the target, so it can run only once.
 */
package com.nortatix.fcmagdeburg.news;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortatix.fcmagdeburg.R;
import com.nortatix.fcmagdeburg.views.ScaleImageView;
import com.nortatix.fcmagdeburg.views.YoutubeLayout;
import com.warnyul.android.widget.FastVideoView;

public class VideoItem_ViewBinding implements Unbinder {
  private VideoItem target;

  /**
   * These views carry a click listener and are kept only so unbind can remove those listeners.
   */
  private View pauseView;
  private View playView;
  private View qualityView;
  private View fullscreenView;
  private View fullscreenExitView;
  private View shareView;
  private View minimizeView;

  public VideoItem_ViewBinding(final VideoItem target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from the layout or the view is not of the given
    // class; the quoted text names the field in that message.
    target.mView = Utils.findRequiredViewAsType(source, R.id.youtubeLayout, "field 'mView'", YoutubeLayout.class);
    target.mViewHeader = Utils.findRequiredViewAsType(source, R.id.viewHeader, "field 'mViewHeader'", FrameLayout.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.imageViewVideo, "field 'mImageView'", ScaleImageView.class);
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.videoView1, "field 'mVideoView'", FastVideoView.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'mSeekBar'", SeekBar.class);
    target.mVideoControls = Utils.findRequiredViewAsType(source, R.id.videoControls, "field 'mVideoControls'", RelativeLayout.class);
    // The description names both a field and a method, because this one view fills mButtonPause
    // and also triggers OnClickPause.
    view = Utils.findRequiredView(source, R.id.pause, "field 'mButtonPause' and method 'OnClickPause'");
    target.mButtonPause = Utils.castView(view, R.id.pause, "field 'mButtonPause'", ImageButton.class);
    pauseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam checks that the clicked view is an ImageButton before passing it, so
        // OnClickPause receives the button that was pressed.
        target.OnClickPause(Utils.castParam(p0, "doClick", 0, "OnClickPause", 0, ImageButton.class));
      }
    });
    // Play is wired to the same OnClickPause handler as pause; the button passed in is the only
    // argument that differs between the two.
    view = Utils.findRequiredView(source, R.id.play, "field 'mButtonPlay' and method 'OnClickPause'");
    target.mButtonPlay = Utils.castView(view, R.id.play, "field 'mButtonPlay'", ImageButton.class);
    playView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickPause(Utils.castParam(p0, "doClick", 0, "OnClickPause", 0, ImageButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.quality, "field 'mButtonQuality' and method 'OnClickQuality'");
    target.mButtonQuality = Utils.castView(view, R.id.quality, "field 'mButtonQuality'", ImageButton.class);
    qualityView = view;
    // Debounced: a second click arriving before the first has been handled is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Unlike the pause and play handlers, this handler and those below receive no argument.
        target.OnClickQuality();
      }
    });
    target.mTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'mTime'", TextView.class);
    target.mTimeCurrent = Utils.findRequiredViewAsType(source, R.id.time_current, "field 'mTimeCurrent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fullscreen, "field 'mButtonFullscreen' and method 'buttonFullscreen'");
    target.mButtonFullscreen = Utils.castView(view, R.id.fullscreen, "field 'mButtonFullscreen'", ImageButton.class);
    fullscreenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonFullscreen();
      }
    });
    // The two fullscreen buttons are bound independently, and each calls its own handler.
    view = Utils.findRequiredView(source, R.id.fullscreen_exit, "field 'mButtonFullscreenExit' and method 'buttonFullscreenExit'");
    target.mButtonFullscreenExit = Utils.castView(view, R.id.fullscreen_exit, "field 'mButtonFullscreenExit'", ImageButton.class);
    fullscreenExitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonFullscreenExit();
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.textFcmTVViewerTitle, "field 'title'", TextView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.textFcmTVViewerText, "field 'text'", TextView.class);
    target.untertitel = Utils.findRequiredViewAsType(source, R.id.textFcmTVSubTitle, "field 'untertitel'", TextView.class);
    target.links = Utils.findRequiredViewAsType(source, R.id.textFcmTVViewerLinks, "field 'links'", TextView.class);
    target.more = Utils.findRequiredViewAsType(source, R.id.textFcmTVViewerMore, "field 'more'", TextView.class);
    target.mProgressLoading = Utils.findRequiredViewAsType(source, R.id.progressLoading, "field 'mProgressLoading'", ProgressBar.class);
    // Share and minimize are looked up only for their listeners, so no target field is set for
    // them.
    view = Utils.findRequiredView(source, R.id.share, "method 'OnClickShare'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickShare();
      }
    });
    view = Utils.findRequiredView(source, R.id.minimize, "method 'minimize'");
    minimizeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.minimize();
      }
    });
  }

  @Override
  public void unbind() {
    VideoItem target = this.target;
    // this.target is nulled right after this check, so a second unbind throws here instead of
    // reaching cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mView = null;
    target.mViewHeader = null;
    target.mImageView = null;
    target.mVideoView = null;
    target.mSeekBar = null;
    target.mVideoControls = null;
    target.mButtonPause = null;
    target.mButtonPlay = null;
    target.mButtonQuality = null;
    target.mTime = null;
    target.mTimeCurrent = null;
    target.mButtonFullscreen = null;
    target.mButtonFullscreenExit = null;
    target.title = null;
    target.text = null;
    target.untertitel = null;
    target.links = null;
    target.more = null;
    target.mProgressLoading = null;

    // Listeners are removed through the views kept in this class, since the target's own fields
    // are already null at this point.
    pauseView.setOnClickListener(null);
    pauseView = null;
    playView.setOnClickListener(null);
    playView = null;
    qualityView.setOnClickListener(null);
    qualityView = null;
    fullscreenView.setOnClickListener(null);
    fullscreenView = null;
    fullscreenExitView.setOnClickListener(null);
    fullscreenExitView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    minimizeView.setOnClickListener(null);
    minimizeView = null;
  }
}
