/*
 * A full-screen player for one video. The launching intent's "url" extra is loaded into a
 * VideoView with standard controls. Playback starts once the media is prepared, and the screen
 * closes on completion or on the back key. onPause drops the view reference and onResume fetches
 * it again.
 */
package com.nortatix.fcmagdeburg.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.nortatix.fcmagdeburg.R;

public class FcmTVPlayerAct extends Activity implements MediaPlayer.OnCompletionListener,
                                                        MediaPlayer.OnPreparedListener {
    private VideoView videoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.v("video", "onCreate");
        setContentView(R.layout.main_act_fcmtvplayer);
        videoView = findViewById(R.id.fcmTVPlayer_VideoView);

        playVideo();
    }

    private void playVideo() {

        // getExtras() returns null when there are no extras, so starting this activity without a
        // "url" extra throws here.
        String url = getIntent().getExtras().getString("url");

        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(url));
        videoView.setOnCompletionListener(this);
        videoView.setOnPreparedListener(this);

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        int keyCode = event.getKeyCode();
        // Finishes on both the down and the up event of the back key, and the event still goes to
        // the superclass afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        onBackPressed();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        startVideoPlayback();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Takes the view back after onPause dropped the reference.
        videoView = findViewById(R.id.fcmTVPlayer_VideoView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseMediaPlayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseMediaPlayer();
    }

    /**
     * Only drops the reference. After a pause, startVideoPlayback does nothing until onResume
     * takes the view again.
     */
    private void releaseMediaPlayer() {
        if (videoView != null) {
            videoView = null;
        }
    }

    private void startVideoPlayback() {
        if (videoView != null) {
            videoView.start();
        }
    }

    /**
     * The immersive, fullscreen flags are set again on every focus change, and likewise below on
     * every configuration change.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

}
