/*
 * Forwards an Activity's resume and pause to MobclickAgent and records each screen under its
 * simple class name. onPagePause must follow each onPageResume so that every page start has a
 * matching end.
 */
package com.lannolor.android.util;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

/**
 * 页面统计 (友盟): 页面以 Activity 的类名记录.
 */
public final class PageStatistics {

    private PageStatistics() {
    }

    /** 在 Activity.onResume 中调用. */
    public static void onPageResume(Activity activity) {
        MobclickAgent.onPageStart(activity.getClass().getSimpleName());
        MobclickAgent.onResume(activity);
    }

    /** 在 Activity.onPause 中调用. */
    public static void onPagePause(Activity activity) {
        MobclickAgent.onPageEnd(activity.getClass().getSimpleName());
        MobclickAgent.onPause(activity);
    }
}
