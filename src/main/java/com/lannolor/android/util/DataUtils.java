package com.lannolor.android.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 数据格式.
 */
public final class DataUtils {

    private DataUtils() {
    }

    /**
     * 最多两位小数 (四舍五入), 去掉末尾的 0: 15.0 显示为 "15", 12.5 显示为 "12.5", 0.125 显示为 "0.13".
     * NaN 或无穷按 0 显示.
     */
    public static String convertNumberFormat(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return "0";
        }
        // BigDecimal.valueOf goes through Double.toString, so 0.125 stays exactly 0.125 and
        // HALF_UP gives 0.13, as promised above.
        BigDecimal rounded = BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
        // stripTrailingZeros 会把 100 写成 1E+2
        if (rounded.scale() < 0) {
            rounded = rounded.setScale(0);
        }
        return rounded.toPlainString();
    }
}
