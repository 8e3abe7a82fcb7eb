/*
 * Two static dialog helpers. One shows a bare dialog built from a layout resource; the other shows
 * a two-button confirm AlertDialog that reports the choice through OnResultClickListener.
 */
package com.syvolin.xyebook.Util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

public class LayoutDialogUtil {

    /**
     * Shows a dialog with the given layout (no title, transparent window) and returns it, so the
     * caller can look up its views.
     */
    public static Dialog createDialog(Context context, int layoutId) {
        Dialog dialog = new Dialog(context);
        // Must come before setContentView, because window features cannot be requested once
        // content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutId);
        // Clears the default window background so the layout's own shape and corners show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        return dialog;
    }

    /**
     * Confirm dialog: the sure button gives result(true), the cancel button result(false).
     */
    public static void showSureDialog(Context context, String title, String message, boolean cancelable, boolean cancelOutside, String cancelText, String sureText, final OnResultClickListener listener) {
        // cancelable false blocks the back key, while cancelOutside separately controls taps
        // outside the dialog.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Dismissing by the back key or an outside tap calls neither button, so
                        // the listener gets no result then.
                        listener.result(false);
                    }
                })
                .setPositiveButton(sureText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        listener.result(true);
                    }
                })
                .create();
        // Set on the built dialog, because AlertDialog.Builder offers no option for outside taps.
        dialog.setCanceledOnTouchOutside(cancelOutside);
        dialog.show();
    }

    public interface OnResultClickListener {
        void result(boolean result);
    }
}
