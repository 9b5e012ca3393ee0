/*
 * Reuses the incoming intent with all its extras and only replaces its target component with this
 * package's FcmListenerService. The log calls just trace each step.
 */
package com.nortatix.fcmagdeburg.services;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.nortatix.fcmagdeburg.utils.Logs;

/**
 * Forwards the broadcast to FcmListenerService while WakefulBroadcastReceiver holds a wake lock.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logs.l(this, context.getPackageName());
        Logs.l(this, FcmListenerService.class.getName());
        ComponentName comp = new ComponentName(context.getPackageName(), FcmListenerService.class.getName());
        Logs.l(this, "startservice");
        startWakefulService(context, intent.setComponent(comp));
        Logs.l(this, "code ok");
        // RESULT_OK tells the sender of an ordered broadcast that the message was handled.
        setResultCode(Activity.RESULT_OK);
    }
}
