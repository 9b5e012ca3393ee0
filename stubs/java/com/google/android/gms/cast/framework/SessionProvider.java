// Stand-in for the Cast SDK (not served by the registry): no device unless SessionManager.startSession picks one.
package com.google.android.gms.cast.framework;

public abstract class SessionProvider {
}
