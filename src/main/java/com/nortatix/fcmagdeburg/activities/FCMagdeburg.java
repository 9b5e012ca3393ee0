/*
 * Sets up the application at process start. It relaxes the main-thread StrictMode policy, rebuilds
 * the database when the previous version is outside the 2.9 line, initializes Firebase, subscribes
 * once to push data and creates the notification channels. The version checks read "last_version"
 * before it is overwritten at the end of onCreate, so they see the previous launch's value.
 */
package com.nortatix.fcmagdeburg.activities;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.nortatix.fcmagdeburg.Preferences;
import com.nortatix.fcmagdeburg.R;
import com.nortatix.fcmagdeburg.database.SQLiteHelper;

import java.util.List;

/**
 * Application class
 */
public class FCMagdeburg extends MultiDexApplication {
  /**
   * Assigned at the start of onCreate; both check methods use it, so they must run after that.
   */
  Preferences prefs;

  public FCMagdeburg() {
  }

  public void onCreate() {
    super.onCreate();
    prefs = Preferences.with(this);
    // permitAll removes every thread-policy check, so disk and network calls on the main thread
    // are not flagged.
    StrictMode.ThreadPolicy policy = (new StrictMode.ThreadPolicy.Builder()).permitAll().build();
    StrictMode.setThreadPolicy(policy);

    // A missing version reads as "" and also triggers the rebuild, so a fresh install starts from
    // update time "0".
    if (!prefs.name("last_version").getString("").startsWith("2.9")) {
      SQLiteHelper db = new SQLiteHelper(this);
      db.onCreate(db.getWritableDatabase());
      prefs.name(R.string.prefs_auto_update_last_update_time).set("0");
      db.close();
    }

    if (prefs.name("last_version").getString("").startsWith("2.7")) {
      prefs.name("is_first_launch").set(true);
    }

    FirebaseApp.initializeApp(this);
    checkFirebaseMessaging();
    checkNotificationChannels();
    prefs.name("last_version").set("2.9.6");
    prefs.name(R.string.prefs_auto_update_asked).set(true);
  }

  void checkFirebaseMessaging() {
    // The guard flag is written before any other check, so this runs at most once, even when push
    // is off or Play services are missing.
    if (!prefs.name("push_checked_293").getBoolean(false)) {
      prefs.name("push_checked_293").set(true);
      boolean pushactivated = prefs.name(R.string.prefs_auto_update_push).getBoolean(true);
      if (!pushactivated) return;
      GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
      int error = apiAvailability.isGooglePlayServicesAvailable(this);
      // An outdated Play services install still counts as usable for subscribing to the topic.
      if (error == ConnectionResult.SUCCESS || error == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
        FirebaseMessaging.getInstance().subscribeToTopic("fetch_data");
        prefs.name(R.string.prefs_auto_update_push).set(true);
        Log.d("TAGX", "Firebase Push aktiviert");
      }
    }
  }

  /**
   * Runs only on Android O and later. Each channel is created only when no channel with that id
   * exists yet.
   */
  void checkNotificationChannels() {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
    NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    if (manager == null) return;
    boolean updatechannel = false;
    boolean livetickerchannel = false;
    List<NotificationChannel> channels = manager.getNotificationChannels();
    for (NotificationChannel channel : channels) {
      if (channel.getId().equals("Updates")) updatechannel = true;
      if (channel.getId().equals("Liveticker")) livetickerchannel = true;
    }

    if (updatechannel == false) {
      NotificationChannel c = new NotificationChannel("Updates", "Updates", NotificationManager.IMPORTANCE_HIGH);
      c.setDescription("Updates");
      c.setLightColor(0xFF0069B4);
      c.enableLights(true);
      manager.createNotificationChannel(c);
    }
    if (livetickerchannel == false) {
      NotificationChannel c = new NotificationChannel("Liveticker", "Liveticker", NotificationManager.IMPORTANCE_LOW);
      c.setDescription("1. FC Magdeburg Liveticker");
      manager.createNotificationChannel(c);
    }
  }

}
