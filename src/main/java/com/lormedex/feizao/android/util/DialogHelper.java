/*
 * Builds and shows a two-button AlertDialog in one call and returns it, so the caller can dismiss
 * it later. The overload that takes a resource message resolves the string through the activity
 * and passes it to the String overload; the button labels stay resource ids.
 */
package com.lormedex.feizao.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/** Confirm dialogs: a message, a confirm and a cancel button. */
public final class DialogHelper {

    private DialogHelper() {
    }

    public static AlertDialog showConfirmDialog(Activity activity, int message, int positive, int negative,
                                                DialogInterface.OnClickListener onPositive,
                                                DialogInterface.OnClickListener onNegative) {
        return showConfirmDialog(activity, activity.getString(message), positive, negative, onPositive, onNegative);
    }

    public static AlertDialog showConfirmDialog(Activity activity, String message, int positive, int negative,
                                                DialogInterface.OnClickListener onPositive,
                                                DialogInterface.OnClickListener onNegative) {
        // show() both creates and displays the dialog; with a null listener, that button just
        // closes it.
        return new AlertDialog.Builder(activity).setMessage(message)
                .setPositiveButton(positive, onPositive)
                .setNegativeButton(negative, onNegative)
                .show();
    }
}
