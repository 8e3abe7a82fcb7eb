/*
 * Singleton that builds a one-field input dialog on each call and reports the trimmed, non-empty
 * entry through the EditMethod callback.
 */
package com.syvolin.xyebook.Util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;

public class EditDialogUtil {
    private static final EditDialogUtil sInstance = new EditDialogUtil();

    public static EditDialogUtil getInstance() {
        return sInstance;
    }

    /**
     * Input dialog. inputType is an android.text.InputType value. OK passes the
     * entered text to editMethod; an empty text only shows a warning.
     */
    public void edit(Context context, int inputType, String title, String message, String hint, String defaultText, final EditMethod editMethod) {
        // A new field is made for each call, so nothing carries over between dialogs.
        final EditText editText = new EditText(context);
        editText.setInputType(inputType);
        editText.setHint(hint);
        editText.setText(defaultText);
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(TextUtils.isEmpty(message) ? null : message)
                .setView(editText)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Trimmed first, so "  abc " passes "abc" and text that is only whitespace
                        // counts as empty.
                        String content = editText.getText().toString().trim();
                        if (TextUtils.isEmpty(content)) {
                            // The dialog still closes, since AlertDialog buttons dismiss it after
                            // onClick, so the user has to open it again.
                            ToastUtil.warning("内容不能为空");
                            return;
                        }
                        editMethod.edit(content);
                    }
                })
                .show();
    }

    /**
     * Receives only the trimmed, non-empty text; cancelling calls nothing.
     */
    public interface EditMethod {
        void edit(String content);
    }
}
