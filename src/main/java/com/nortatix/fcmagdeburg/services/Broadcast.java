/*
 * Re-arms or cancels the repeating alarm that starts UpdateService, depending on the auto-update
 * preference. When auto-update is enabled, it keeps the stored next-update time unless that time
 * has passed or the timer-updated flag is set. In those cases FileOperations.calcNextUpdateRTC
 * supplies a new time. The time is then stored, the inexact repeating alarm is scheduled from it,
 * and the flag is cleared.
 */
package com.nortatix.fcmagdeburg.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nortatix.fcmagdeburg.FileOperations;
import com.nortatix.fcmagdeburg.R;
import com.nortatix.fcmagdeburg.UpdateService;

public class Broadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent serviceIntent = new Intent("com.nortatix.fcmagdeburg.UpdateService");
        serviceIntent.setClass(context, UpdateService.class);
        // Both branches build the same intent with request code 0, so they get an equal
        // PendingIntent and cancel removes the alarm that this receiver set.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, serviceIntent, 0);
        if (FileOperations.getPrefsBoolean(context, context.getString(R.string.prefs_auto_update_enabled), false)) {
            // The interval is stored as a string of minutes, with "30" as the default. Thirty
            // minutes gives a repeat period of 30 * 60 * 1000 + 1 = 1800001 ms.
            Long updateInterval = Long.valueOf(FileOperations.getPrefsString(context, context.getString(R.string.prefs_auto_update_time), "30"));
            Long nextUpdate = FileOperations.getPrefsLong(context, context.getString(R.string.prefs_auto_update_next_update), 0L);

            if (FileOperations.getPrefsBoolean(context, context.getString(R.string.prefs_auto_update_timer_updated), false) || nextUpdate <= System.currentTimeMillis()) {
                nextUpdate = FileOperations.calcNextUpdateRTC(context);
            }
            FileOperations.setPrefsLong(context, context.getString(R.string.prefs_auto_update_next_update), nextUpdate);
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).setInexactRepeating(AlarmManager.RTC_WAKEUP, nextUpdate, ((updateInterval * 60) * 1000) + 1L, pendingIntent);
            FileOperations.setPrefsBoolean(context, context.getString(R.string.prefs_auto_update_timer_updated), false);
        } else
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent);
    }

}
