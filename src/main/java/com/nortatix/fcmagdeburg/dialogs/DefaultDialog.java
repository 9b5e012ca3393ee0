/*
 * Base for alert dialogs with an optional title, message, positive and negative button and a
 * subclass layout whose dialog_layout and dialog_progress views ButterKnife binds. Callers set the
 * texts with the chained setText before the dialog is built; onCreateDialog reads them once,
 * onStart makes the dialog non-cancelable, and setRefreshing swaps the content for a progress bar
 * while disabling the buttons.
 */
package com.nortatix.fcmagdeburg.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.core.widget.ContentLoadingProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nortatix.fcmagdeburg.R;

public abstract class DefaultDialog extends AppCompatDialogFragment {

    protected View view;
    @BindView(R.id.dialog_layout)
    protected View layout;
    @BindView(R.id.dialog_progress)
    protected ContentLoadingProgressBar progress;
    /**
     * An empty string means that part is left out of the built dialog.
     */
    private String title = "";
    private String cancel = "";
    private String ok = "";
    private String message = "";

    /**
     * Returns this for chaining; texts set after onCreateDialog has run do not change the dialog
     * already built.
     */
    public DefaultDialog setText(String title, String cancel, String ok) {
        this.title = title;
        this.cancel = cancel;
        this.ok = ok;
        return this;
    }

    public DefaultDialog setText(String title, String message, String cancel, String ok) {
        this.title = title;
        this.message = message;
        this.cancel = cancel;
        this.ok = ok;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        if (!ok.isEmpty()) {
            // With a null listener a click only dismisses the dialog, the standard AlertDialog
            // behaviour.
            builder.setPositiveButton(ok, null);
        }

        if (!cancel.isEmpty()) {
            builder.setNegativeButton(cancel, null);
        }

        if (!message.isEmpty()) {
            builder.setMessage(message);
        }

        if (!title.isEmpty()) {
            builder.setTitle(title);
        }

        // A zero layout id means no custom view, leaving view, layout and progress null, so
        // setRefreshing then has nothing to toggle.
        if (getLayoutId() != 0) {
            LayoutInflater inflater = getActivity().getLayoutInflater();
            view = inflater.inflate(getLayoutId(), null, false);
            ButterKnife.bind(this, view);
            builder.setView(view);
        }
        return builder.create();
    }

    public void setRefreshing(boolean enabled) {
        // INVISIBLE keeps the content's space, so the dialog keeps its size while the progress bar
        // shows.
        layout.setVisibility(enabled ? View.INVISIBLE : View.VISIBLE);
        progress.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);

        for (int id : new int[]{Dialog.BUTTON_NEGATIVE, Dialog.BUTTON_NEUTRAL, Dialog.BUTTON_POSITIVE}) {
            // getButton returns null for a button that was never added because its text was empty.
            if (getAlertDialog().getButton(id) != null) {
                getAlertDialog().getButton(id).setEnabled(!enabled);
            }
        }

        if (enabled) {
            // ContentLoadingProgressBar may delay showing or hiding to avoid a brief flash.
            progress.show();
        } else {
            progress.hide();
        }
    }

    /**
     * Subclasses return 0 for a dialog without a custom content view.
     */
    protected abstract int getLayoutId();

    @Override
    public void onStart() {
        super.onStart();

        // prevent cancelling by back button and by touching outside
        setCancelable(false);
        // Both the fragment and the dialog are set non-cancelable so neither the back button nor
        // an outside touch closes it.
        getAlertDialog().setCancelable(false);
        getAlertDialog().setCanceledOnTouchOutside(false);
        // Re-applies the inflated view on each start; it is null when getLayoutId returned 0.
        getAlertDialog().setView(view);
    }

    protected AlertDialog getAlertDialog() {
        // The cast holds because onCreateDialog always returns an AlertDialog; before the dialog
        // exists this returns null.
        return (AlertDialog) getDialog();
    }

}
