/*
 * Thin wrappers over AlertDialog.Builder and Toast: each builds and shows at once, and the dialog
 * helpers return the shown dialog so a caller can dismiss it later. Like any dialog or toast, they
 * need a context with a window, and are called from the main thread.
 */
package com.pelvivio.fnd.mobile.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

/** Alert, confirm and toast helpers of the account and passport screens. */
public final class DialogUtils {
    private DialogUtils() {
    }

    /**
     * With a null onClickListener the button only closes the dialog.
     */
    public static AlertDialog showAlertDialog(Context context, String title, String message, String btnText,
                                              DialogInterface.OnClickListener onClickListener) {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(btnText, onClickListener).show();
    }

    /**
     * Always shows for LENGTH_LONG.
     */
    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /** OK runs the listener, Cancel only closes the dialog. */
    public static AlertDialog showConfirmDialog(Context context, String title, String message, final OnConfirmListener listener) {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // listener must be non-null: it is called unchecked when OK is tapped.
                        listener.onConfirm();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
