/*
 * VideoView subclass that only adds constructors passing through to VideoView. The attribute-set
 * constructor delegates to the three-argument one with a default style of 0.
 */
package com.nortatix.fcmagdeburg.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class VideoViewEx extends VideoView {

    private int mVideoWidth;
    private int mVideoHeight;

    public VideoViewEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public VideoViewEx(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoViewEx(Context context) {
        super(context);
    }
}
