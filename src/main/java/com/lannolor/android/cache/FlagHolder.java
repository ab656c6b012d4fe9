/*
 * Holds a single process-wide atomic switch that starts in the on state.
 */
package com.lannolor.android.cache;

import java.util.concurrent.atomic.AtomicBoolean;

public final class FlagHolder {

    /**
     * 默认打开
     */
    public static AtomicBoolean enabled = new AtomicBoolean(true);

}
