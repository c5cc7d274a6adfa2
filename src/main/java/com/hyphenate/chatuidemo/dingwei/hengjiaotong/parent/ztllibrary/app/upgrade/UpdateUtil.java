/*
 * Builds and at once shows a two-button confirm dialog whose buttons share one click listener.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.app.upgrade;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class UpdateUtil {

    /**
     * A two-button dialog. The first text is the positive button's, the second the negative
     * button's; both report to the same listener (which tells them apart by BUTTON_POSITIVE /
     * BUTTON_NEGATIVE).
     */
    public static void showAlertDialogChoose(Context context, String title, String message, String positiveText,
                                             String negativeText, DialogInterface.OnClickListener listener) {
        // show() both creates and displays the dialog; a back-press cancel dismisses it without
        // calling the listener, so callers must not count on a reply.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, listener)
                .setNegativeButton(negativeText, listener)
                .show();
    }
}
