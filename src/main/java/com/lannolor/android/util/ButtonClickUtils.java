/*
 * Rate-limits taps with one static timestamp that all callers share.
 */
package com.lannolor.android.util;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Button快速点击处理类
 */
public class ButtonClickUtils {

    private static long lastClickTime;

    public static boolean isFastClick() {
        AtomicBoolean flag = new AtomicBoolean(false);
        long curClickTime = System.currentTimeMillis();

        // 距上次点击不少于 500ms 时返回 true
        if (curClickTime - lastClickTime >= 500L) {
            flag.set(true);
        }

        lastClickTime = curClickTime;

        return flag.get();
    }
}
