// Stand-in for Firebase (its push server can't be had): topics are kept; FirebaseMessaging.sendToTopic delivers in-process.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import com.google.firebase.FirebaseApp;

import java.util.List;
import java.util.Map;

public class FirebaseMessaging {
    static final String MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    private static FirebaseMessaging instance;

    private final FirebaseApp app;

    private FirebaseMessaging(FirebaseApp app) {
        this.app = app;
    }

    public static synchronized FirebaseMessaging getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseMessaging(app);
        }
        return instance;
    }

    /** The subscriptions, kept across starts as the push server would keep them. */
    private SharedPreferences topics() {
        return app.getApplicationContext().getSharedPreferences("fcm_topics", Context.MODE_PRIVATE);
    }

    public void subscribeToTopic(String topic) {
        topics().edit().putBoolean(topic, true).apply();
    }

    public void unsubscribeFromTopic(String topic) {
        topics().edit().remove(topic).apply();
    }

    public boolean isSubscribed(String topic) {
        return topics().getBoolean(topic, false);
    }

    /**
     * Plays the push server: hands data sent to a subscribed topic to the app's messaging
     * service (the one declared for MESSAGING_EVENT). Returns whether it was delivered.
     */
    public boolean sendToTopic(String topic, Map<String, String> data) {
        if (!isSubscribed(topic)) {
            return false;
        }
        Context context = app.getApplicationContext();
        Intent intent = new Intent(MESSAGING_EVENT).setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        if (services.isEmpty()) {
            return false;
        }
        FirebaseMessagingService service;
        try {
            service = (FirebaseMessagingService) Class.forName(services.get(0).serviceInfo.name)
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        service.attach(context);
        service.onCreate();
        service.onMessageReceived(new RemoteMessage(data));
        service.onDestroy();
        return true;
    }
}
