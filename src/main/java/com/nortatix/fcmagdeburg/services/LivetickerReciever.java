/*
 * Relays any broadcast it receives as an in-process local broadcast with the action
 * "livetickerupdatedata", so receivers registered with LocalBroadcastManager can refresh their
 * liveticker data.
 */
package com.nortatix.fcmagdeburg.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class LivetickerReciever extends BroadcastReceiver {
    public LivetickerReciever() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("livetickerupdatedata"));
    }
}
