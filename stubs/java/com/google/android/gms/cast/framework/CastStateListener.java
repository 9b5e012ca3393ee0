// Stand-in for the Cast framework (a device): no device unless SessionManager.startSession picks one.
package com.google.android.gms.cast.framework;

public interface CastStateListener {
    void onCastStateChanged(int newState);
}
