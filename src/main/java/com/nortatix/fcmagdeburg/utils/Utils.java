/*
 * Builds and posts status-bar notifications. createNotification joins the message lines into one
 * text and sets the colour, icon, lights, big-text style and title. It adds a sound at most once
 * every 60 seconds, and never when silent is set. showNotification then builds the Builder and
 * posts it under the caller's ID. The throttle time is kept in the preference
 * prefs_auto_update_sound_file_last_played, so it holds across calls and app restarts.
 */
package com.nortatix.fcmagdeburg.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.nortatix.fcmagdeburg.FileOperations;
import com.nortatix.fcmagdeburg.R;

/**
 * Diverse Hilfsmethoden
 */
public class Utils {

    /**
     * Benachrichtigung erzeugen
     * @param context Kontext
     * @param contentTitle Titel
     * @param text Nachricht
     * @param channel Channel
     * @return Builder
     */

    public static NotificationCompat.Builder createNotification(final Context context, final String contentTitle, String[] text, final String channel) {
    	// Delegates with silent set to false, so the sound throttle and sound preferences apply.
    	return createNotification(context, contentTitle, text, channel, false);   
    }
    
    
    /**
     * silent is unboxed in the throttle check, so passing null throws a NullPointerException.
     */
    public static NotificationCompat.Builder createNotification(final Context context, final String contentTitle, String[] text, final String channel, Boolean silent) {
        // A default of 0 means the first call ever always passes the 60-second check, because any
        // current epoch-second value minus 60 is at least 0.
        long lastPlayed = FileOperations.getPrefsLong(context,"prefs_auto_update_sound_file_last_played",0L);
        // Seconds, not milliseconds, to match the value stored in the same preference.
        long ts = System.currentTimeMillis() / 1000;

        String textFormated = "";

        // Benachrichtigungstext aus übergebenem Array zusammenstellen (Zeilenumbruch einfügen)
        for(String line : text) {
            // Null entries are skipped, so an empty or all-null array gives an empty text.
            if(line==null) continue;
            // A separator is added only between lines: {"A", null, "B"} becomes "A\r\nB".
            textFormated = textFormated+((textFormated.length()>0) ? "\r\n"+line : line);
        }

        // Builder erzeugen
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, channel);
        mBuilder.setColor(context.getResources().getColor(R.color.colorPrimary));
        mBuilder.setSmallIcon(R.drawable.notification_logo);

        // Ton höchstens einmal pro Minute abspielen (nicht bei silent)
        if(ts - 60 >= lastPlayed && !silent) {
            // The time is recorded before the sound preference is checked, so a passing call
            // starts a new 60-second window even when sound is switched off.
            FileOperations.setPrefsLong(context,"prefs_auto_update_sound_file_last_played",ts);
            // Sound is on unless the user has turned it off.
            if(FileOperations.getPrefsBoolean(context,context.getString(R.string.prefs_auto_update_sound),true)) {
                String sound = FileOperations.getPrefsString(context, "prefs_auto_update_sound_file", null);
                // A stored sound URI string takes priority; without one, the system default
                // notification tone is used.
                if(sound!=null) mBuilder.setSound(Uri.parse(sound));
                else mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));


            }
        }

        final int colorArgb = 0xFF0069B4;
        // The LED is on for 300 ms and off for 100 ms.
        mBuilder.setLights(colorArgb, 300, 100);

        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(textFormated);
        style.setBigContentTitle(contentTitle);
        mBuilder.setStyle(style);

        // Re-posting under the same ID updates the notification without alerting again.
        mBuilder.setOnlyAlertOnce(true);


        // Titel
        mBuilder.setContentTitle(contentTitle);

        // Nachricht
        mBuilder.setContentText(textFormated);

        // Builder zurückgeben
        return mBuilder;

    }

    /**
     * Benachrichtigung anzeigen
     * @param context Kontext
     * @param mBuilder Builder
     * @param uniqueID uniqueID
     */

    public static void showNotification(final Context context, NotificationCompat.Builder mBuilder, int uniqueID) {
        // Without a context nothing is posted and no error is raised.
        if(context==null) return;
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Posting with an ID already in use replaces that notification.
        mNotificationManager.notify(uniqueID, mBuilder.build());
    }

}
