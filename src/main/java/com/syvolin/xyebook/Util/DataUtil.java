/*
 * Static helpers for one private SharedPreferences file. Setters use apply, so values are written
 * in the background.
 */
package com.syvolin.xyebook.Util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Flags and per-book reading positions in SharedPreferences.
 */
public class DataUtil {
    private static final String NAME = "DataUtil";

    /**
     * Looked up on each call; every key lives in the file named DataUtil.
     */
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    //首次提示：未设置前为true
    public static boolean getFirstTip(Context context) {
        return sp(context).getBoolean("FisrtTip", true);
    }

    public static void setFirstTip(Context context, boolean value) {
        sp(context).edit().putBoolean("FisrtTip", value).apply();
    }

    //首次数据：未设置前为true
    public static boolean getFirstData(Context context) {
        return sp(context).getBoolean("FisrtData", true);
    }

    public static void setFirstData(Context context, boolean value) {
        sp(context).edit().putBoolean("FisrtData", value).apply();
    }

    //每本书上次阅读的页码（从0开始）
    public static int getBookPage(Context context, String bookID) {
        // The key is the prefix plus bookID, so book "b1" uses BookIDPercent_b1; a book never
        // saved gives page 0.
        return sp(context).getInt("BookIDPercent_" + bookID, 0);
    }

    public static void setBookPage(Context context, String bookID, int value) {
        sp(context).edit().putInt("BookIDPercent_" + bookID, value).apply();
    }
}
