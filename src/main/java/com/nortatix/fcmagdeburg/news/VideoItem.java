/*
 * Shows one video in a draggable pane that can be docked at the bottom, shown normally or full
 * screen, with play and pause, a seek bar, an HQ/SD switch, sharing, and an option to hand the
 * video to another player app. onViewCreated reads the item from the arguments, fills the text
 * views and either loads the source at once (autoplay) or shows a preview image. setVideo gives
 * the source to the video view, and onPrepared then sets the duration and starts playback if
 * mWasPlaying is set. The flags mWasPlaying, mVideoSet and mQuality are shared by the lifecycle
 * methods, the audio focus listener and the click handlers. videoStart needs the AudioManager that
 * onResume fetches.
 */
package com.nortatix.fcmagdeburg.news;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ShareCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;
import com.nortatix.fcmagdeburg.FileOperations;
import com.nortatix.fcmagdeburg.Preferences;
import com.nortatix.fcmagdeburg.R;
import com.nortatix.fcmagdeburg.activities.BaseActivity;
import com.nortatix.fcmagdeburg.model.ModelFcmTV;
import com.nortatix.fcmagdeburg.utils.Logs;
import com.nortatix.fcmagdeburg.views.Fragment;
import com.nortatix.fcmagdeburg.views.ScaleImageView;
import com.nortatix.fcmagdeburg.views.YoutubeLayout;
import com.warnyul.android.widget.FastVideoView;

/**
 * Listens to its own video view, seek bar and pane, and registers itself with the hosting activity
 * for back presses while resumed.
 */
public class VideoItem extends Fragment implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener,
        SeekBar.OnSeekBarChangeListener,
        BaseActivity.OnBackPressedListener,
        YoutubeLayout.OnDismissListener,
        YoutubeLayout.OnTapListener
{
    /**
     * True selects the HQ file and false the SD file when the source is a file name and not a full
     * URL.
     */
    private boolean mQuality;

    /**
     * Values handed to the pane's setDisplayMode; the current mode is kept by the pane and read
     * back through getDisplayMode.
     */
    private static int MODE_BOTTOM = 0;
    private static int MODE_NORMAL = 1;
    private static int MODE_FULLSCREEN = 2;

    /**
     * Playback position in milliseconds, taken in onPause or from saved state and sought to in
     * onResume.
     */
    private int mPosition;

    @OnClick({R.id.pause, R.id.play})
    public void OnClickPause(ImageButton v) {
        hideMenuTimed();
        if (v.getId() == R.id.pause) {
            videoPause();
        } else {
            if (!mVideoSet) this.setVideo();
            if (Preferences.with(getStartFragment()).name(R.string.prefs_use_own_videoplayer).getBoolean(false)) {
                videoStartExternal();
            } else {
                videoStart();
            }
        }
    }

    @OnClick(R.id.quality)
    public void OnClickQuality() {
        // The popup is anchored to the quality button. A choice records the current position so
        // setVideo can seek back to it after reloading the other file.
        final PopupMenu popup = new PopupMenu(getContext(), this.mButtonQuality);
        popup.getMenuInflater().inflate(R.menu.popup_video_quality, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                mQualityChangePosition = mVideoView.getCurrentPosition();
                mQuality = item.getItemId()==R.id.menu_fcmtv_quality_high ? true : false;
                setVideo();
                return true;
            }
        });
        popup.show();
    }

    @OnClick(R.id.menuShare)
    public void OnClickShare() {
        String url;
        // A value starting with "http" is used as is; otherwise the file name is appended to the
        // base URL resource with ".mp4".
        if (item.getFileHQ().startsWith("http")) {
            url = item.getFileHQ();
        } else {
            url = String.format("%s%s.mp4", getString(R.string.url_fcmtv_video), item.getFileHQ());
        }

        // Builds a chooser with the URL as text; with no app that can take it, startActivity
        // throws and a snackbar says so.
        ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from(getStartFragment());
        builder.setType("*/*");
        builder.setText(url);
        Intent shareIntent = builder.createChooserIntent();

        try {
            startActivity(shareIntent);
        } catch (ActivityNotFoundException e) {
            Snackbar.make(mView, "Keine App zum Teilen gefunden.", Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * The video being shown, either parsed from the "map" argument or built from the "stream"
     * arguments in onViewCreated.
     */
    ModelFcmTV item;

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Both handled error codes get one retry with the other quality; mTriedOther is never
        // reset in this class, so only one switch is tried per fragment.
        mProgressLoading.setVisibility(View.GONE);
        if (what == 0) {
            if (!mTriedOther) {
                mTriedOther = true;
                mQuality = !mQuality;
                setVideo();
                return true;
            } else {
                Snackbar.make(mView, "Kein abspielbares Format vorhanden.", Snackbar.LENGTH_LONG).show();
                return true;
            }

        } else if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
            if (!mTriedOther) {
                mTriedOther = true;
                mQuality = !mQuality;
                setVideo();
                return true;
            } else {
                Snackbar.make(mView, "Keine Verbindung zum Server möglich", Snackbar.LENGTH_LONG).show();
                return true;
            }
        }
        // Returning true marks every error as handled, so the MediaPlayer does not go on to call
        // onCompletion.
        return true;
    }

    @OnClick(R.id.minimize)
    public void minimize() {
        setDisplayMode(MODE_BOTTOM);
    }

    @Override
    public boolean OnBackPressed() {
        // In normal or full-screen mode Back collapses the pane to the bottom and consumes the
        // event; when already docked, false lets the activity handle it.
        if (MODE_BOTTOM != getDisplayMode()) {
            setDisplayMode(MODE_BOTTOM);
            return true;
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ButterKnife binds the annotated view fields and the click methods to this layout, so
        // none of them are usable before this runs.
        View view = inflater.inflate(R.layout.videopane, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @BindView(R.id.fullscreen) ImageButton mButtonFullscreen;
    @BindView(R.id.fullscreen_exit) ImageButton mButtonFullscreenExit;
    @BindView(R.id.play) ImageButton mButtonPlay;
    @BindView(R.id.pause) ImageButton mButtonPause;
    @BindView(R.id.quality) ImageButton mButtonQuality;
    @BindView(R.id.progressLoading) ProgressBar mProgressLoading;
    @BindView(R.id.time_current) TextView mTimeCurrent;
    @BindView(R.id.time) TextView mTime;
    @BindView(R.id.seekbar) SeekBar mSeekBar;
    @BindView(R.id.videoControls) RelativeLayout mVideoControls;
    @BindView(R.id.youtubeLayout) YoutubeLayout mView;
    @BindView(R.id.textFcmTVViewerText) TextView text;
    @BindView(R.id.textFcmTVViewerMore) TextView more;
    @BindView(R.id.textFcmTVViewerLinks) TextView links;
    @BindView(R.id.textFcmTVViewerTitle) TextView title;
    @BindView(R.id.textFcmTVSubTitle) TextView untertitel;
    @BindView(R.id.viewHeader) FrameLayout mViewHeader;
    @BindView(R.id.videoView1) FastVideoView mVideoView;
    @BindView(R.id.imageViewVideo) ScaleImageView mImageView;

    protected Handler mHandlerHideMenu = new Handler();
    protected Handler mHandlerUpdateTime = new Handler();

    private View.OnLayoutChangeListener mOnLayoutChangeListener;
    /**
     * Delay in milliseconds before the controls hide after the last interaction.
     */
    protected int mDefaultTimeHideMenu = 3000; // ms
    protected int mDefaultTimeUpdateTime = 100; // ms

    /**
     * Reposts itself every 100 ms until removed through setUpdateTimeActive(false). Times are in
     * ms and the seek bar works in whole seconds.
     */
    Runnable mRunnableUpdateTime = new Runnable() {
        @Override
        public void run() {
            mTimeCurrent.setText(getDurationFormated(mVideoView.getCurrentPosition() / 1000));
            mSeekBar.setProgress(mVideoView.getCurrentPosition() / 1000);
            // Secondary progress is remaining ms times the buffer percentage divided by 100000,
            // plus the current second; for example 120000 ms total, 30000 ms played and 50 percent
            // gives 90000*50/100000 = 45, plus 30, so 75.
            mSeekBar.setSecondaryProgress((mVideoView.getDuration()-mVideoView.getCurrentPosition()) * mVideoView.getBufferPercentage() / 100000 + mSeekBar.getProgress());
            mHandlerUpdateTime.postDelayed(mRunnableUpdateTime, mDefaultTimeUpdateTime);
        }
    };

    /**
     * Tracks whether full-screen system UI flags were last applied; hideMenu and ButtonsShowHide
     * read it.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private boolean mFullscreen = false;

    protected Runnable mRunnableHideMenu = new Runnable() {
        @Override
        public void run() {
            hideMenu();
        }
    };

    /**
     * Whether playback should resume when the player is prepared, the fragment resumes or audio
     * focus comes back.
     */
    private boolean mWasPlaying = false;

    /**
     * Set after the first quality switch made by onError, so a second error shows a message
     * instead of retrying.
     */
    private boolean mTriedOther = false;
    /**
     * False until a source is given to the video view and again after videoStop releases the
     * player.
     */
    private boolean mVideoSet = false;
    /**
     * Position in ms to seek to once the source has been reloaded after a quality change; zero
     * means no seek.
     */
    private int mQualityChangePosition = 0;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // showDialog shows the info text only once; it stores the shown flag before displaying.
        mView.setVisibility(View.VISIBLE);
        mView.setOnDismissListener(this);
        showDialog();

        // Defaults to HQ when the preference was never saved.
        mQuality = FileOperations.getPrefsBoolean(getContext(), getString(R.string.prefs_video_quality), true);
        ButtonsShowHide();

        // A missing arguments bundle makes getArguments() null; the NullPointerException is caught
        // and only logged, leaving item unset.
        try {
            if (getArguments().containsKey("map")) {
                item = getArguments().getParcelable("map");
                title.setText(item.getTitel());

                // For sources starting with this prefix, a credit line and three links are
                // appended and the extra link views are shown.
                if (item.getQuelle().startsWith("Sportfotos-MD")) {
                    text.append(Html.fromHtml("Mit freundlicher Genehmigung von <a href=\"http://www.sportfotos-md.de\">Sportfotos-MD</a><br/><br />"));
                    links.append(Html.fromHtml("- <a href=\"http://www.sportfotos-md.de\">Sportfotos-MD.de</a><br />"));
                    links.append(Html.fromHtml("- <a href=\"http://www.youtube.com/user/SportfotosMagdeburg?feature=mhum\">Sportfotos-MD Youtube Kanal</a><br />"));
                    links.append(Html.fromHtml("- <a href=\"https://www.facebook.com/SportfotosMD\">Sportfotos-MD auf Facebook</a>"));
                    links.setVisibility(View.VISIBLE);
                    more.setVisibility(View.VISIBLE);
                }
                text.append(Html.fromHtml(item.getText() + "<br><br>" + getString(R.string.fcmtv_info)));
                // Positional arguments 3 to 5 pick duration, SD size and HQ size; the source and
                // date passed as 1 and 2 are not printed.
                untertitel.setText(String.format("Dauer: %3$s | SD: %4$s MB | HQ: %5$s MB ", item.getQuelle(), item.getDatum(), item.getDauer(), item.getFileSizeSD(), item.getFileSizeHQ()));

                // LinkMovementMethod makes the links produced by Html.fromHtml clickable.
                text.setMovementMethod(LinkMovementMethod.getInstance());
                links.setMovementMethod(LinkMovementMethod.getInstance());
            }
            // A "stream" argument makes a bare item whose HQ field holds the stream URL, so later
            // URL checks see it as a full URL.
            if (getArguments().containsKey("stream")) {
                item = new ModelFcmTV();
                item.setFileHQ(getArguments().getString("stream"));
                title.setText(getArguments().getString("stream_title"));
                text.setText(getArguments().getString("stream_text"));
                untertitel.setVisibility(View.INVISIBLE);
            }
        } catch (NullPointerException e) {
            Logs.l(this, "no item given");
        }

        mVideoView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // oldBottom is zero on the first layout, so the controls hide only when an
                // existing video view changes height, as on a mode switch.
                if (oldBottom != 0 && bottom != oldBottom) {
                    hideMenu();
                }
            }
        });

        if (FileOperations.getPrefsBoolean(getContext(), getString(R.string.prefs_video_autoplay), true)) {
            // Autoplay only loads the source here; mWasPlaying makes onPrepared start playback
            // once the player is ready.
            setVideo();
            mWasPlaying = true;
            ViewGone(mButtonPlay);
            ViewShow(mButtonPause);
        } else {
            // Große Preview
            Picasso.get().load(item.getImage()).into(mImageView);
            mImageView.setVisibility(View.VISIBLE);
            ViewGone(mButtonPause);
            ViewShow(mButtonPlay);
            // With the external player nothing plays inline, so the seek bar and time labels are
            // made invisible.
            if (Preferences.with(getStartFragment()).name(R.string.prefs_use_own_videoplayer).getBoolean(false)) {
                ViewHide(mSeekBar);
                ViewHide(mTime);
                ViewHide(mTimeCurrent);
            }
        }

        if (savedInstanceState != null) {
            mPosition = savedInstanceState.getInt("video.position", 0);
            // Restores the saved position after recreation; onResume seeks to mPosition again.
            mVideoView.seekTo(mPosition);
        }

        // Below KitKat there is no sticky immersive mode, so when the system bars reappear the
        // controls are shown too.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getActivity().getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
                        showMenu();
                    }
                }
            });
        }

        mView.setOnTapListener(this);
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnErrorListener(this);
        mVideoView.setOnCompletionListener(this);
        mSeekBar.setOnSeekBarChangeListener(this);
        // Zero until onPrepared sets the maximum to the duration in seconds.
        mSeekBar.setMax(0);
    }

    private void setVideo() {
        mVideoSet = true;
        // With the external player preference on, nothing is loaded inline; only mVideoSet is set
        // so the play button does not call this again.
        if (Preferences.with(getStartFragment()).name(R.string.prefs_use_own_videoplayer).getBoolean(false)) {
            return;
        }

        if (item.getFileHQ().startsWith("http")) {
            mVideoView.setVideoURI(Uri.parse(item.getFileHQ()));
            mButtonQuality.setVisibility(View.GONE);
        } else {
            // The path is a fixed base plus the HQ or SD file name and ".mp4". The quality button
            // shows the current choice and is only offered for such file names.
            mVideoView.setVideoPath("http://video.videohost.example/" + (mQuality ? item.getFileHQ() : item.getFileSD()) + ".mp4");
            mButtonQuality.setImageResource(mQuality ? R.drawable.icon_hd : R.drawable.icon_sd);
            mButtonQuality.setVisibility(View.VISIBLE);
        }
        mVideoSet = true;
        // The spinner stays up until onPrepared or onError hides it.
        mProgressLoading.setVisibility(View.VISIBLE);

        // restore the position kept before a quality change
        if (mQualityChangePosition > 0) {
            mVideoView.seekTo(mQualityChangePosition);
            mQualityChangePosition = 0;
            mVideoView.resume();
        }
    }

    /**
     * Called when the fragment is about to be paused.
     */
    public void onPause() {
        // Releases the resources set up in onResume: the back listener, the time updater and audio
        // focus.
        super.onPause();
        mProgressLoading.setVisibility(View.GONE);
        mVideoView.removeOnLayoutChangeListener(mOnLayoutChangeListener);
        getBaseActivity().removeOnBackPressedListener(this);
        setUpdateTimeActive(false);
        // The position is read before pausing, and mWasPlaying records whether onResume should
        // restart playback.
        this.mPosition = mVideoView.getCurrentPosition();

        if (mVideoView.isPlaying()) {
            videoPause();
            mWasPlaying = true;
        } else {
            mWasPlaying = false;
        }

        am.abandonAudioFocus(audioFocusChangeListener);
    }

    /**
     * Stores the current video position.
     *
     * @param outState Bundle in which to place your saved state.
     */
    public void onSaveInstanceState(Bundle outState) {
        // Saved in ms; onViewCreated reads it back under the same key.
        outState.putInt("video.position", mVideoView.getCurrentPosition());
        super.onSaveInstanceState(outState);
    }

    /**
     * Fetched in onResume; videoStart and onPause both use it, so neither may run before the first
     * onResume.
     */
    private AudioManager am;
    /**
     * Gain restarts playback only if it was playing when focus was lost. A permanent loss stops
     * and releases the player, and a transient loss only pauses. Other focus changes are ignored.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            Log.d("TAGX", "focus: " + focusChange);

            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    if (mWasPlaying) {
                        videoStart();
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    mWasPlaying = mVideoView.isPlaying();
                    videoStop();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    mWasPlaying = mVideoView.isPlaying();
                    videoPause();
                    break;
            }
        }
    };

    /**
     * Called when the fragment will start interacting with the user.
     */
    public void onResume() {
        super.onResume();

        // Fetched on each resume because onPause abandons focus through it and videoStart requests
        // focus again.
        am = (AudioManager) getStartFragment().getSystemService(Context.AUDIO_SERVICE);

        // The saved position and restart only matter for the inline player.
        if (!Preferences.with(getStartFragment()).name(R.string.prefs_use_own_videoplayer).getBoolean(false)) {
            mVideoView.seekTo(mPosition);
            if (mWasPlaying) {
                videoStart();
            }
        }
        getBaseActivity().addOnBackPressedListener(this);
        // Reapplies the pane's current mode so the full-screen flags and buttons match it after
        // returning.
        setDisplayMode(mView.getDisplayMode());
        setUpdateTimeActive(true);
    }

    public void onCompletion(MediaPlayer mp) {
        // videoStop releases the player and clears mVideoSet, so the next play reloads the source.
        // The preview image covers the last frame.
        videoStop();
        // Große Preview
        Picasso.get().load(item.getImage()).into(mImageView);

        ViewShow(mImageView);
    }

    public void onPrepared(MediaPlayer mp) {
        // The duration comes in ms and the seek bar and label use seconds; for example 125000 ms
        // gives a max of 125 and the label "02:05".
        mProgressLoading.setVisibility(View.GONE);
        mImageView.setVisibility(View.INVISIBLE);

        mTime.setText(getDurationFormated(mp.getDuration() / 1000));
        mSeekBar.setMax(mp.getDuration() / 1000);

        setUpdateTimeActive(true);
        if (mWasPlaying) {
            videoStart();
        }
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user update the label directly; the updater is paused so it does not
        // overwrite the dragged time, and the hide timer is cancelled while the user drags.
        if (fromUser) {
            mTimeCurrent.setText(getDurationFormated(progress));
            setUpdateTimeActive(false);
            mHandlerHideMenu.removeCallbacks(mRunnableHideMenu);
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
        setUpdateTimeActive(false);
        mHandlerHideMenu.removeCallbacks(mRunnableHideMenu);
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        // Progress is in seconds and seekTo takes ms, hence the factor 1000.
        mVideoView.seekTo(seekBar.getProgress() * 1000);
        setUpdateTimeActive(true);
        hideMenuTimed();
    }

    private void showMenu() {
        Log.d("TESTXX", "SHOW MENU");
        // Controls fill the whole pane and hide again after the delay.
        mVideoControls.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mVideoControls.setVisibility(View.VISIBLE);
        hideMenuTimed();
    }

    private void hideMenu() {
        Log.d("TESTXX", "HIDE MENU");
        mVideoControls.setVisibility(View.GONE);
        if(getActivity() != null && getActivity().getWindow() != null) {
            View decorView = getActivity().getWindow().getDecorView();
            // Hiding the controls also reapplies the immersive flags in full-screen mode, because
            // a tap can bring the system bars back.
            if (mFullscreen && Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                decorView.setSystemUiVisibility(mOptionsFullScreen);
            }
        }
    }

    private void showDialog() {
        if (Preferences.with(getContext()).name(R.string.prefs_fcmtv_info_shown).getBoolean(false)) {
            return;
        }
        Preferences.with(getContext()).name(R.string.prefs_fcmtv_info_shown).set(true);

        AlertDialog.Builder alert=new AlertDialog.Builder(getContext());

        alert.setTitle("Hinweis");
        alert.setMessage(R.string.fcmtv_info);
        alert.setCancelable(true);

        alert.setPositiveButton("Ok", null);

        alert.create().show();
    }

    private void hideMenuTimed(){
        // Removing first keeps at most one hide pending, so each call restarts the full delay.
        mHandlerHideMenu.removeCallbacks(mRunnableHideMenu);
        mHandlerHideMenu.postDelayed(mRunnableHideMenu, mDefaultTimeHideMenu);
    }

    protected void setUpdateTimeActive(boolean enable) {
        // The runnable reposts itself after each run; removing it stops the loop.
        if (enable) mHandlerUpdateTime.postDelayed(mRunnableUpdateTime, mDefaultTimeUpdateTime);
        else mHandlerUpdateTime.removeCallbacks(mRunnableUpdateTime);
    }

    private String getDurationFormated(int seconds) {
        String result = "00:00";
        int hours;
        int min;
        int sec;

        try {
            // Splits seconds into hours, minutes and seconds; for example 3725 gives 1, 2 and 5.
            double hoursInDouble = seconds / 3600f;
            hours = (int) Math.floor(hoursInDouble);

            double minInDouble = (seconds % 3600f) / 60f;
            min = (int) Math.floor(minInDouble);

            double secInDouble = seconds % 60f;
            sec = (int) Math.floor(secInDouble);

            // Positional indexes match the argument order sec, min, hours, so 3725 gives
            // "01:02:05" and 65 gives "01:05"; hours are shown only when above zero.
            result = hours > 0 ? "%3$02d:%2$02d:%1$02d" : "%2$02d:%1$02d";
            result = String.format(result, sec, min, hours);

        } catch (Exception e) {
            result = "00:00";
        }
        return result;

    }

    private void RemoveVideoContainer() {
        mView.setVisibility(View.GONE);
        mVideoView.stopPlayback();
        // Removes whatever fragment sits in R.id.container, after clearing its retain flag so it
        // is not kept across recreation.
        FragmentManager manager = getStartFragment().getSupportFragmentManager();
        androidx.fragment.app.Fragment f = manager.findFragmentById(R.id.container);
        if (f != null) {
            f.setRetainInstance(false);
            FragmentTransaction ft = manager.beginTransaction();
            ft.disallowAddToBackStack();
            ft.remove(f);
            ft.commit();
        }
    }

    @Override
    public void dismiss() {
        RemoveVideoContainer();
    }

    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);

        // Landscape goes full screen unless docked, and portrait keeps full screen only in
        // full-screen mode; for example rotating to portrait in normal mode turns it off.
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE && getDisplayMode() != MODE_BOTTOM) {
            setFullscreen(true);
        } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT && getDisplayMode() == MODE_FULLSCREEN) {
            setFullscreen(true);
        } else {
            setFullscreen(false);
        }
        ButtonsShowHide();
    }

    @Override
    public void OnTapped() {
        if (MODE_BOTTOM == getDisplayMode()) {
            setDisplayMode(MODE_NORMAL);
        }
        else {
            if (mVideoControls.getVisibility() == View.VISIBLE) {
                hideMenu();
            } else {
                showMenu();
            }
        }
    }

    private void ButtonsShowHide() {
        // The exit button shows in landscape or full screen; otherwise the enter button shows.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE && !isFullscreen()) {
            ViewGone(mButtonFullscreenExit);
            ViewShow(mButtonFullscreen);
        } else {
            ViewGone(mButtonFullscreen);
            ViewShow(mButtonFullscreenExit);
        }
    }

    @OnClick(R.id.fullscreen)
    public void buttonFullscreen() {
        setDisplayMode(MODE_FULLSCREEN);
        ButtonsShowHide();
    }

    @OnClick(R.id.fullscreen_exit)
    public void buttonFullscreenExit() {
        // In landscape, normal mode still sets full screen flags (see setDisplayMode), so exiting
        // docks the pane instead.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            minimize();
        } else {
            setDisplayMode(MODE_NORMAL);
        }
        ButtonsShowHide();
    }



    private void ViewShow(View v) {
        v.setVisibility(View.VISIBLE);
    }

    private void ViewHide(View v) {
        v.setVisibility(View.INVISIBLE);
    }

    private void ViewGone(View v) {
        v.setVisibility(View.GONE);
    }

    private int getDisplayMode() {
        return mView.getDisplayMode();
    }

    private void setDisplayMode(int mode) {
        // Each mode sets the system UI flags before handing the mode to the pane; normal mode is
        // full screen only in landscape.
        if (MODE_FULLSCREEN == mode) {
            setFullscreen(true);
            mView.setDisplayMode(MODE_FULLSCREEN);
        }

        if (MODE_NORMAL == mode) {
            setFullscreen(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
            mView.setDisplayMode(MODE_NORMAL);
        }

        if (MODE_BOTTOM == mode) {
            setFullscreen(false);
            mView.setDisplayMode(MODE_BOTTOM);
        }

        ButtonsShowHide();
    }

    public boolean isFullscreen() {
        return mFullscreen;
    }

    /**
     * Immersive sticky flags hide the status and navigation bars, letting them reappear briefly on
     * a swipe.
     */
    int mOptionsFullScreen = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    int mOptionsNormalScreen = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

    public void setFullscreen(boolean fullscreen) {

        View decorView = getActivity().getWindow().getDecorView();
        // Below KitKat the controls get padding so they are not covered by the bars; 24 dp on top
        // and 48 dp at the bottom, for example 48 px and 96 px at density 2.0.
        int paddingToolBar = (int) Math.floor(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        int paddingSoftKey = (int) Math.floor(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics()));
        this.mFullscreen = fullscreen;
        if (fullscreen) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                mVideoControls.setPadding(0, paddingToolBar, 0, paddingSoftKey);
            }

            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // The second setSystemUiVisibility call replaces the flags set by the first.
            decorView.setSystemUiVisibility(mOptionsFullScreen);
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                mVideoControls.setPadding(0, 0, 0, 0);
            }

            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            decorView.setSystemUiVisibility(mOptionsNormalScreen);
        }
    }


    private void videoStart() {
        if (!Preferences.with(getStartFragment()).name(R.string.prefs_use_own_videoplayer).getBoolean(false)) {
            // Playback starts only if focus is granted; when denied, the buttons and updater keep
            // their state.
            int result = am.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);

            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                mVideoView.start();
                ViewGone(mButtonPlay);
                ViewShow(mButtonPause);
                ViewGone(mImageView);
                setUpdateTimeActive(true);
            }
        } else {
            videoStartExternal();
        }
    }

    private void videoPause() {
        mVideoView.pause();
        // Unlike videoStop, the player keeps its source, so play can continue without reloading.
        ViewGone(mButtonPause);
        ViewShow(mButtonPlay);
        setUpdateTimeActive(false);
    }

    private void videoStop() {
        mVideoView.stopPlayback();
        // stopPlayback releases the player, so the next play loads the source again.
        mVideoSet = false;
        ViewGone(mButtonPause);
        ViewShow(mButtonPlay);
        setUpdateTimeActive(false);
    }

    private void videoStartExternal() {
        // Intent für ausgewählten Videoplayer
        String videoIntent = Preferences.with(getStartFragment()).name(R.string.prefs_use_own_videoplayer_intent).getString("");
        String videoIntentName = Preferences.with(getStartFragment()).name(R.string.prefs_use_own_videoplayer_name).getString("");
        try {
            String url;
            if (item.getFileHQ().startsWith("http")) {
                url = item.getFileHQ();
            } else {
                url = String.format("%s%s.mp4", getString(R.string.url_fcmtv_video), item.getFileHQ());
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            if (!videoIntent.isEmpty()) intent.setPackage(videoIntent);
            startActivity(intent);
        } catch(Exception e) {
            // The failure message is only shown when an app name was stored.
            if (!videoIntentName.isEmpty()) setSnackbar(mView, "Konnte Video mit '" + videoIntentName + "' nicht öffnen.", Snackbar.LENGTH_LONG).show();
        }
    }

    private void videoStartExternal(String name, String intent, boolean remember) {
        if (position == -1) {
            setSnackbar(mView, "Keine App gewählt.", Snackbar.LENGTH_LONG);
        }

        String url;
        if (item.getFileHQ().startsWith("http")) {
            url = item.getFileHQ();
        } else {
            url = String.format("%s%s.mp4", getString(R.string.url_fcmtv_video), item.getFileHQ());
        }

        // The package is always set here, so only the given app can take the intent.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        i.setPackage(intent);
        try {
            startActivity(i);
            // The choice is stored only after startActivity succeeds, so a failing app is never
            // remembered.
            if (remember) {
                Preferences.with(getStartFragment()).name(R.string.prefs_use_own_videoplayer_name).set(name);
                Preferences.with(getStartFragment()).name(R.string.prefs_use_own_videoplayer_intent).set(intent);
            }
        } catch (Exception e) {
            setSnackbar(mView, "Konnte Video mit '" + name + "' nicht öffnen.", Snackbar.LENGTH_LONG).show();
        }
    }

    String getDurationFromString(String d) {
        d.split(":");
        return "";
    }

    private int position = -1;

}
