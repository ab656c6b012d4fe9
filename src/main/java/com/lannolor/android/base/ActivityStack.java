/*
 * Tracks live activities through the lifecycle callbacks, adding each on create and removing it on
 * destroy, so exitApp can finish whatever is still open; it only sees activities created after it
 * was registered.
 */
package com.lannolor.android.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录当前存在的 Activity (通过 Application.registerActivityLifecycleCallbacks), 退出程序时逐个关闭.
 */
public class ActivityStack implements Application.ActivityLifecycleCallbacks {

    private final List<Activity> activities = new ArrayList<Activity>();

    /**
     * 退出程序: 关闭所有记录的 Activity.
     */
    public void exitApp() {
        // Loops over a copy so that finishing, which can lead to onActivityDestroyed removing from
        // activities, cannot cause a ConcurrentModificationException on the live list.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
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
        // Activity does not override equals, so remove matches the exact instance; with no match
        // the list stays unchanged.
        activities.remove(activity);
    }
}
