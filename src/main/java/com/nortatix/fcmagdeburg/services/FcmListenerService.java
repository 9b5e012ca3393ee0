/*
 * Handles incoming push messages. It reads the new-news and new-video counts from the message data
 * and adds them to the running totals kept in Preferences. When the message itself reports
 * anything new, it shows one notification listing both totals. A message of type "fetch_data" also
 * queues a background data update through UpdateJobIntentService, whether or not a notification
 * was shown.
 */
package com.nortatix.fcmagdeburg.services;

import android.app.PendingIntent;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.nortatix.fcmagdeburg.Preferences;
import com.nortatix.fcmagdeburg.R;
import com.nortatix.fcmagdeburg.activities.StartFragment;
import com.nortatix.fcmagdeburg.utils.Utils;

import java.util.Map;

public class FcmListenerService extends FirebaseMessagingService {
    public FcmListenerService() {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Preferences prefs = Preferences.with(getApplicationContext());
        boolean show = false;
        Map<String, String> data = remoteMessage.getData();
        String type = data.get("type");
        int art = 0;
        int video = 0;
        // A count that fails to parse stays 0; the other is still read.
        try {
            art = Integer.parseInt(data.get("news"));
        } catch ( Exception ignore ) {

        }
        try {
            video = Integer.parseInt(data.get("videos"));
        } catch ( Exception ignore ) {

        }
        // show depends only on this message's counts, not on the stored totals. With a stored news
        // total of 3 and a message carrying 0 news and 0 videos, the total stays 3 and no
        // notification appears.
        show = (art + video) > 0;

        String sNews = null;
        String sVideo = null;

        // The totals accumulate across messages. A stored 2 plus a message's 1 stores 3, and the
        // text reads "3 neue Presseartikel verfügbar". A total of 0 leaves its string null.
        art = art + Preferences.with(getApplicationContext()).name(R.string.prefs_count_news).getInt(0);
        prefs.name(R.string.prefs_count_news).set(art);
        if (art > 0) {
            sNews = String.format("%s %s Presseartikel verfügbar",art, art == 1 ? "neuer" : "neue");
        }
        video = video + Preferences.with(getApplicationContext()).name(R.string.prefs_count_videos).getInt(0);
        prefs.name(R.string.prefs_count_videos).set(video);
        if (video > 0) {
            sVideo = String.format("%s %s Video%s verfügbar",video, video == 1 ? "neues" : "neue", video == 1 ? "" : "s");
        }

        if (show) {
            NotificationCompat.Builder builder = Utils.createNotification(getApplicationContext(),"1. FC Magdeburg",new String[]{sNews, sVideo},"Updates");
            // The flags bring an existing StartFragment to the top instead of stacking another
            // copy, and the "id" extra 1 tells it which content was requested.
            PendingIntent resultPendingIntent = PendingIntent.getActivity(getApplicationContext(), 1, new Intent(this, StartFragment.class).putExtra("id", 1).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP), 0);
            builder.setContentIntent(resultPendingIntent);
            Utils.showNotification(getApplicationContext(),builder,1);
        }
        if ("fetch_data".equals(type)) {
            UpdateJobIntentService.enqueueWork(getApplicationContext());
        }

    }

}
