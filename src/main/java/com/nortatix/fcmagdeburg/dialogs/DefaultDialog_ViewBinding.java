/*
 * Assigns DefaultDialog's layout and progress from views found by id in the inflated source,
 * throwing if either view is missing, and clears both fields on unbind.
 */
package com.nortatix.fcmagdeburg.dialogs;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.ContentLoadingProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortatix.fcmagdeburg.R;

public class DefaultDialog_ViewBinding implements Unbinder {
    private DefaultDialog target;

    @UiThread
    public DefaultDialog_ViewBinding(DefaultDialog target, View source) {
        this.target = target;

        target.layout = Utils.findRequiredView(source, R.id.dialog_layout, "field 'layout'");
        target.progress = Utils.findRequiredViewAsType(source, R.id.dialog_progress, "field 'progress'", ContentLoadingProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DefaultDialog target = this.target;
        // Target is cleared before the fields, so a second unbind throws instead of passing
        // unnoticed.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layout = null;
        target.progress = null;
    }
}
