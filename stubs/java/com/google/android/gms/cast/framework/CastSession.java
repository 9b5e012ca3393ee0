// Stand-in for the Cast framework (a device): no device unless SessionManager.startSession picks one.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public class CastSession {
    private final String deviceName;
    private final RemoteMediaClient remoteMediaClient = new RemoteMediaClient();
    boolean connected = true;

    CastSession(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public boolean isConnected() {
        return connected;
    }

    public RemoteMediaClient getRemoteMediaClient() {
        return connected ? remoteMediaClient : null;
    }
}
