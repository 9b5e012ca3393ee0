// Stand-in for the Cast framework (a device): no device unless SessionManager.startSession picks one.
package com.google.android.gms.cast.framework;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.MenuItem;

/** Draws nothing: show() records that it was shown (once only with setSingleTime), remove() ends it. */
public class IntroductoryOverlay {
    static final String SHOWN_KEY = "googlecast-introOverlayShown";

    private final Activity activity;
    private boolean singleTime;
    private boolean showing;

    private IntroductoryOverlay(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        SharedPreferences prefs = activity.getSharedPreferences("googlecast", Context.MODE_PRIVATE);
        if (singleTime && prefs.getBoolean(SHOWN_KEY, false)) {
            return;
        }
        prefs.edit().putBoolean(SHOWN_KEY, true).apply();
        showing = true;
    }

    public boolean isShowing() {
        return showing;
    }

    public void remove() {
        showing = false;
    }

    public interface OnOverlayDismissedListener {
        void onOverlayDismissed();
    }

    public static class Builder {
        private final IntroductoryOverlay overlay;

        public Builder(Activity activity, MenuItem menuItem) {
            overlay = new IntroductoryOverlay(activity);
        }

        public Builder setTitleText(String title) {
            return this;
        }

        public Builder setSingleTime() {
            overlay.singleTime = true;
            return this;
        }

        public Builder setOnOverlayDismissedListener(OnOverlayDismissedListener listener) {
            // The listener is dropped, so nothing ever hears onOverlayDismissed, which the Cast
            // SDK calls when the overlay is dismissed.
            return this;
        }

        public IntroductoryOverlay build() {
            return overlay;
        }
    }
}
