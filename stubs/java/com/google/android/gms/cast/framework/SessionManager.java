// Stand-in for the Cast framework (a device): no device unless SessionManager.startSession picks one.
package com.google.android.gms.cast.framework;

public class SessionManager {
    private final CastContext castContext;
    private CastSession session;

    SessionManager(CastContext castContext) {
        this.castContext = castContext;
    }

    public CastSession getCurrentCastSession() {
        return session;
    }

    /** Connects to the named stand-in device, as picking it from the Cast button would. */
    public CastSession startSession(String deviceName) {
        endCurrentSession(true);
        session = new CastSession(deviceName);
        castContext.setCastState(CastState.CONNECTED);
        return session;
    }

    /** Disconnects; the device stays around. */
    public void endCurrentSession(boolean stopCasting) {
        if (session != null) {
            session.connected = false;
            session = null;
            castContext.setCastState(CastState.NOT_CONNECTED);
        }
    }
}
