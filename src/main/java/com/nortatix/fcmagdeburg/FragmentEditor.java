/*
 * Builds and commits one fragment transaction through a chain of calls. A static with() takes the
 * activity's support FragmentManager, and the setters record the fragment class name, arguments,
 * container id, tag and back-stack flag. add() or replace() then runs execute(). execute()
 * instantiates the fragment by class name with the collected Bundle, reports that name to Firebase
 * Analytics as the current screen, and replaces whatever sits in the target container. replace()
 * first pops existing back-stack entries and keeps its own transaction off the back stack.
 * setFragment has to come before add() or replace(), because execute() instantiates the name it
 * stores.
 */
package com.nortatix.fcmagdeburg;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FragmentEditor {

    /**
     * Used for the analytics call, fragment instantiation and the isFinishing check;
     * with(Fragment) and with(Activity) cast to AppCompatActivity, so any other activity type
     * throws ClassCastException there.
     */
    private final AppCompatActivity mContext;
    private final FragmentManager mFragmentManager;

    /**
     * Fully qualified class name taken from setFragment; it stays null until that call.
     */
    private String mFragment;
    /**
     * Every transaction that goes onto the back stack uses this one shared name.
     */
    private String mBackStack = "backstack";
    private Bundle mBundle;
    /**
     * Container the fragment is placed into unless setTarget changes it.
     */
    private int mTargetId = R.id.details;
    /**
     * Only replace() sets this, and it stays true for the rest of this instance's life.
     */
    private boolean mReplace = false;
    /**
     * execute() checks this after it has decided whether to call addToBackStack.
     */
    private boolean mDisableBackstack = false;
    private String mFragmentTag;



    public FragmentEditor (AppCompatActivity context) {
        mContext = context;
        mFragmentManager = context.getSupportFragmentManager();
    }

    public static FragmentEditor with(AppCompatActivity context) {
        return new FragmentEditor(context);
    }

    public static FragmentEditor with(Fragment fragment) {
        // The fragment's host activity is what gets used, so it must be an AppCompatActivity for
        // the cast to succeed.
        return with((AppCompatActivity) fragment.getActivity());
    }

    public static FragmentEditor with(Activity activity) {
        return new FragmentEditor((AppCompatActivity) activity);
    }

    public FragmentEditor setTarget(int targetId)  {
        mTargetId = targetId;
        return this;
    }

    public FragmentEditor setFragment(Class fragment) {
        this.mFragment = fragment.getName();
        return this;
    }

    public FragmentEditor setBundle(Bundle bundle) {
        this.mBundle = bundle;
        return this;
    }

    public FragmentEditor setBackstackDisabled(boolean backstackDisabled) {
        this.mDisableBackstack = backstackDisabled;
        return this;
    }

    public FragmentEditor setFragmentTag(String tag) {
        this.mFragmentTag = tag;
        return this;
    }

    public Fragment add() {
        return execute();
    }

    public Fragment replace() {
        // This is set before execute() runs so that the new transaction skips addToBackStack,
        // leaving the popped history empty.
        mReplace = true;
        popHistory();
        return execute();
    }



    /**
     * Returns the new fragment, or null if any step throws. When the activity is finishing, the
     * fragment is still instantiated and returned but never committed.
     */
    private Fragment execute() {
        Fragment fragment;

        try {
            // Notify Firebase Analytics
            FirebaseAnalytics.getInstance(mContext).setCurrentScreen(mContext, mFragment, mFragment);

            fragment = Fragment.instantiate(mContext, mFragment, mBundle);
            if(mContext.isFinishing()) return fragment; /* can not commit transaction when activity is finishing */

            FragmentTransaction ft = mFragmentManager.beginTransaction();

            if(!mReplace) {
                ft.addToBackStack(mBackStack); /*replace actually removes everything from fragment manager*/
            }

            if(mDisableBackstack) ft.disallowAddToBackStack();

            // replace removes any fragment currently in the target container before adding this
            // one; the tag may be null.
            ft.replace(mTargetId, fragment, mFragmentTag);
            ft.show(fragment);
            // commit only schedules the transaction, so the returned fragment is not yet attached
            // when execute() returns.
            ft.commit();

            return fragment;

        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Pops one back-stack entry per loop pass, up to the current entry count, and ignores any
     * exception thrown while doing so.
     */
    private void popHistory() {
        try {
            if (mFragmentManager.getBackStackEntryCount() != 0) {
                for(int j=0;j<mFragmentManager.getBackStackEntryCount();j++) {
                    /* pop all backstackentry's */
                    mFragmentManager.popBackStack();
                }
            }
        } catch(Exception e) {}
    }


    /**
     * Creates the Bundle on first use. If setBundle supplied one, items are written into that same
     * object, and a repeated key overwrites the earlier value.
     */
    public FragmentEditor addBundleItem(String key, String value) {
        if(mBundle == null) mBundle = new Bundle();
        mBundle.putString(key, value);
        return this;
    }

    public FragmentEditor addBundleItem(String key, int value) {
        if(mBundle == null) mBundle = new Bundle();
        mBundle.putInt(key, value);
        return this;
    }

    public FragmentEditor addBundleItem(String key, boolean value) {
        if(mBundle == null) mBundle = new Bundle();
        mBundle.putBoolean(key, value);
        return this;
    }
}
