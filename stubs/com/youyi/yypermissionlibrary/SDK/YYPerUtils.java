// Stand-in for the yypermission library: explains the reason, then asks Android through a headless support Fragment.
package com.youyi.yypermissionlibrary.SDK;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

public class YYPerUtils {
    public static void sdThree(Context context, String reason, OnPerListener listener) {
        ask(context, reason, listener, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static void cameraThree(Context context, String reason, OnPerListener listener) {
        ask(context, reason, listener, Manifest.permission.CAMERA);
    }

    private static void ask(final Context context, String reason, final OnPerListener listener, final String... perms) {
        if (granted(context, perms)) {
            listener.result(true, "已授权");
            return;
        }
        new AlertDialog.Builder(context).setTitle("权限申请").setMessage(reason).setCancelable(false)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.result(false, "已拒绝");
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PerFragment f = new PerFragment();
                        f.mListener = listener;
                        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().add(f, "YYPerUtils").commitNow();
                        f.requestPermissions(perms, 1);
                    }
                }).show();
    }

    private static boolean granted(Context context, String... perms) {
        for (String p : perms) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Headless fragment that receives Android's answer. */
    public static class PerFragment extends Fragment {
        OnPerListener mListener;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            boolean ok = grantResults.length > 0;
            for (int r : grantResults) {
                ok &= r == PackageManager.PERMISSION_GRANTED;
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (mListener != null) {
                mListener.result(ok, ok ? "已授权" : "已拒绝");
            }
        }
    }
}
