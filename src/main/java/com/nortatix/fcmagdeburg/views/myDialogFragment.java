package com.nortatix.fcmagdeburg.views;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;

import androidx.fragment.app.DialogFragment;

/**
 * Dialog arguments sit in static fields shared by every instance. Each createDialog call
 * overwrites them, and MyDialog reads them only when onCreateDialog runs, so the latest call's
 * values apply.
 */
public class myDialogFragment extends DialogFragment {
    public static MyDialog createDialog(
            final Context context,
            final CharSequence title,
            final CharSequence message,
            final int icon,
            final boolean cancelable
    ) {
        // mOnDismiss is not set here, so a key listener from an earlier call still applies.
        mContext = context;
        mTitle = title;
        mText = message;
        mIcon = icon;
        mCancelable = cancelable;

        final MyDialog newFragment = new MyDialog();
        // The fragment instance is kept across configuration changes.
        newFragment.setRetainInstance(true);

        return newFragment;
    }

    public static MyDialog createDialog(
            final Context context,
            final CharSequence title,
            final CharSequence message,
            final int icon,
            final boolean cancelable,
            final DialogInterface.OnKeyListener onDismiss
    ) {
        mContext = context;
        mTitle = title;
        mText = message;
        mIcon = icon;
        mCancelable = cancelable;
        mOnDismiss = onDismiss;

        final MyDialog newFragment = new MyDialog();
        newFragment.setRetainInstance(true);

        return newFragment;
    }

    private static Context mContext;
    private static CharSequence mTitle;
    private static CharSequence mText;
    private static Spannable mSpanText;
    private static int mIcon;
    private static boolean mCancelable;
    private static DialogInterface.OnKeyListener mOnDismiss;

    public static class MyDialog extends DialogFragment {
        @Override
        public Dialog onCreateDialog(final Bundle savedInstanceState) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

            if (mTitle != null) {
                builder.setTitle(mTitle);
            }

            if (mText != null) {
                builder.setMessage(mText);
            }

            // When set, the spannable message replaces the plain message because it is applied
            // last.
            if (mSpanText != null) {
                builder.setMessage(mSpanText);
            }

            // 0 means no icon.
            if (mIcon != 0) {
                builder.setIcon(mIcon);
            }

            if (mOnDismiss != null) {
                builder.setOnKeyListener(mOnDismiss);
            }

            final Dialog dialog = builder.create();

            // Blocks both back-key cancel and cancel by touching outside.
            if (!mCancelable) {
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
            }

            return dialog;
        }

        @Override
        public void onDestroyView() {
            // Clearing the dismiss message keeps the retained dialog from dismissing itself when
            // its view is torn down, so it survives recreation.
            if ((getDialog() != null) && getRetainInstance()) {
                getDialog().setDismissMessage(null);
            }

            super.onDestroyView();
        }

        /**
         * Any exception from dismiss() is swallowed, so hide() never throws.
         */
        public void hide() {
            try {
                dismiss();
            } catch (@SuppressWarnings("EmptyCatchBlock") final Exception ignored) {
            }
        }
    }
}
