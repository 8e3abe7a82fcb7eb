/*
 * Refreshes the locally stored account from the user server. findUserBean looks up the saved
 * session. If a user is found, it rewrites the stored account and reports success to the listener.
 * If no user is found, it clears the stored account and reports offline. Exactly one of the two
 * callbacks fires per call.
 */
package com.syvolin.xyebook.wxapi;

import android.content.Context;

import com.syvolin.xyebook.AD.MyApp;
import com.syvolin.xyebook.AD.OnBasicListener;

/**
 * Asks the user server (UserServer) about the stored session; callbacks run on the caller's thread.
 */
public class HttpUtilXYPro {
    private static final HttpUtilXYPro INSTANCE = new HttpUtilXYPro();

    public static HttpUtilXYPro getInstance() {
        return INSTANCE;
    }

    public interface OnOffLine {
        void result(boolean offLine);
    }

    public void findUserBean(OnBasicListener listener, OnOffLine onOffLine) {
        Context context = MyApp.getContext();
        UserServer.User user = UserServer.find(YYPaySDK.getSessionID(context));
        // A null user means the server no longer knows this session; in that case the listener is
        // never called.
        if (user == null) {
            YYPaySDK.getInstance().loginOut();
            onOffLine.result(true);
            return;
        }
        YYPaySDK.save(context, user);
        listener.result(true, "");
    }
}
