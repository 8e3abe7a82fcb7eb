// Stand-in for the OpenCV-based document scanner. Scanning takes every picture of the camera folder
// new File(context.getExternalFilesDir(null), "camera") in name order; the filter is grey-scale plus contrast.
package org.opencv.scan.SDK;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class YYScanSDK {
    private static final YYScanSDK INSTANCE = new YYScanSDK();

    public static YYScanSDK getInstance() {
        return INSTANCE;
    }

    public void cameraScan(Activity activity, OnBitmapListResultListener listener) {
        List<Bitmap> bitmaps = new ArrayList<>();
        File[] files = new File(activity.getExternalFilesDir(null), "camera").listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                Bitmap b = f.isFile() ? BitmapFactory.decodeFile(f.getAbsolutePath()) : null;
                if (b != null) {
                    bitmaps.add(b);
                }
            }
        }
        listener.result(!bitmaps.isEmpty(), bitmaps);
    }

    public void filterImage(Activity activity, String path, OnBitmapListResultListener listener) {
        Bitmap src = BitmapFactory.decodeFile(path);
        List<Bitmap> bitmaps = new ArrayList<>();
        if (src != null) {
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0);
            float c = 1.5f, t = (1 - c) * 128;
            cm.postConcat(new ColorMatrix(new float[]{c, 0, 0, 0, t, 0, c, 0, 0, t, 0, 0, c, 0, t, 0, 0, 0, 1, 0}));
            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(cm));
            Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
            new Canvas(out).drawBitmap(src, 0, 0, paint);
            bitmaps.add(out);
        }
        listener.result(src != null, bitmaps);
    }

    public interface OnBitmapListResultListener {
        void result(boolean successful, List<Bitmap> bitmaps);
    }
}
