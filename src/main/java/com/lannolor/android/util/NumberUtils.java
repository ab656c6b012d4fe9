package com.lannolor.android.util;

/**
 * 数字工具.
 */
public final class NumberUtils {

    private NumberUtils() {
    }

    /**
     * 两位小数 (四舍五入), 如 2.5 显示为 "2.50".
     */
    public static String floatTwoStr(double value) {
        // Shares AmountFormatter with PhoneValidator.format, so both give the same text for the
        // same value.
        return AmountFormatter.formatTwoDecimals(value);
    }

    /**
     * 手机号格式校验, 与 PhoneValidator.isValidPhone 同一规则.
     */
    public static boolean PhoneNumValid(String phone) {
        return PhoneValidator.isValidPhone(phone);
    }
}
