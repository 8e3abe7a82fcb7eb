/*
 * Static device and app facts for screens and reports. getVersion reads the app's versionName
 * through MyApp's context, getIMEI reads a per-device id from Settings.Secure through the caller's
 * context, and the rest return brand, model and Android release from Build.
 */
package com.syvolin.xyebook.wxapi;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.syvolin.xyebook.AD.MyApp;

public class PhoneUtil {

    public static String getVersion() {
        Context context = MyApp.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package yields an empty string, so callers show their prefix alone.
            return "";
        }
    }

    // The device's user id: ANDROID_ID (the IMEI needs a permission apps no longer get).
    public static String getIMEI(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null id becomes an empty string, so callers never receive null.
        return id == null ? "" : id;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
