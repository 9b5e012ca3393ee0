/*
 * Binds the two TextView fields of an About fragment to views in an inflated layout, and clears
 * them again through unbind.
 */
package com.nortatix.fcmagdeburg.other;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortatix.fcmagdeburg.R;

public class About_ViewBinding implements Unbinder {

    private About target;

    /**
     * Both lookups go through findRequiredViewAsType, which requires each id to be present in
     * source and to be a TextView.
     */
    public About_ViewBinding(About target, View source) {
        this.target = target;

        target.mAbout = Utils.findRequiredViewAsType(source, R.id.textAboutLicense, "field 'mAbout'",
                TextView.class);


        target.mChangelog = Utils.findRequiredViewAsType(source, R.id.textAboutChangelog, "field 'mChangelog'",
                TextView.class);
    }

    @Override
    public void unbind() {
        // A second unbind finds target already null and throws, so each binding can be cleared
        // only once.
        About target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mAbout = null;
        target.mChangelog = null;
    }
}
