package com.syvolin.xyebook.AD;

import android.app.Activity;

/**
 * Stands in for the ad service: no ad is shown and the listener hears result(false) at once.
 */
public class ADSDK {
    // The agreement pages ship as assets.
    public static final String HOST = "file:///android_asset";
    public static boolean mIsGDT = false;
    private static final ADSDK mInstance = new ADSDK();

    public static ADSDK getInstance() {
        return mInstance;
    }

    public void showAD(Activity activity, boolean isSplash, OnADFinishListener listener) {
        listener.result(false);
    }

    public interface OnADFinishListener {
        void result(boolean ad);
    }
}
