/*
 * Wrapper over the default SharedPreferences. with() builds an instance and returns null for a
 * null context, and name() picks a key either from a literal or from a string resource. The
 * returned PrefAction reads that key with a caller-supplied default, or writes and removes it.
 * Each write opens its own editor and commits right away, so the call blocks until the value is
 * stored.
 */
package com.nortatix.fcmagdeburg;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Set;

public class Preferences {

    private Context mContext;
    SharedPreferences mPrefs;


    /**
     * Private, so instances come only from with().
     */
    private Preferences(Context context) {
        mContext = context;
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Callers must check for null, because a null context yields no instance.
     */
    public static Preferences with(Context context) {
        if(context == null) return null;
        return new Preferences(context);
    }

    public PrefAction name(String prefName) {
        return new PrefAction(prefName);
    }

    public PrefAction name(int resource_id) {
        return new PrefAction(mContext.getResources().getString(resource_id));
    }


    /**
     * An inner, non-static class, so every action uses the enclosing instance's mPrefs and
     * mContext.
     */
    public class PrefAction {
        String mName;

        public PrefAction (String prefName) {
            this.mName = prefName;
        }

        public void set(boolean value) {
            // commit writes synchronously; its success result is discarded here and in the other
            // setters.
            mPrefs.edit().putBoolean(mName, value).commit();
        }

        public void set(float value) {
            mPrefs.edit().putFloat(mName, value).commit();
        }

        public void set(int value) {
            mPrefs.edit().putInt(mName, value).commit();
        }

        public void set(long value) {
            mPrefs.edit().putLong(mName, value).commit();
        }

        public void set(String value) {
            mPrefs.edit().putString(mName, value).commit();
        }

        public void set(Set<String> value) {
            /* !!!keine Kopie!!! */
            mPrefs.edit().putStringSet(mName, value).commit();
        }

        public void del() {
            mPrefs.edit().remove(mName).commit();
        }

        public boolean getBoolean(boolean defValue) {
            return mPrefs.getBoolean(mName, defValue);
        }

        public float getFloat(float defValue) {
            return mPrefs.getFloat(mName, defValue);
        }

        public int getInt(int defValue) {
            return mPrefs.getInt(mName, defValue);
        }

        public long getLong(long defValue) {
            return mPrefs.getLong(mName, defValue);
        }

        public String getString(String defValue) {
            return mPrefs.getString(mName, defValue);
        }

        /**
         * The resource is resolved to a string that serves as the default value, not as the key.
         */
        public String getString(int Resource_id) {
            return getString(mContext.getString(Resource_id));
        }

        public Set<String> getStringSet(Set<String> defValue) {
            /* !!!keine Kopie!!! */
            return mPrefs.getStringSet(mName, defValue);
        }
    }
}
