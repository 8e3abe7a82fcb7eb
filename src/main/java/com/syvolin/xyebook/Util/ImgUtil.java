package com.syvolin.xyebook.Util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.syvolin.xyebook.AD.MyApp;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;

public class ImgUtil {

    /**
     * Saves the bitmap as files/img/<name>.jpg in the app's files folder and returns its path.
     */
    public static String saveBitmapToAPPFile(Bitmap bitmap, String name) {
        File file = new File(MyApp.getContext().getFilesDir(), "img/" + name + ".jpg");
        saveBitmapToFile(bitmap, file);
        return file.getAbsolutePath();
    }

    /**
     * Writes the bitmap as JPEG to the file, replacing what is there.
     */
    public static void saveBitmapToFile(Bitmap bitmap, File file) {
        try {
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scales the bitmap to the given width, keeping its aspect ratio.
     */
    public static Bitmap zoomImg(Bitmap bitmap, int newWidth) {
        int newHeight = Math.round(bitmap.getHeight() * newWidth / (float) bitmap.getWidth());
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    public static void share(String filePath) {
        shareFile(MyApp.getContext(), filePath);
    }

    /**
     * Sends the file through the system chooser with a wildcard MIME type. An empty path only
     * shows an error toast.
     */
    public static void shareFile(Context context, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            ToastUtil.err("分享失败！");
            return;
        }
        Uri uri = Uri.fromFile(new File(filePath));
        // From Android N on, file URIs may not be exposed to other apps, so a FileProvider content
        // URI is used. The authority, package name plus ".fileprovider", must match the provider
        // declared for the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(filePath));
        }
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType("*/*");
        Intent chooser = Intent.createChooser(shareIntent, "分享到");
        // Starting an activity from an application context needs FLAG_ACTIVITY_NEW_TASK on the
        // intent that is started, the chooser.
        if (context instanceof MyApp) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
