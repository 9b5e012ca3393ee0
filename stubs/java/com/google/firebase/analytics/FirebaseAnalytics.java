// Stand-in for Firebase (its push server can't be had): topics are kept; FirebaseMessaging.sendToTopic delivers in-process.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;

/** Sends nothing; keeps the current screen. */
public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private final Context context;
    private String currentScreen;

    private FirebaseAnalytics(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new FirebaseAnalytics(app);
        }
        return instance;
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        currentScreen = screenName;
    }

    public String getCurrentScreen() {
        return currentScreen;
    }
}
