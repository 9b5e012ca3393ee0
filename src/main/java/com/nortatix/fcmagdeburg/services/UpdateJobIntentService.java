/*
 * Runs a data update off the main thread through JobIntentService. It first sets the should-update
 * preference, then calls UpdateService.updateEx with the application context.
 */
package com.nortatix.fcmagdeburg.services;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.nortatix.fcmagdeburg.Preferences;
import com.nortatix.fcmagdeburg.R;
import com.nortatix.fcmagdeburg.UpdateService;

public class UpdateJobIntentService extends JobIntentService {
    /**
     * JobIntentService needs the same job ID on every enqueueWork call for this class.
     */
    static final int JOB_ID = 1000;

    static void enqueueWork(Context context) {
        enqueueWork(context, UpdateJobIntentService.class, JOB_ID, new Intent());
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        Preferences.with(this).name(R.string.prefs_should_update).set(true);
        new UpdateService().updateEx(getApplicationContext());
    }

}
