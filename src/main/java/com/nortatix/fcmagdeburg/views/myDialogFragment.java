/*
 * Builds alert dialogs as retained DialogFragment instances. A null title or message, or an icon
 * of 0, is skipped, and the static spannable text, when set, replaces the message. A
 * non-cancelable dialog ignores both the back key and taps outside it.
 */
package com.nortatix.fcmagdeburg.views;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;

import androidx.fragment.app.DialogFragment;

/**
 * Each createDialog call puts its values into the new dialog's arguments (the key listener into
 * the retained instance), and MyDialog reads them when onCreateDialog runs, with its activity.
 */
public class myDialogFragment extends DialogFragment {
    public static MyDialog createDialog(
            final Context context,
            final CharSequence title,
            final CharSequence message,
            final int icon,
            final boolean cancelable
    ) {
        final MyDialog newFragment = new MyDialog();
        newFragment.setArguments(arguments(title, message, icon, cancelable));
        // A retained instance keeps this fragment object across a configuration change, and with
        // it the key listener, which the arguments cannot hold.
        newFragment.setRetainInstance(true);

        return newFragment;
    }

    public static MyDialog createDialog(
            final Context context,
            final CharSequence title,
            final CharSequence message,
            final int icon,
            final boolean cancelable,
            final DialogInterface.OnKeyListener onKeyListener
    ) {
        final MyDialog newFragment = new MyDialog();
        newFragment.setArguments(arguments(title, message, icon, cancelable));
        newFragment.mOnKeyListener = onKeyListener;
        newFragment.setRetainInstance(true);

        return newFragment;
    }

    /**
     * These keys must match the ones read back in onCreateDialog.
     */
    private static Bundle arguments(final CharSequence title, final CharSequence message, final int icon, final boolean cancelable) {
        final Bundle args = new Bundle();
        args.putCharSequence("title", title);
        args.putCharSequence("message", message);
        args.putInt("icon", icon);
        args.putBoolean("cancelable", cancelable);
        return args;
    }

    /**
     * Shared by every MyDialog; when non-null, it overrides the message taken from the arguments.
     */
    private static Spannable mSpanText;

    public static class MyDialog extends DialogFragment {
        private DialogInterface.OnKeyListener mOnKeyListener;

        @Override
        public Dialog onCreateDialog(final Bundle savedInstanceState) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            final CharSequence title = getArguments().getCharSequence("title");
            final CharSequence message = getArguments().getCharSequence("message");
            // A missing icon reads as 0, which means no icon.
            final int icon = getArguments().getInt("icon");
            final boolean cancelable = getArguments().getBoolean("cancelable");

            if (title != null) {
                builder.setTitle(title);
            }

            if (message != null) {
                builder.setMessage(message);
            }

            if (mSpanText != null) {
                builder.setMessage(mSpanText);
            }

            if (icon != 0) {
                builder.setIcon(icon);
            }

            if (mOnKeyListener != null) {
                builder.setOnKeyListener(mOnKeyListener);
            }

            final Dialog dialog = builder.create();

            // When false, both back-key cancel and outside-tap cancel are turned off; true leaves
            // the dialog defaults.
            if (!cancelable) {
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
            }

            return dialog;
        }

        @Override
        public void onDestroyView() {
            // Clearing the dismiss message stops the dialog's closing during view teardown from
            // reaching the fragment's onDismiss, so a retained instance survives a configuration
            // change.
            if ((getDialog() != null) && getRetainInstance()) {
                getDialog().setDismissMessage(null);
            }

            super.onDestroyView();
        }

        /**
         * Any exception from dismiss, such as one from calling it after the state was saved, is
         * swallowed, so hide does not throw from dismiss.
         */
        public void hide() {
            try {
                dismiss();
            } catch (@SuppressWarnings("EmptyCatchBlock") final Exception ignored) {
            }
        }
    }
}
