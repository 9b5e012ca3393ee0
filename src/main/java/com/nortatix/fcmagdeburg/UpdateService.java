/*
 * Downloads incremental club data as JSON and writes it through the app's content provider, then
 * posts notifications for new press articles and reports. onStartCommand starts run on a new
 * thread unless a static flag guarded by sLock shows one is already running. run calls updateEx,
 * notifies, stores the next update time and stops the service. The static update*Json helpers turn
 * one array of row arrays into ContentValues: news and video rows are appended, and game days,
 * tables and schedule are replaced when their input is non-empty.
 */
package com.nortatix.fcmagdeburg;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.nortatix.fcmagdeburg.activities.StartFragment;
import com.nortatix.fcmagdeburg.database.Storage;

import org.json.JSONArray;
import org.json.JSONException;

public class UpdateService extends Service implements Runnable {

    /**
     * Shared by all instances in the process. sThreadRunning is read and written only inside
     * synchronized(sLock), so two start commands cannot both launch a worker thread.
     */
    private static Object sLock = new Object();
    private static boolean sThreadRunning = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Appends one row per inner array, mapping positions to NEWS_FIELD_NAMES, and returns the
     * count reported by bulkInsert. Existing rows are never deleted here. A non-array element
     * throws JSONException before anything is inserted.
     */
    public static int updateNewsJson(JSONArray jsonArray, Context context) throws JSONException {
        ContentValues[] entrys = new ContentValues[jsonArray.length()];
        for (int count = 0; count < jsonArray.length(); count++) {
            JSONArray innerarray = jsonArray.getJSONArray(count);
            entrys[count] = Storage.createContentValues(innerarray, Storage.NEWS_FIELD_NAMES);
        }
        return context.getContentResolver().bulkInsert(Uri.parse(MyContentProvider.NEWS_URI), entrys);
    }

    /**
     * Works like updateNewsJson, but for video rows via FCMTV_JSON_FIELD_NAMES and VIDEO_URI.
     */
    public static int updateFcmTVJson(JSONArray jsonArray, Context context) throws JSONException {
        ContentValues[] entrys = new ContentValues[jsonArray.length()];
        for (int count = 0; count < jsonArray.length(); count++) {
            JSONArray innerarray = jsonArray.getJSONArray(count);
            entrys[count] = Storage.createContentValues(innerarray, Storage.FCMTV_JSON_FIELD_NAMES);
        }
        return context.getContentResolver().bulkInsert(Uri.parse(MyContentProvider.VIDEO_URI), entrys);
    }

    /**
     * An empty array returns early, so stored game days survive an update that has no new ones.
     */
    public static void updateSpieltageJson(JSONArray jsonArray, Context context) throws JSONException {
        if (jsonArray.length() == 0) {
            return;
        }
        // The delete runs before the rows are converted, so a JSONException from a malformed row
        // propagates after the old rows are gone.
        Uri uri = Uri.parse(MyContentProvider.SPIELE_URI + "all");
        context.getContentResolver().delete(uri, null, null);
        ContentValues[] entrys = new ContentValues[jsonArray.length()];
        for (int count = 0; count < jsonArray.length(); count++) {
            JSONArray innerarray = jsonArray.getJSONArray(count);
            entrys[count] = Storage.createContentValues(innerarray, Storage.SPIELTAGE_FIELD_NAMES);
        }
        context.getContentResolver().bulkInsert(Uri.parse(MyContentProvider.SPIELE_URI), entrys);
    }

    /**
     * Expects an array of tables, each an array of row arrays, and assumes every table has as many
     * rows as the first, since that count is the stride of the flat entry array. "tabelle" holds
     * the table index and "platz" the 1-based position. Example: two tables of 18 rows give 36
     * entries, and the third row of table 1 lands at 1*18+2 = 20 with platz 3. Any exception in
     * the try is swallowed, so nothing is inserted after the delete.
     */
    public static void updateTabelleJson(JSONArray jsonArray, Context context) {
        if (jsonArray.length() == 0) {
            return;
        }
        Uri uri = Uri.parse(MyContentProvider.TABELLEN_URI + "all");
        context.getContentResolver().delete(uri, null, null);
        try {
            int length = jsonArray.getJSONArray(0).length();
            ContentValues[] entry = new ContentValues[(jsonArray.length()) * length];
            for (int count = 0; count < jsonArray.length(); count++) {
                JSONArray innerarray = jsonArray.getJSONArray(count);
                for (int count2 = 0; count2 < innerarray.length(); count2++) {
                    ContentValues contentValues = Storage.createContentValues(innerarray.getJSONArray(count2), Storage.TABELLEN_JSON_FIELD_NAMES);
                    contentValues.put("tabelle", count);
                    contentValues.put("platz", count2 + 1);
                    entry[(count * length) + count2] = contentValues;
                }
            }
            context.getContentResolver().bulkInsert(Uri.parse(MyContentProvider.TABELLEN_URI), entry);
        } catch (Exception ignored) {
        }
    }

    /**
     * Replaces schedule rows like updateSpieltageJson, but conversion and insert errors are logged
     * instead of thrown.
     */
    public static void updateSpielplanJson(JSONArray jsonArray, Context context) throws JSONException {
        if (jsonArray.length() == 0) {
            return;
        }
        Uri uri = Uri.parse(MyContentProvider.SPIELPLAN_URI + "all");
        context.getContentResolver().delete(uri, null, null);
        try {
            ContentValues[] entrys = new ContentValues[jsonArray.length()];
            for (int count = 0; count < jsonArray.length(); count++) {
                JSONArray innerarray = jsonArray.getJSONArray(count);
                entrys[count] = Storage.createContentValues(innerarray, Storage.SPIELPLAN_FIELD_NAMES);
            }
            context.getContentResolver().bulkInsert(Uri.parse(MyContentProvider.SPIELPLAN_URI), entrys);
        } catch (Exception e) {
            Log.d("TAG", String.valueOf(e));
        }
    }

    /**
     * Each start either launches the single worker thread or, if one is already running, stops
     * just this start id.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        synchronized (sLock) {
            if (sThreadRunning) {
                stopSelf(startId);
                return START_NOT_STICKY;
            }

            sThreadRunning = true;
            new Thread(this).start();
            return START_NOT_STICKY;
        }
    }

    /**
     * Runs on the worker thread, off the main thread. Notification id 1 counts press articles and
     * id 2 counts reports, and a zero count posts nothing. The next update time is stored even if
     * the update failed. The flag is cleared before stopSelf so that a later start can run.
     */
    @Override
    public void run() {

        int[] updateType = updateEx(getApplicationContext());
        if (updateType[0] > 0) {
            showNotification(1, updateType[0] + " Presseartikel verfügbar", updateType[0], getApplicationContext());
        }
        if (updateType[1] > 0) {
            showNotification(2, updateType[1] + " Bericht(e) verfügbar", updateType[1], getApplicationContext());
        }
        FileOperations.setPrefsLong(this, getString(R.string.prefs_auto_update_next_update),
                                    FileOperations.calcNextUpdateRTC(getApplicationContext()));
        synchronized (sLock) {
            sThreadRunning = false;
        }
        stopSelf();
    }

    /**
     * Posts or replaces the notification with this id. The id is also the PendingIntent request
     * code and the "id" extra for StartFragment, so each kind keeps its own intent, and
     * FLAG_CANCEL_CURRENT swaps in the newest extras.
     */
    private void showNotification(int id, String words, int number, Context c) {
        NotificationManager notificationManager = (NotificationManager) c.getSystemService(NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(c);
        mBuilder.setContentTitle("1. FC Magdeburg");
        mBuilder.setContentText(words);
        mBuilder.setColor(0xFF0069B4);
        mBuilder.setSmallIcon(R.drawable.notification_logo);
        mBuilder.setAutoCancel(true);
        Intent intent = new Intent(c, StartFragment.class);
        intent.putExtra("id", id);
        PendingIntent pendingIntent = PendingIntent.getActivity(c, id, intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP), PendingIntent.FLAG_CANCEL_CURRENT);
        mBuilder.setContentIntent(pendingIntent);

        if (number > 0) {
            mBuilder.setNumber(number);
        }

        // Only ids below 3 can play a sound, so the id-3 progress notice stays silent. The sound
        // setting defaults to on, and a stored sound URI takes precedence over the system default.
        if (id < 3 && FileOperations.getPrefsBoolean(c, c.getString(R.string.prefs_auto_update_sound), true)) {

            String notificationSound = FileOperations.getPrefsString(c, "prefs_auto_update_sound_file", null);
            if (notificationSound != null) {
                mBuilder.setSound(Uri.parse(notificationSound));
            } else {
                mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            }
        }
        notificationManager.notify(id, mBuilder.build());
    }

    /**
     * A two-request update path. It fetches the main feed keyed by the last update time and writes
     * news, videos, game days and tables, then fetches the schedule separately. It returns {press
     * rows inserted, video rows inserted}, and both are 0 without a context or a network.
     */
    public int[] update(Context c) {

        if (c == null) {
            return new int[]{0, 0};
        }

        ConnectivityManager connManager = ((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo netInfo = connManager.getActiveNetworkInfo();

        int presseNews = 0;
        int fcmtvNews = 0;

        if (netInfo != null && netInfo.isConnected()) {
            try {
                if (FileOperations.getPrefsBoolean(c, c.getString(R.string.prefs_auto_update_notification), false)) {
                    showNotification(3, "Datenbank wird aktualisiert.", 0, c);
                }
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
                // Example: with last time "0", the URL is the url_updates string followed by
                // "json_0".
                final String url = String.format("%sjson_%s", c.getString(R.string.url_updates), prefs.getString(c.getString(R.string.prefs_auto_update_last_update_time), "0"));
                byte[] result = Download.fetch(url);

                if (result == null) {
                    ((NotificationManager) c.getSystemService(NOTIFICATION_SERVICE)).cancel(3);
                    return new int[]{0, 0};
                }

                String sresult = new String(result);

                // Outer positions: 0 press, 1 video, 2 game days, 3 tables, 4 the new update time
                // as an int.
                JSONArray jArray = new JSONArray(sresult);
                JSONArray pressearray = jArray.getJSONArray(0);
                presseNews = updateNewsJson(pressearray, c);
                JSONArray fcmtvarray = jArray.getJSONArray(1);
                fcmtvNews = updateFcmTVJson(fcmtvarray, c);
                JSONArray spieleArray = jArray.getJSONArray(2);
                updateSpieltageJson(spieleArray, c);
                JSONArray tabellenArray = jArray.getJSONArray(3);
                updateTabelleJson(tabellenArray, c);

                // If this second fetch fails, the counts already written are returned, but the
                // update time is not advanced.
                byte[] result2 = Download.fetch("http://android.clubapp.example/json/externalspielplan.php?time=0");
                if (result2 == null) {
                    ((NotificationManager) c.getSystemService(NOTIFICATION_SERVICE)).cancel(3);
                    return new int[]{presseNews, fcmtvNews};
                }

                String sresult2 = new String(result2);
                // A response of 10 characters or fewer skips parsing and leaves the stored
                // schedule rows untouched.
                if (sresult2.length() > 10) {
                    JSONArray spielplanArray2 = new JSONArray(sresult2);
                    updateSpielplanJson(spielplanArray2, c);
                }

                // Stored only after every write above has returned, so an exception earlier makes
                // the next run re-request from the old time.
                int lastUpdateTime = jArray.getInt(4);
                FileOperations.setPrefsString(c,
                                              c.getString(R.string.prefs_auto_update_last_update_time),
                                              String.valueOf(lastUpdateTime));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The widget gets an explicit broadcast after any connected attempt that did not
            // return early, successful or not.
            Intent i = new Intent();
            i.setComponent(new ComponentName("com.nortatix.fcmagdeburg.widget", "com.nortatix.fcmagdeburg.widget.WidgetProvider"));
            c.sendBroadcast(i);
        }

        NotificationManager notificationManager = (NotificationManager) c.getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(3);

        return new int[]{presseNews, fcmtvNews};

    }

    /**
     * The single-request update used by run. The last update time, "1000" if unset, is appended to
     * the request path. Arrays 0 to 4 are all extracted before any write, so a response missing
     * one changes nothing, while entry 5, the new time, is read after the writes. It returns the
     * lengths of the press and video arrays, and any exception leaves both at 0.
     */
    public int[] updateEx(Context c) {
        if (c == null) {
            return new int[]{0, 0};
        }
        int presseNews = 0;
        int fcmtvNews = 0;
        try {
            String time = FileOperations.getPrefsString(c, c.getString(R.string.prefs_auto_update_last_update_time), "1000");

            // Cleared before the fetch, so the flag stays cleared even if the request fails.
            Preferences.with(c).name(R.string.prefs_should_update).set(false);

            String sresult = Download.fetchString("http://android.clubapp.example/update/" + time);
            if (sresult == null) {
                return new int[]{0, 0};
            }

            JSONArray jArray = new JSONArray(sresult);
            JSONArray pressearray = jArray.getJSONArray(0);
            JSONArray fcmtvarray = jArray.getJSONArray(1);
            JSONArray spieleArray = jArray.getJSONArray(2);
            JSONArray tabellenArray = jArray.getJSONArray(3);
            JSONArray spielplanArray = jArray.getJSONArray(4);

            updateNewsJson(pressearray, c);
            updateFcmTVJson(fcmtvarray, c);
            updateSpieltageJson(spieleArray, c);
            updateTabelleJson(tabellenArray, c);
            updateSpielplanJson(spielplanArray, c);

            FileOperations.setPrefsString(c, c.getString(R.string.prefs_auto_update_last_update_time), jArray.getString(5));
            presseNews = pressearray.length();
            fcmtvNews = fcmtvarray.length();
        } catch (Exception e) {
            Log.d("ASD", String.valueOf(e));
        }

        return new int[]{presseNews, fcmtvNews};
    }
}
