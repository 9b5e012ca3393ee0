/*
 * Builds the settings screen from R.xml.preferences and attaches click and change listeners to the
 * preferences found in it. Nested PreferenceScreens are opened by onNavigateToScreen, which pushes
 * the current screen onto screenList; a back listener registered on the host activity pops that
 * stack. The auto-update values read when the preferences are created are compared in onPause,
 * which then signals the Broadcast receiver and syncs the Firebase "data" topic. Choosing a
 * notification sound opens the system ringtone picker in onPreferenceTreeClick, and
 * onActivityResult stores the picked URI as a string.
 */
package com.nortatix.fcmagdeburg.other;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;
import androidx.preference.TwoStatePreference;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.messaging.FirebaseMessaging;
import com.nortatix.fcmagdeburg.FileOperations;
import com.nortatix.fcmagdeburg.FragmentEditor;
import com.nortatix.fcmagdeburg.Preferences;
import com.nortatix.fcmagdeburg.R;
import com.nortatix.fcmagdeburg.activities.BaseActivity;
import com.nortatix.fcmagdeburg.activities.IntroActivity;
import com.nortatix.fcmagdeburg.activities.StartFragment;
import com.nortatix.fcmagdeburg.database.SQLiteHelper;
import com.nortatix.fcmagdeburg.services.Broadcast;

import java.util.ArrayList;
import java.util.List;

/***
 * Einstellungs-Fragment
 */
public class Einstellungen extends PreferenceFragmentCompat {
    /**
     * Matches the ringtone picker's result in onActivityResult to the request made in
     * onPreferenceTreeClick.
     */
    private static int REQUEST_CODE_ALERT_RINGTONE = 1;
    /**
     * Snapshots of the stored auto-update flag and interval, taken in onCreatePreferences; onPause
     * compares them with the current values.
     */
    private boolean auto_update_old;
    private String auto_update_time_old;
    /**
     * Stack of the screens left through onNavigateToScreen; the back listener pops its last entry.
     */
    ArrayList<PreferenceScreen> screenList = new ArrayList<>();

    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Every setup step runs inside a catch that swallows any exception, so a failure partway
        // through leaves the listeners after it unregistered.
        try {
            // The host must be a BaseActivity; any other host fails the cast, and that failure
            // ends setup in the catch.
            BaseActivity activity = (BaseActivity) getActivity();
            activity.getToolbar().getMenu().clear();

            // The snapshots are read from stored preferences before the XML is added. "30" is the
            // interval fallback, and onPause uses the same fallback.
            auto_update_old = FileOperations.getPrefsBoolean(getContext(), getString(R.string.prefs_auto_update_enabled), false);
            auto_update_time_old = FileOperations.getPrefsString(getContext(), getString(R.string.prefs_auto_update_time), "30");

            addPreferencesFromResource(R.xml.preferences);

            final SwitchPreference prefPrefAutoUpdatePush = this.findPreference(getString(R.string.prefs_auto_update_push));
            final SwitchPreference prefPrefAutoUpdateEnabled = this.findPreference(getString(R.string.prefs_auto_update_enabled));

            Preference clearDatabase = findPreference(getString(R.string.prefs_clear_database));
            Preference useOwnVideoplayer = findPreference(getString(R.string.prefs_use_own_videoplayer_button));
            // This preference is looked up by a literal key rather than a string resource, and it
            // must be a SwitchPreference for the cast to succeed.
            final TwoStatePreference prefForumSwitchUseTapatalk = (SwitchPreference) findPreference("prefs_forum_switch_use_tapatalk");
            final PreferenceCategory prefForumCatWebview = findPreference("prefs_forum_cat_webview");
            final PreferenceCategory prefForumCatTapatalk = findPreference("prefs_forum_cat_tapatalk");

            final Preference prefPrefSpenden = findPreference(getString(R.string.prefs_spende));
            final Preference prefPrefFancardAgb = findPreference(getString(R.string.prefs_fancard_about_agb));
            final Preference prefPrefFancardImpressum = findPreference(getString(R.string.prefs_fancard_about_impressum));

            // Button zum anzeigen der Spendenrubrik
            if(prefPrefSpenden != null) {
                prefPrefSpenden.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // The donation fragment is opened only when the host is StartFragment; any
                        // other host gets a toast instead.
                        if(getActivity() instanceof StartFragment) {
                            FragmentEditor.with(getActivity())
                                    .setFragment(Spende.class)
                                    .add();
                        }else{
                            Toast.makeText(getActivity(), "Nicht über FanCard erreichbar.", Toast.LENGTH_LONG).show();
                        }
                        return true;
                    }
                });
            }

            // Event beim showIntro-Button
            Preference showIntro = findPreference("show_intro");
            // Back presses are consumed only while screenList holds an entry. When the stack is
            // empty, returning false leaves back handling to the activity.
            activity.addOnBackPressedListener(new BaseActivity.OnBackPressedListener() {
                @Override
                public boolean OnBackPressed() {
                    if(screenList.size() > 0) {
                        // Leaving the screen keyed "screen_data" with both the push and the timed
                        // updater unchecked shows a notice, but navigation back still happens.
                        if(getPreferenceScreen().getKey() != null && getPreferenceScreen().getKey().equals("screen_data")) {
                            if(prefPrefAutoUpdatePush != null && prefPrefAutoUpdateEnabled != null) {
                                if(prefPrefAutoUpdatePush.isChecked() == false && prefPrefAutoUpdateEnabled.isChecked() == false) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                    builder.setTitle("Hinweis").setMessage("Du hast beide Updater deaktivert. Damit musst du selber die App aktuell halten.").setPositiveButton("Ok", null);
                                    AlertDialog dialog = builder.create();
                                    dialog.show();
                                }
                            }
                        }
                        // Restores the screen that was current before the last onNavigateToScreen.
                        // For example, root → screen_data pushes root, and back pops root again.
                        setPreferenceScreen(screenList.remove(screenList.size() - 1));
                        return true;
                    }

                    return false;
                }
            });

            if (showIntro != null) {
                showIntro.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // Erster Start nicht mehr anzeigen
                        Preferences.with(getContext())
                                .name("is_first_launch")
                                .set(false);

                        // Intro erneut starten
                        startActivity(new Intent(getActivity(), IntroActivity.class).putExtra("started_by_preference", true));
                        return true;
                    }
                });
            }

            if (clearDatabase != null) {
                clearDatabase.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // The last-update time is reset to "0" both before and after the database
                        // reset.
                        FileOperations.setPrefsString(getContext(), getString(R.string.prefs_auto_update_last_update_time), "0");
                        SQLiteHelper db = new SQLiteHelper(getContext());

                        // Calls the helper's onCreate directly on the writable database, then
                        // closes the helper; the dialog reports the database as emptied.
                        db.onCreate(db.getWritableDatabase());
                        db.close();

                        FileOperations.setPrefsString(getContext(), getString(R.string.prefs_auto_update_last_update_time), "0");

                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setTitle("Datenbank wurde geleert");
                        builder.setMessage("Die Datenbank wurde erfolgreich geleert.");
                        builder.setCancelable(true);
                        AlertDialog alert = builder.create();
                        alert.show();

                        return true;
                    }
                });
            }

            if(useOwnVideoplayer != null) {
                // The summary shows the stored player name, or the default text when no player
                // name is stored.
                useOwnVideoplayer.setSummary(Preferences.with(getContext())
                        .name(R.string.prefs_use_own_videoplayer_name)
                        .getString("Beim Start des Videos wählen."));
                useOwnVideoplayer.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    public boolean onPreferenceClick(final Preference preference) {
                        final Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setType("video/*");


                        PackageManager pm = getContext().getPackageManager();

                        final List<ResolveInfo> pkgAppsList = pm.queryIntentActivities(intent, 0);

                        // Slot 0 is the "choose at start" entry, so each app at list index k sits
                        // at items[k+1]. With two players, items has length 3, and which=2 maps to
                        // pkgAppsList.get(1).
                        String[] items = new String[pkgAppsList.size() + 1];
                        items[0] = "Beim Start wählen";

                        int i = 0;
                        for (ResolveInfo app: pkgAppsList) {
                            // getApplicationLabel returns a CharSequence, which is cast to String
                            // here.
                            items[++i] = (String) getContext().getPackageManager().getApplicationLabel(app.activityInfo.applicationInfo);
                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setTitle("Waehle einen Player");
                        builder.setItems(items, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface di, int which) {
                                // Choosing slot 0 deletes both the stored player name and the
                                // stored player value, which brings back the default summary.
                                if(which == 0) {
                                    preference.setSummary("Beim Start des Videos wählen.");
                                    Preferences.with(getContext())
                                            .name(R.string.prefs_use_own_videoplayer_name)
                                            .del();
                                    Preferences.with(getContext())
                                            .name(R.string.prefs_use_own_videoplayer_intent)
                                            .del();
                                }else {
                                    preference.setSummary(items[which]);
                                    Preferences.with(getContext())
                                            .name(R.string.prefs_use_own_videoplayer_name)
                                            .set(items[which]);
                                    Preferences.with(getContext())
                                            .name(R.string.prefs_use_own_videoplayer_intent)
                                            .set(pkgAppsList.get(which-1).activityInfo.applicationInfo.processName);
                                }
                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();


                        return true;
                    }
                });
            }

            if(prefForumSwitchUseTapatalk != null && prefForumCatWebview != null && prefForumCatTapatalk != null) {
                // The stored switch value decides which forum category is enabled: exactly one of
                // the two categories is active.
                boolean state = Preferences.with(getContext()).name("prefs_forum_switch_use_tapatalk").getBoolean(false);
                prefForumCatWebview.setEnabled(!state);
                prefForumCatTapatalk.setEnabled(state);

                prefForumSwitchUseTapatalk.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        // For a two-state preference, newValue is a Boolean; returning true lets
                        // the switch persist the change.
                        prefForumCatWebview.setEnabled(!((boolean) newValue));
                        prefForumCatTapatalk.setEnabled((boolean) newValue);
                        return true;
                    }
                });
            }

            // Prüfen, ob Push Notifications überhaupt möglich sind
            if(prefPrefAutoUpdatePush != null) {
                // Whichever way the push switch is toggled, this listener unchecks the timed
                // auto-updater, because it ignores newValue.
                prefPrefAutoUpdatePush.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    // Deaktiviere den Auto-Updater
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        prefPrefAutoUpdateEnabled.setChecked(false);
                        return true;
                    }
                });

                // Any result other than SUCCESS or SERVICE_VERSION_UPDATE_REQUIRED disables the
                // push switch. In that case the listener also unsubscribes from the "data" topic,
                // but only when the auto-update switch was found. An outdated service only changes
                // the summary text.
                int error = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getContext());
                if(error != ConnectionResult.SUCCESS && error != ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
                    if(prefPrefAutoUpdateEnabled != null) {
                        prefPrefAutoUpdatePush.setEnabled(false);
                        prefPrefAutoUpdatePush.setSelectable(false);
                        prefPrefAutoUpdatePush.setShouldDisableView(true);

                        prefPrefAutoUpdatePush.setSummary("Nicht verfügbar. Kein Google Play Service vorhanden oder nicht nutzbar.");
                        // Detaches the auto-update switch from any dependency, so the disabled
                        // push switch no longer controls whether it is enabled.
                        prefPrefAutoUpdateEnabled.setDependency(null);

                        FirebaseMessaging.getInstance().unsubscribeFromTopic("data");
                    }
                } else if(error == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
                    prefPrefAutoUpdatePush.setSummary("Google Play Service veraltet, Push kann unter Umständen nicht funktionieren.");
                }
            }

            if(prefPrefFancardAgb != null) {
                prefPrefFancardAgb.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // Außerhalb der Applikation öffnen
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        // The URL is opened in an external app. When no activity can handle the
                        // intent, a toast is shown instead of letting the call fail.
                        intent.setData(Uri.parse(getString(R.string.prefs_fancard_url_about_agb)));
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(getActivity(), "Keine Anwendung gefunden", Toast.LENGTH_SHORT).show();
                        }
                        return true;
                    }
                });
            }

            if(prefPrefFancardImpressum != null) {
                prefPrefFancardImpressum.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // Außerhalb der Applikation öffnen
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        // This follows the same external-open pattern as the terms link, but uses
                        // the imprint URL resource.
                        intent.setData(Uri.parse(getString(R.string.prefs_fancard_url_about_impressum)));
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(getActivity(), "Keine Anwendung gefunden", Toast.LENGTH_SHORT).show();
                        }
                        return true;
                    }
                });
            }
        }catch(Exception e) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // The current values are read with the same fallbacks as the snapshots, so an unset
        // preference counts as unchanged.
        Boolean b_auto_update = FileOperations.getPrefsBoolean(getContext(), getString(R.string.prefs_auto_update_enabled), false);
        String auto_update_time = FileOperations.getPrefsString(getContext(), getString(R.string.prefs_auto_update_time), "30");

        Log.e("fcmapp", "fcmapp auto update: " + FileOperations.getPrefsBoolean(getContext(), getString(R.string.prefs_auto_update_enabled), false));

        // A change to either value sends an intent to Broadcast. The "timer updated" flag is true
        // only when the interval changed. For example, if the updater goes from off to on while
        // the interval stays at "30", the flag is false and the broadcast is still sent.
        if(!b_auto_update.equals(auto_update_old) || !auto_update_time.equals(auto_update_time_old)) {
            FileOperations.setPrefsBoolean(getContext(), getString(R.string.prefs_auto_update_timer_updated), !auto_update_time.equals(auto_update_time_old)); // Zeiten unerschiedlich?
            getActivity().sendBroadcast(new Intent(getContext(), Broadcast.class));
        }

        // After this, the "data" topic subscription is active only when the push switch exists and
        // is checked; in every other case the code unsubscribes.
        TwoStatePreference p = ((SwitchPreference)findPreference(getString(R.string.prefs_auto_update_push)));
        if(p != null) {
            if (p.isChecked()) {
                FirebaseMessaging.getInstance().subscribeToTopic("data");
            } else {
                FirebaseMessaging.getInstance().unsubscribeFromTopic("data");
            }
        } else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("data");
        }

        // When the own-video-player flag is set, video autoplay is forced off each time the
        // fragment pauses.
        if(FileOperations.getPrefsBoolean(getContext(), getString(R.string.prefs_use_own_videoplayer), false) == true) {
            // Autoplay deaktivieren
            FileOperations.setPrefsBoolean(getContext(), getString(R.string.prefs_video_autoplay), false);
        }
    }

    public void onNavigateToScreen(PreferenceScreen preferenceScreen) {
        // The current screen is pushed first so that the back listener can return to it.
        screenList.add(getPreferenceScreen());
        setPreferenceScreen(preferenceScreen);
    }

    public boolean onPreferenceTreeClick(Preference preference) {
        // Only the notification-sound key is intercepted; any other preference is handled by the
        // superclass.
        if (preference.hasKey() && preference.getKey().equals( getString(R.string.prefs_auto_update_sound_file))) {
            Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, Settings.System.DEFAULT_NOTIFICATION_URI);

            // The stored value selects the picker's preselection. An empty string means silent and
            // is passed as a null existing URI, null means the system default notification sound,
            // and any other value is parsed as a URI.
            String existingValue = getRingtonePreferenceValue();
            if (existingValue != null) {
                if (existingValue.length() == 0) {
                    // Select "Silent"
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, (Uri) null);
                } else {
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(existingValue));
                }
            } else {
                // No ringtone has been selected, set to the default
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Settings.System.DEFAULT_NOTIFICATION_URI);
            }
            try {
                // If the picker cannot be started, a snackbar is shown, but only while the
                // fragment has a view.
                startActivityForResult(intent, REQUEST_CODE_ALERT_RINGTONE);
            }catch(Exception e) {
                if (getView() != null) {
                    Snackbar.make(getView(), "Keine App für das festlegen des Klingeltons gefunden", Snackbar.LENGTH_LONG).show();
                }
            }
            return true;
        } else {
            return super.onPreferenceTreeClick(preference);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The result is handled whenever the request code matches and the intent is non-null;
        // resultCode is not checked.
        if (requestCode == REQUEST_CODE_ALERT_RINGTONE && intent != null) {
            Uri ringtone = intent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            if (ringtone != null) {
                // A null picked URI is stored as "", which onPreferenceTreeClick reads back as the
                // silent choice.
                setRingtonPreferenceValue(ringtone.toString());
            } else {
                // "Silent" was selected
                setRingtonPreferenceValue("");
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    private String getRingtonePreferenceValue() {
        // The fallback is the system notification sound URI, used when no sound has been stored.
        return FileOperations.getPrefsString(getContext(), getString(R.string.prefs_auto_update_sound_file), "content://settings/system/notification_sound");
    }

    private void setRingtonPreferenceValue(String value) {
        FileOperations.setPrefsString(getContext(), getString(R.string.prefs_auto_update_sound_file), value);
    }
}
