// Stand-in for the yyfilepicker library: a dialog that browses folders from the external storage root.
package com.youyi.yyfilepickerlibrary.SDK;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class YYPickSDK {
    private final Context mContext;
    private final File mRoot = Environment.getExternalStorageDirectory();

    private YYPickSDK(Context context) {
        mContext = context;
    }

    public static YYPickSDK getInstance(Context context) {
        return new YYPickSDK(context);
    }

    public void choseFolder(OnFolderListener listener) {
        show(mRoot, listener);
    }

    private void show(final File dir, final OnFolderListener listener) {
        final List<File> dirs = new ArrayList<>();
        List<String> names = new ArrayList<>();
        if (!dir.equals(mRoot) && dir.getParentFile() != null) {
            dirs.add(dir.getParentFile());
            names.add("..");
        }
        File[] files = dir.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                if (f.isDirectory() && !f.isHidden()) {
                    dirs.add(f);
                    names.add(f.getName());
                }
            }
        }
        new AlertDialog.Builder(mContext).setTitle(dir.getAbsolutePath())
                .setItems(names.toArray(new String[names.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        show(dirs.get(which), listener);
                    }
                })
                .setNegativeButton("取消", null)
                .setPositiveButton("选择此文件夹", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.result(true, dir.getAbsolutePath(), dir.getAbsolutePath());
                    }
                }).show();
    }

    public interface OnFolderListener {
        void result(boolean successful, String path, String desc);
    }
}
