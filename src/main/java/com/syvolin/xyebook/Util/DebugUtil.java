/*
 * Tells whether the installed app is debuggable, from the FLAG_DEBUGGABLE bit of its
 * ApplicationInfo.
 */
package com.syvolin.xyebook.Util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class DebugUtil {

    public static boolean isDebugVersion(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
