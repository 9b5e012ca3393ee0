// Stand-in for Firebase (not served by the registry): no push server; FirebaseMessaging.sendToTopic delivers in-process.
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
