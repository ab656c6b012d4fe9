package com.lannolor.android.util;

import java.util.regex.Pattern;

/**
 * 手机号校验, 以及列表中 "万元" 数值的显示.
 */
public final class PhoneValidator {

    /** 大陆手机号: 11 位, 1 开头, 第二位 3-9. */
    private static final Pattern PHONE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");

    private PhoneValidator() {
    }

    /**
     * 是否为合法的手机号, 如 "13800138000" 合法, "12800138000"、"1380013800"、null 不合法.
     */
    public static boolean isValidPhone(String phone) {
        // matches() needs the whole string, so spaces, a "+86" prefix or a twelfth digit all fail.
        return phone != null && PHONE_PATTERN.matcher(phone).matches();
    }

    /**
     * 两位小数 (四舍五入), 调用方再加单位: 如 12345 元除以 10000 后的 1.2345 显示为 "1.23" (万元),
     * 利率 9.7 显示为 "9.70" (%).
     */
    public static String format(double value) {
        // This is the same formatter as NumberUtils.floatTwoStr.
        return AmountFormatter.formatTwoDecimals(value);
    }
}
