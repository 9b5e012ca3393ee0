/*
 * A settings screen built from R.xml.preferences, with click handlers for a changelog dialog,
 * wiping the local database and choosing an external video player. Static fields snapshot the
 * auto-update switch and interval on first creation. onPause, when the screen is finishing,
 * compares the current values with that snapshot. If either changed, it records whether the
 * interval changed and broadcasts to Broadcast. Because the snapshot is static and guarded by
 * firstRun, it survives recreation of the activity and is retaken only after a finishing pause.
 */
package com.nortatix.fcmagdeburg.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.text.Html;
import android.util.Log;

import com.nortatix.fcmagdeburg.FileOperations;
import com.nortatix.fcmagdeburg.R;
import com.nortatix.fcmagdeburg.database.SQLiteHelper;
import com.nortatix.fcmagdeburg.services.Broadcast;

import java.util.List;

public class ActEinstellungen extends PreferenceActivity {

    /**
     * Values as they stood when the screen was first opened; the defaults match those used when
     * rereading the preferences in onPause.
     */
    private static String auto_update_time_old = "30";
    private static Boolean auto_update_old = false;
    /**
     * True until the snapshot is taken; onPause resets it when finishing, so the next visit
     * snapshots again.
     */
    private static Boolean firstRun = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (firstRun) {
                auto_update_old = FileOperations.getPrefsBoolean(this, getString(R.string.prefs_auto_update_enabled), false);
                auto_update_time_old = FileOperations.getPrefsString(this, getString(R.string.prefs_auto_update_time), "30");
                firstRun = false;
            }

            // Seeds an empty sound-file preference with the system default notification sound URI,
            // so it holds a concrete URI from the first visit on.
            if (FileOperations.getPrefsString(getApplicationContext(), getString(R.string.prefs_auto_update_sound_file), "").isEmpty()) {
                FileOperations.setPrefsString(getApplicationContext(), getString(R.string.prefs_auto_update_sound_file), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString());
            }
            addPreferencesFromResource(R.xml.preferences);

            final Context context = this;


            // Shows the changelog string, rendered from HTML, in a cancelable dialog.
            findPreference("changelog").setOnPreferenceClickListener(
                    new Preference.OnPreferenceClickListener() {
                        public boolean onPreferenceClick(Preference preference) {

                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle("Changelog");
                            builder.setMessage(Html.fromHtml(getString(R.string.changelog_text)));
                            builder.setCancelable(true);
                            builder.create();
                            builder.show();
                            return true;
                        }
                    });

            // Sets the last update time to "0" both before and after running the helper's onCreate
            // on the writable database, so the next update requests data from time 0.
            findPreference(getString(R.string.prefs_clear_database)).setOnPreferenceClickListener(
                    new Preference.OnPreferenceClickListener() {
                        public boolean onPreferenceClick(Preference preference) {

                            FileOperations.setPrefsString(context, getString(R.string.prefs_auto_update_last_update_time), "0");
                            SQLiteHelper db = new SQLiteHelper(context);
                            db.onCreate(db.getWritableDatabase());
                            db.close();
                            FileOperations.setPrefsString(context, getString(R.string.prefs_auto_update_last_update_time), "0");

                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle("Datenbank wurde geleert");
                            builder.setMessage("Die Datenbank wurde erfolgreich geleert.");
                            builder.setCancelable(true);
                            builder.create();
                            builder.show();
                            return true;
                        }
                    });

            findPreference(getString(R.string.prefs_use_own_videoplayer_button)).setOnPreferenceClickListener(
                    new Preference.OnPreferenceClickListener() {
                        public boolean onPreferenceClick(final Preference preference) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setType("video/*");
                            PackageManager packageManager = getPackageManager();
                            final List<ResolveInfo> pkgAppsList = packageManager.queryIntentActivities(intent, 0);

                            final String[] items = new String[pkgAppsList.size()];
                            int i = 0;
                            for (ResolveInfo info : pkgAppsList) {
                                items[i] = (String) getPackageManager().getApplicationLabel(info.activityInfo.applicationInfo);
                                i++;
                            }
                            AlertDialog.Builder builder = new AlertDialog.Builder(ActEinstellungen.this);
                            builder.setTitle("Waehle einen Player");
                            builder.setItems(items, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    preference.setSummary(items[which]);
                                    FileOperations.setPrefsString(getApplicationContext(), getString(R.string.prefs_use_own_videoplayer_name), items[which]);
                                    FileOperations.setPrefsString(getApplicationContext(), getString(R.string.prefs_use_own_videoplayer_intent), pkgAppsList.get(which).activityInfo.applicationInfo.processName);
                                }
                            });

                            AlertDialog alert = builder.create();
                            alert.show();

                            return true;
                        }
                    });

            // Without the push-capable flag, the push entry is disabled with an explanation. The
            // auto-update switch loses its dependency so it stays usable on its own.
            boolean googlePlay = FileOperations.getPrefsBoolean(getApplicationContext(), getString(R.string.prefs_auto_update_push_can_use), false);
            if (!googlePlay) {
                final Preference pushPreference = findPreference(getString(R.string.prefs_auto_update_push));
                pushPreference.setEnabled(false);
                pushPreference.setSelectable(false);
                pushPreference.setShouldDisableView(true);
                pushPreference.setSummary("Nicht verfügbar. Ab Android 3.0 mit Google Apps.");

                Preference notify = findPreference(getString(R.string.prefs_auto_update_enabled));
                notify.setDependency(null);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Only a finishing pause compares settings, so rotating or leaving the screen temporarily
     * sends nothing. Example: switching auto-update from off to on with the interval still "30"
     * stores timer_updated false and still broadcasts; changing only "30" to "60" stores true.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (isFinishing()) {
            Boolean new_auto_update = FileOperations.getPrefsBoolean(this, getString(R.string.prefs_auto_update_enabled), false);
            String new_auto_update_time = FileOperations.getPrefsString(this, getString(R.string.prefs_auto_update_time), "30");
            Log.e("fcmapp", "fcmapp auto update: " + FileOperations.getPrefsBoolean(this, getString(R.string.prefs_auto_update_enabled), false));
            if (!new_auto_update.equals(auto_update_old) || !new_auto_update_time.equals(auto_update_time_old)) {
                FileOperations.setPrefsBoolean(this, getString(R.string.prefs_auto_update_timer_updated), !new_auto_update_time.equals(auto_update_time_old));
                this.sendBroadcast(new Intent(this, Broadcast.class));
            }
            firstRun = true;
        }
    }
}
