package com.nortatix.fcmagdeburg.activities;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;

/**
 * Basic activity which keeps a list of back-press listeners and requires a toolbar
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Kept in insertion order. Adding a listener twice has no effect.
     */
    private ArrayList<OnBackPressedListener> mListOnBackPressedListener = new ArrayList<>();
    public interface OnBackPressedListener {
        boolean OnBackPressed();
    }

    /**
     * method to add an onBackPressedListener to the ArrayList
     * @param onBackPressedListener OnBackPressedListener
     */
    public void addOnBackPressedListener(OnBackPressedListener onBackPressedListener) {
        if (!hasOnBackpressedListener(onBackPressedListener)) {
            mListOnBackPressedListener.add(onBackPressedListener);
        }
    }

    /**
     * method to remove an onBackPressedListener from the ArrayList
     * @param onBackPressedListener OnBackPressedListener
     */
    public void removeOnBackPressedListener(OnBackPressedListener onBackPressedListener) {
            // Does nothing if the listener is absent.
            mListOnBackPressedListener.remove(onBackPressedListener);
    }


    /**
     * check if ArrayList contains on BackPressedListener
     * @param onBackPressedListener OnBackPressedListener
     * @return boolean value
     */
    public boolean hasOnBackpressedListener(OnBackPressedListener onBackPressedListener) {
        return mListOnBackPressedListener.contains(onBackPressedListener);
    }

    /**
     * Returns the backing list itself, so a caller's changes affect it.
     */
    public ArrayList<OnBackPressedListener> getOnBackPressedListener() {
        return mListOnBackPressedListener;
    }

    /**
     * Must be implemented and return a Toolbar instance which is necessary to work with
     *
     * @return Toolbar
     */
    public abstract Toolbar getToolbar();
}
