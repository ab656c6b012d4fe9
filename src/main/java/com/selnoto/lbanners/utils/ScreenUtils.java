package com.selnoto.lbanners.utils;

import android.content.Context;

public class ScreenUtils {

    /** dp to pixels for the context's screen, rounded to the nearest pixel. */
    public static int dip2px(Context context, float dp) {
        // Adding 0.5 rounds, e.g. 5dp at density 1.5 is 7.5, giving 8px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
