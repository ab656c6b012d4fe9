/*
 * Holds one process-wide flag, mSplashGesture, starting true, that can be read and changed
 * atomically from any thread.
 */
package com.lannolor.android.constant;

import java.util.concurrent.atomic.AtomicBoolean;

public final class AppConstant {
    public static AtomicBoolean mSplashGesture = new AtomicBoolean(true);
}
