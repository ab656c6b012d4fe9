/*
 * Maps the screen's densityDpi to the index, from 0 to 5, of the nearest bucket among 120, 160,
 * 240, 320, 480 and 640 dpi.
 */
package com.lannolor.android.util;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ViewUtils {
    public static int getScreenSize(Activity activity) {

        // 各密度档位的 dpi 值
        float[] dinsitys = new float[]{120, 160, 240, 320, 480, 640};
        DisplayMetrics dm = new DisplayMetrics();
        // 获取屏幕密度
        dm = activity.getApplicationContext().getResources().getDisplayMetrics();
        float density = dm.densityDpi;
        int densityPosi = 5;
        // Finds the first bucket above the density, then picks it or the one below by their
        // midpoint. For example, 200 dpi meets the 160/240 midpoint of 200 and gives 2, 180 gives
        // 1, and 640 or more keeps 5.
        for (int i = 1; i < dinsitys.length; i++) {
            if (density < dinsitys[i]) {
                float result = (dinsitys[i - 1] + dinsitys[i]) / 2;
                if (density < result) {
                    densityPosi = i - 1;
                } else {
                    densityPosi = i;
                }
                break;
            }
        }

        return densityPosi;
    }
}
