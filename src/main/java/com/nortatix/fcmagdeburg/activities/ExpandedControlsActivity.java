/*
 * Shows the title of the media loaded in the current Cast session and offers a stop button that
 * ends the session and closes the screen. The click listener captures the session manager, so stop
 * acts on whichever session is current when it is pressed.
 */
package com.nortatix.fcmagdeburg.activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;

import com.nortatix.fcmagdeburg.R;

/**
 * Steuerung der Cast-Wiedergabe: Titel des laufenden Videos, Stop beendet die Sitzung
 */
public class ExpandedControlsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expanded_controls);
        final SessionManager sessionManager = CastContext.getSharedInstance(this).getSessionManager();
        CastSession session = sessionManager.getCurrentCastSession();
        // Without a session or loaded media, the title view keeps whatever text the layout gives
        // it.
        if (session != null && session.getRemoteMediaClient().getMediaInfo() != null) {
            ((TextView) findViewById(R.id.expanded_title)).setText(
                    session.getRemoteMediaClient().getMediaInfo().getMetadata().getString(MediaMetadata.KEY_TITLE));
        }
        findViewById(R.id.expanded_stop).setOnClickListener(v -> {
            // Passing true also stops casting on the receiver, not only the local connection,
            // before the activity finishes.
            sessionManager.endCurrentSession(true);
            finish();
        });
    }
}
