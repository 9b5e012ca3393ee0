// Stand-in for the Cast framework (a device): no device unless SessionManager.startSession picks one.
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;

/** Plays nothing; keeps what it was last asked to load. */
public class RemoteMediaClient {
    private MediaLoadRequestData lastLoadRequest;

    public void load(MediaLoadRequestData request) {
        lastLoadRequest = request;
    }

    public MediaLoadRequestData getLastLoadRequest() {
        return lastLoadRequest;
    }

    public MediaInfo getMediaInfo() {
        return lastLoadRequest == null ? null : lastLoadRequest.getMediaInfo();
    }
}
