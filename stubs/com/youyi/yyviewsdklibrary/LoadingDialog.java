// Stand-in for the yyviewsdk library's LoadingDialog: one static progress dialog.
package com.youyi.yyviewsdklibrary;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog {
    public enum DialogType {CENTER}

    private static ProgressDialog sDialog;

    public static void show(Context context, DialogType type, boolean cancelable, String text) {
        hidden();
        sDialog = ProgressDialog.show(context, null, text, true, cancelable);
    }

    public static void hidden() {
        try {
            if (sDialog != null && sDialog.isShowing()) {
                sDialog.dismiss();
            }
        } catch (Exception e) {
            // the screen of the dialog is already gone
        }
        sDialog = null;
    }
}
