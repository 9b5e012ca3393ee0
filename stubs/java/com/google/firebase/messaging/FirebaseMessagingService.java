// Stand-in for Firebase (its push server can't be had): topics are kept; FirebaseMessaging.sendToTopic delivers in-process.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    void attach(Context base) {
        attachBaseContext(base);
    }
}
