/*
 * Wraps a single platform ProgressDialog for the passport screens. The dialog is created on the
 * first show and then reused. The message is kept in a field, so setMessage works before and after
 * show. A user cancel, such as back or a touch outside, calls the listener. dismiss does nothing
 * when the dialog is not showing.
 */
package com.pelvivio.passport.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

/** The progress dialog of the passport screens; cancelling it tells the listener. */
public class LoadingDialog {
    private final FragmentActivity activity;
    private final LoadingDialogCancelListener cancelListener;
    private ProgressDialog dialog;
    /**
     * Kept so a message set before the dialog exists is applied when show creates it.
     */
    private String message;

    public LoadingDialog(FragmentActivity activity, LoadingDialogCancelListener cancelListener) {
        this.activity = activity;
        this.cancelListener = cancelListener;
    }

    public void setMessage(String message) {
        this.message = message;
        if (dialog != null) {
            dialog.setMessage(message);
        }
    }

    public void show() {
        // A finishing or missing activity cannot host a dialog, so show quietly does nothing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (dialog == null) {
            dialog = new ProgressDialog(activity);
            // Cancelable, so back dismisses the dialog and triggers onCancel. cancelListener must
            // therefore be non-null.
            dialog.setCancelable(true);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    cancelListener.cancel();
                }
            });
        }
        // The message is applied again on each show, so a reused dialog shows the latest text.
        dialog.setMessage(message);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public interface LoadingDialogCancelListener {
        void cancel();
    }
}
