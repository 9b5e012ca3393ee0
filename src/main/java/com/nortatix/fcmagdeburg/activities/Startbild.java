/*
 * Runs the launch screen: on each start it checks the stored last version and, when it does not
 * begin with "2.9", rebuilds the database tables and resets the last update time so data reloads.
 * A static updateState steers which step onCreate takes: 0 shows the changelog once per app
 * version, 4 goes straight to loading, and loadApp moves it to 5 while the main screen's launch is
 * pending. loadApp sends a broadcast to Broadcast, then opens StartFragment and finishes, either
 * at once or after a 2 s timer. The dialog classes and the UpdateHandler/UpdateThread pair route
 * button presses and update results back into loadApp.
 */
package com.nortatix.fcmagdeburg.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.nortatix.fcmagdeburg.FileOperations;
import com.nortatix.fcmagdeburg.R;
import com.nortatix.fcmagdeburg.UpdateService;
import com.nortatix.fcmagdeburg.database.SQLiteHelper;
import com.nortatix.fcmagdeburg.services.Broadcast;
import com.nortatix.fcmagdeburg.utils.PushUtils;
import com.nortatix.fcmagdeburg.views.myDialogFragment;

import java.lang.ref.WeakReference;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Timer;
import java.util.TimerTask;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class Startbild extends AppCompatActivity {
    /**
     * States kept in updateState; 0 is also the field's default, so a fresh process takes the
     * changelog path in onCreate. loadApp uses the literal 5 for a pending launch.
     */
    static final int STATUS_SHOW_CHANGELOG = 0;
    static final int STATUS_SHOW_UPDATEAUTOMATIC = 1;
    static final int STATUS_SHOW_UPDATENOWACTIVE = 3;
    static final int STATUS_SHOW_LOADING = 4;

    /**
     * Static so onDestroy can cancel the delayed launch that loadApp scheduled.
     */
    protected static Timer timer;
    private static int updateState;

    /**
     * Creates a 256-bit AES key through the platform KeyGenerator, fed by a freshly made
     * SecureRandom; throws if no AES provider is available.
     */
    public static SecretKey generateKey() throws NoSuchAlgorithmException {
        // Generate a 256-bit key
        final int outputKeyLength = 256;

        SecureRandom secureRandom = new SecureRandom();
        // Do *not* seed secureRandom! Automatically seeded from system entropy.
        KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
        keyGenerator.init(outputKeyLength, secureRandom);
        return keyGenerator.generateKey();
    }

    private static void showDialogChangeLog(Startbild act) {
        // Set before branching so that, if the activity is recreated while the changelog dialog is
        // open, onCreate calls loadApp instead of checking the version again.
        updateState = STATUS_SHOW_LOADING;
        String version_prefs = FileOperations.getPrefsString(act, act.getString(R.string.prefs_updated_from_version), "1.0.0");
        // The stored default of "1.0.0" means a first run shows the changelog unless app_version
        // is itself "1.0.0".
        if (!version_prefs.equals(act.getString(R.string.app_version))) {
            new showChangelogDialog().show(act.getSupportFragmentManager(), "");
        } else {
            loadApp(act);
        }
        // Written after the check, so the changelog appears only once for each new version string.
        FileOperations.setPrefsString(act, act.getString(R.string.prefs_updated_from_version), act.getString(R.string.app_version));
    }

    private static void showDialogUpdateAutomatic(Startbild act, PushUtils pUtils) {
        updateState = STATUS_SHOW_UPDATEAUTOMATIC;
        // The question is asked once: the asked flag is stored before the dialog shows, and either
        // flag being set skips it on later starts.
        if (FileOperations.getPrefsBoolean(act, act.getString(R.string.prefs_auto_update_asked), false) ||
                FileOperations.getPrefsBoolean(act, act.getString(R.string.prefs_auto_update_enabled), false)) {
            loadApp(act);
        } else {
            FileOperations.setPrefsBoolean(act, act.getString(R.string.prefs_auto_update_asked), true);
            new autoUpdateDialog().show(act.getSupportFragmentManager(), "");
        }
    }

    protected static void loadApp(final Startbild act) {
        // 5 marks a launch in progress; onDestroy cancels the timer only in this state.
        updateState = 5;
        // start background service
        act.sendBroadcast(new Intent(act, Broadcast.class));
        // The start screen is on by default; then the next screen opens after 2000 ms on the
        // Timer's own thread, otherwise right away.
        if (FileOperations.getPrefsBoolean(act, act.getString(R.string.prefs_show_startscreen), true)) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Reset to 0 so a later start of this activity takes the changelog path again.
                    updateState = STATUS_SHOW_CHANGELOG;
                    act.startActivity(new Intent(act, StartFragment.class));
                    act.finish();
                }

            }, 2000);
        } else {
            updateState = STATUS_SHOW_CHANGELOG;

            act.startActivity(new Intent(act, StartFragment.class));
            act.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_act_startbild);

        String app_version = "";
        try {
            // If the lookup fails, app_version stays "", which is stored below and makes the next
            // start rebuild the tables again, since "" does not start with "2.9".
            app_version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
        }

        String old_version = FileOperations.getPrefsString(this, "last_version", "");
        // True on a first run ("") and after an update from a version not beginning with "2.9"
        // (as in FCMagdeburg). It recreates the tables and sets the last update time to "0" to
        // force a reload.
        if (!old_version.startsWith("2.9")) {
            // ToDo: wenn neue Version veröffentlicht wird und keine Eventgetschichte usw davon betroffen sind, dann entfernen
            SQLiteHelper sql = new SQLiteHelper(this);
            sql.onCreate(sql.getWritableDatabase());
            // also wenn neue version veröffentlicht wird, dann ebenfalls für einmaligen reload
            // timestamp von der letzten update zeit auf 0 setzen.
            FileOperations.setPrefsString(this, getString(R.string.prefs_auto_update_last_update_time), "0");
            sql.close();
        }
        FileOperations.setPrefsString(this, "last_version", app_version);
        // The two checks run in this order: loadApp sets the state to 5, so the second test then
        // fails and no changelog follows a direct load.
        if (updateState == STATUS_SHOW_LOADING) {
            loadApp(this);
        }
        if (updateState == STATUS_SHOW_CHANGELOG) {
            showDialogChangeLog(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving before the start screen's delay ends cancels the launch of the main screen;
        // the next start loads again.
        if (isFinishing() && updateState == 5 && timer != null) {
            timer.cancel();
            updateState = STATUS_SHOW_CHANGELOG;
        }
    }

    /**
     * Dispatches on the looper of the thread that created it (the no-argument Handler
     * constructor): what 0 clears the last update time and starts an UpdateThread, what 1 calls
     * loadApp. The weak reference lets the activity be collected; once cleared, get() returns
     * null.
     */
    private static class UpdateHandler extends Handler {
        WeakReference<Startbild> mContext;

        public UpdateHandler(Startbild act) {
            mContext = new WeakReference<>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    // set time to 0 for doing update
                    FileOperations.setPrefsString(mContext.get(), mContext.get().getString(R.string.prefs_auto_update_last_update_time), "0");
                    // Passing this handler lets the thread report back with message 1 when the
                    // update is done.
                    new UpdateThread(mContext.get(), this).start();
                    break;
                }
                case 1: {
                    loadApp(mContext.get());
                    break;
                }

            }
        }
    }

    public static class UpdateThread extends Thread {
        WeakReference<FragmentActivity> mContext;
        myDialogFragment.MyDialog mUpdateDialog;
        UpdateHandler mUpdateHandler;

        public UpdateThread(FragmentActivity act, UpdateHandler updateHandler) {
            mContext = new WeakReference<FragmentActivity>(act);
            // The progress dialog is built and shown in the constructor, which runs on the
            // handler's thread before start(), not inside run().
            mUpdateDialog = myDialogFragment.createDialog(mContext.get(),
                    mContext.get().getString(R.string.update_dialog_title),
                    mContext.get().getString(R.string.update_dialog_text),
                    0, false);
            mUpdateDialog.show(mContext.get().getSupportFragmentManager(), null);
            mUpdateHandler = updateHandler;
        }


        public void run() {
            // State 3 marks an update running; onCreate acts on neither 3 nor 5.
            updateState = STATUS_SHOW_UPDATENOWACTIVE;

            UpdateService update = new UpdateService();
            update.update(mContext.get());

            // Failures while hiding the dialog are swallowed so they do not stop message 1 from
            // being sent and the app from loading.
            try {
                if (mUpdateDialog != null && mUpdateDialog.getShowsDialog()) {
                    mUpdateDialog.hide();
                }
            } catch (Exception e) {
            }
            mUpdateHandler.sendEmptyMessage(1);
        }
    }

    public static class autoUpdateDialog extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Retained and not cancelable, so the user must press a button; both buttons lead to
            // loadApp.
            setRetainInstance(true);
            setCancelable(false);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Automatisches Update aktivieren");
            builder.setMessage("Diese App bietet ein automatisches Datenupdate an. Damit bleibt die " +
                    "die App immer auf dem neuesten Stand und du wirst Benachrichtigt, sobald es neue " +
                    "Nachrichten oder Videobeiträge gibt. Der Datenverbrauch beträgt ungefähr 1MB " +
                    "pro Monat. Diese Option kann auch nachträglich in den ActEinstellungen verändert werden.\n\n" +
                    "Möchstes du das automatische Update aktivieren?");
            // Both answers only continue loading; neither changes a preference here.
            builder.setPositiveButton("Ja", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    loadApp((Startbild) getActivity());
                }
            });
            builder.setNegativeButton("Nein", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    loadApp((Startbild) getActivity());
                }
            });
            return builder.create();
        }
    }

    public static class getUpdateDialog extends DialogFragment {
        private UpdateHandler mUpdateHandler;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            setRetainInstance(true);
            setCancelable(false);
            mUpdateHandler = new UpdateHandler((Startbild) getActivity());
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Daten abrufen");
            builder.setMessage("Die App wird zum ersten mal gestartet oder die Datenbank wurde " +
                    "geleert. Soll ein Datenupdate durchgeführt werden?");
            // Yes asks the handler to reset the update time and run an update; No loads the app
            // without one.
            builder.setPositiveButton("Ja", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    mUpdateHandler.sendEmptyMessage(0);
                }
            });
            builder.setNegativeButton("Nein", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    mUpdateHandler.sendEmptyMessage(1);
                }
            });
            return builder.create();
        }
    }

    public static class showChangelogDialog extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            setRetainInstance(true);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            setCancelable(false);
            builder.setTitle(R.string.changelog_title);
            String changelog_text = getString(R.string.changelog_text)
                    .replace("*br", "<br />")
                    .replace("*head", "<b><u>")
                    .replace("*/head", "</u></b><br />")
                    .replace("*", "<br />*");
            // Html.fromHtml renders the tags built above into styled text.
            builder.setMessage(Html.fromHtml(changelog_text));
            builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    loadApp((Startbild) getActivity());
                }
            });
            return builder.create();
        }
    }
}
