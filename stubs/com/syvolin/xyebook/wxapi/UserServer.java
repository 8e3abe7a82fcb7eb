// Stand-in for the user/payment server and WeChat sign-in, which are not rebuilt.
// Users live in this process only (its own SharedPreferences); no network.
package com.syvolin.xyebook.wxapi;

import android.content.Context;
import android.content.SharedPreferences;

import com.syvolin.xyebook.AD.MyApp;

import java.util.UUID;

public class UserServer {

    public static class User {
        public String id;
        public String session;
        public boolean vip;
        public String offTime;
    }

    private static SharedPreferences sp() {
        return MyApp.getContext().getSharedPreferences("user_server", Context.MODE_PRIVATE);
    }

    // Sign-in: a new session for the device user.
    public static User signIn(String userId) {
        String session = UUID.randomUUID().toString();
        sp().edit().putString("s_" + session, userId).putBoolean("u_" + userId, true).apply();
        return find(session);
    }

    // Look-up: the session's user, or null when the session is unknown.
    public static User find(String session) {
        String id = sp().getString("s_" + session, null);
        if (id == null || !sp().getBoolean("u_" + id, false)) {
            return null;
        }
        User user = new User();
        user.id = id;
        user.session = session;
        user.vip = sp().getBoolean("v_" + id, false);
        user.offTime = sp().getString("o_" + id, "");
        return user;
    }

    // Removes the session's user; all its sessions become unknown.
    public static void delete(String session) {
        User user = find(session);
        if (user != null) {
            sp().edit().remove("u_" + user.id).remove("v_" + user.id).remove("o_" + user.id).apply();
        }
    }

    // Payment: always unpaid.
    public static boolean pay(String session) {
        return false;
    }

    // Tests only: makes a user VIP until offTime (e.g. "2099-12-31"), or not.
    public static void setVip(String userId, boolean vip, String offTime) {
        sp().edit().putBoolean("v_" + userId, vip).putString("o_" + userId, offTime).apply();
    }
}
