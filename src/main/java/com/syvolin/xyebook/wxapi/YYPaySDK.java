/*
 * Holds the signed-in account in one private preferences file and gates screens on it. save writes
 * the session, VIP flag and expiry; the static getters read them back with empty or false
 * defaults; loginOut clears the whole file. An empty session id means logged out. checkLogin
 * routes to LoginActivity on that basis, and checkVIP chains a confirm dialog, that login check
 * and PayVIPActivity.
 */
package com.syvolin.xyebook.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.syvolin.xyebook.AD.MyApp;
import com.syvolin.xyebook.Util.ActivityUtil;
import com.syvolin.xyebook.Util.LayoutDialogUtil;

/**
 * The stored account (SharedPreferences), login check and VIP prompt.
 */
public class YYPaySDK {
    private static final YYPaySDK INSTANCE = new YYPaySDK();

    public static YYPaySDK getInstance() {
        return INSTANCE;
    }

    public interface OnResultClickListener {
        void result(boolean result);
    }

    /**
     * Every read and write goes through this single file name, so loginOut's clear removes every
     * key stored in it.
     */
    static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("yy_pay_user", Context.MODE_PRIVATE);
    }

    // Stores what the user server answered; sign-in here is never by WeChat.
    static void save(Context context, UserServer.User user) {
        // apply writes to disk asynchronously, but later reads from the same SharedPreferences see
        // the new values at once.
        sp(context).edit().putString("sessionID", user.session).putBoolean("loginByWx", false)
                .putBoolean("vip", user.vip).putString("offTime", user.offTime).apply();
    }

    public static String getSessionID(Context context) {
        return sp(context).getString("sessionID", "");
    }

    public static boolean getLoginByWx(Context context) {
        return sp(context).getBoolean("loginByWx", false);
    }

    public static String getWxNickName(Context context) {
        return sp(context).getString("wxNickName", "");
    }

    public static String getWxImg(Context context) {
        return sp(context).getString("wxImg", "");
    }

    public static boolean getVip(Context context) {
        return sp(context).getBoolean("vip", false);
    }

    public static String getOffTime(Context context) {
        return sp(context).getString("offTime", "");
    }

    /**
     * Nobody logged in: opens LoginActivity and returns true.
     */
    public boolean checkLogin(Activity activity) {
        // Any non-empty session counts as logged in; it is not checked against the server here.
        if (!TextUtils.isEmpty(getSessionID(activity))) {
            return false;
        }
        activity.startActivity(new Intent(activity, LoginActivity.class));
        return true;
    }

    public void loginOut() {
        // Uses the application context, so no activity is needed. Afterwards getSessionID returns
        // empty and checkLogin treats the user as logged out.
        sp(MyApp.getContext()).edit().clear().apply();
    }

    public static void checkVIP(final Context context, String message) {
        LayoutDialogUtil.showSureDialog(context, "温馨提示", message, true, true, "取消", "开通会员", new LayoutDialogUtil.OnResultClickListener() {
            @Override
            public void result(boolean result) {
                // Both conditions must hold to reach payment. A positive press with no session
                // opens LoginActivity instead, because checkLogin returns true. The context must
                // be an Activity because of this cast.
                if (result && !getInstance().checkLogin((Activity) context)) {
                    ActivityUtil.skipActivity(context, PayVIPActivity.class);
                }
            }
        });
    }

    // Shown as LayoutDialogUtil's confirm dialog.
    public void showSureDialog(Activity activity, boolean isTip, String title, String message, boolean cancelable, boolean cancelOutside,
                               String cancelText, String sureText, final OnResultClickListener listener) {
        // Wraps the caller's listener in LayoutDialogUtil's listener type and passes the
        // pressed-button result through unchanged.
        LayoutDialogUtil.showSureDialog(activity, title, message, cancelable, cancelOutside, cancelText, sureText, new LayoutDialogUtil.OnResultClickListener() {
            @Override
            public void result(boolean result) {
                listener.result(result);
            }
        });
    }
}
