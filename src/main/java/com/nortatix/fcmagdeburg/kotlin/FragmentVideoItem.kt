package com.nortatix.fcmagdeburg.kotlin

import android.content.Context
import android.content.MutableContextWrapper
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.fragment.app.Fragment

import com.nortatix.fcmagdeburg.R
import com.nortatix.fcmagdeburg.model.ModelFcmTV
import com.warnyul.android.widget.FastVideoView

class FragmentVideoItem : Fragment(), MediaPlayer.OnPreparedListener, SurfaceHolder.Callback {

    var videoView: FastVideoView? = null //im Cache
    var surfaceholder : SurfaceHolder? = null
    var mediaplayer: MediaPlayer? = null
    override fun onPrepared(mediaplayer: MediaPlayer?) {
        // Kept so the surface callbacks can attach or detach it; playback starts as soon as
        // preparation finishes.
        this.mediaplayer = mediaplayer
        this.mediaplayer?.start()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this instance across configuration changes, so videoView and mediaplayer outlive
        // the activity and its view.
        retainInstance = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.test_videoview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only the first onViewCreated of a retained instance builds the video view; later calls
        // reuse it and only hook up the new surface.
        if (videoView == null) {
            // the wrapper lets the cached view be moved to a new activity in onAttach
            val contextWrapper = MutableContextWrapper(activity)
            videoView = FastVideoView(contextWrapper)
            // The video the list passed as "map", e.g. file_hq "2017_06_19_mdr_auftakt_hq".
            val video = arguments?.getSerializable("map") as ModelFcmTV
            videoView?.setVideoURI(Uri.parse("http://video.club-app.example:81/" + video.fileHQ + ".mp4"))
            videoView?.setOnPreparedListener(this)
        }
        // Added to each new view (onDestroyView takes it out again), so it gets a surface.
        (view as FrameLayout).addView(videoView)
        val surfaceView = getView()!!.findViewById<SurfaceView>(R.id.surfaceView)
        surfaceholder = surfaceView.holder
        surfaceholder?.addCallback(this)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // On the first attach videoView is still null, so nothing changes; afterwards the wrapper
        // is pointed at the new context.
        if (videoView?.context is MutableContextWrapper) {
            (videoView?.context as MutableContextWrapper).baseContext = context
        }

    }

    override fun onDestroyView() {
        (view as FrameLayout).removeView(videoView)
        super.onDestroyView()

    }

    override fun surfaceCreated(holder: SurfaceHolder?) {
        // Before preparation finishes mediaplayer is null and this call does nothing.
        this.mediaplayer?.setSurface(surfaceholder?.surface)
    }

    override fun surfaceDestroyed(holder: SurfaceHolder?) {
        this.mediaplayer?.setSurface(null)
    }

    override fun surfaceChanged(
        holder: SurfaceHolder?,
        format: Int,
        width: Int,
        height: Int
    ) {
    }

}
