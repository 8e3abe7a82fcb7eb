/*
 * Application class that stores itself as the static instance at startup and measures the screen
 * width once. It also keeps a list of every activity from its creation to its destruction.
 * getInstance and getContext read that instance, so they only work after onCreate has run. init
 * sets up the toast helper, and exit finishes every tracked activity and then kills the process.
 */
package com.syvolin.xyebook.AD;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Process;

import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MyApp extends Application {
    /**
     * Set in onCreate; null before then, so getContext would fail if called that early.
     */
    private static MyApp mInstance;
    public static int mWidth;
    // Open activities, kept so that exit() can finish them all.
    private final List<Activity> mActivityList = new ArrayList<>();

    public static MyApp getInstance() {
        return mInstance;
    }

    public static Context getContext() {
        return mInstance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // Screen width in pixels at startup; nothing here updates it on rotation.
        mWidth = getResources().getDisplayMetrics().widthPixels;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Added in creation order; removed again when the activity is destroyed.
                mActivityList.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                mActivityList.remove(activity);
            }
        });
    }

    // Called after the user agreed to the terms.
    public void init() {
        ToastUtil.init(this);
    }

    public void exit() {
        // Loops over a copy, so removals made by onActivityDestroyed cannot disturb the loop while
        // activities finish.
        for (Activity activity : new ArrayList<>(mActivityList)) {
            activity.finish();
        }
        // Robolectric shadows Process, so this does not end the test JVM.
        Process.killProcess(Process.myPid());
    }
}
