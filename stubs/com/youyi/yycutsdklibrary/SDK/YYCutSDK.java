// Stand-in for the yycut library: crops the picture to the largest centred 3:4 rectangle.
package com.youyi.yycutsdklibrary.SDK;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class YYCutSDK {
    public enum CutShape {Rect}

    private YYCutSDK() {
    }

    public static YYCutSDK getInstance(Activity activity) {
        return new YYCutSDK();
    }

    public void cut(String path, boolean free, CutShape shape, OnYYCutListener listener) {
        Bitmap src = BitmapFactory.decodeFile(path);
        if (src == null) {
            listener.result(false, "图片读取失败", null);
            return;
        }
        int w = src.getWidth(), h = src.getHeight();
        int cw = Math.min(w, h * 3 / 4), ch = Math.min(h, w * 4 / 3);
        listener.result(true, path, Bitmap.createBitmap(src, (w - cw) / 2, (h - ch) / 2, Math.max(cw, 1), Math.max(ch, 1)));
    }

    public interface OnYYCutListener {
        void result(boolean successful, String msg, Bitmap bitmap);
    }
}
