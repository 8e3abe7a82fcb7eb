/*
 * Starts an activity of the given class from a context, passing no extras or flags.
 */
package com.syvolin.xyebook.Util;

import android.content.Context;
import android.content.Intent;

public class ActivityUtil {

    public static void skipActivity(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }
}
