/*
 * Downloads a JSON array of arrays from a URL on a background task, turns each inner array into a
 * row with Storage.createContentValues and the given field order, and bulk-inserts the rows
 * through the content resolver at the given URI. A caller-owned WorkerStatus flag is set before
 * the background work and cleared after it, so calls sharing one flag run one load at a time.
 */
package com.nortatix.fcmagdeburg.database;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.nortatix.fcmagdeburg.Download;

import org.json.JSONArray;

public class DBUtils {

    public static void loadMore(final Context context, final String url, final String uri, final String[] fieldOrder, WorkerStatus worker) {
        // A load sharing this flag is still running, so this call does nothing.
        if (worker.isActive) {
            return;
        }
        new AsyncTask<String, Void, String>() {
            @Override
            protected void onPreExecute() {
                worker.isActive = true;
            }

            @Override
            protected String doInBackground(String... params) {
                String result = Download.fetchString(url);
                // A failed download skips parsing and inserting; onPostExecute still clears the
                // flag.
                if (result == null) return null;

                // If any inner array fails to parse, the exception skips bulkInsert, so no rows
                // from this download are stored.
                try {
                    JSONArray json = new JSONArray(result);
                    ContentValues[] cv = new ContentValues[json.length()];
                    for (int i = 0; i < json.length(); i++) {
                        cv[i] = Storage.createContentValues(json.getJSONArray(i), fieldOrder);
                    }
                    context.getContentResolver().bulkInsert(Uri.parse(uri), cv);
                } catch (Exception e) {
                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                worker.isActive = false;
            }

        }.execute("");
    }

    public static class WorkerStatus {
        public boolean isActive;

        public WorkerStatus() {
            isActive = false;
        }

    }
}
