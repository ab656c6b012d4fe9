package com.lannolor.android.util;

import android.content.Context;

import com.lannolor.android.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 金额格式化.
 *
 * 服务端的金额以分为单位 (long, 如 1234 表示 12.34 元): format(long)、formatAmount、formatMoney
 * 先除以 100 再显示为元. format(double) 与 formatValue 按传入的值原样显示 (调用方已换算好, 如
 * 优惠券面额 value / 100.0, 或加息券的百分点). 显示均保留两位小数, 四舍五入.
 */
public final class AmountFormatter {

    /** 输入金额: 整数部分不以 0 开头 (单独的 0 除外), 最多两位小数. */
    private static final Pattern AMOUNT_PATTERN = Pattern.compile("^(0|[1-9]\\d*)(\\.\\d{1,2})?$");

    private AmountFormatter() {
    }

    /**
     * 以分为单位的金额, 显示为元, 如 123456 显示为 "1,234.56".
     */
    public static String format(long cents) {
        // valueOf(cents, 2) places the point exactly, turning 123456 into 1234.56 with no double
        // arithmetic.
        return grouped(BigDecimal.valueOf(cents, 2));
    }

    /**
     * 已换算好的值, 原样显示两位小数, 如 12.5 显示为 "12.50".
     */
    public static String format(double value) {
        return grouped(decimal(value));
    }

    /**
     * 以分为单位的金额, 显示为带单位的元, 如 1234 显示为 "12.34元".
     */
    public static String format(Context context, long cents) {
        return context.getString(R.string.amount_yuan, format(cents));
    }

    /**
     * 以分为单位的金额, 显示为元, 如 10000 显示为 "100.00".
     */
    public static String formatAmount(double cents) {
        // The shift is done on the decimal, so 10000.0 gives exactly 100.00. Fractions of a fen
        // round half up: 1234.5 shows as "12.35".
        return grouped(decimal(cents).movePointLeft(2));
    }

    /**
     * 以分为单位的金额, 显示为带单位的元.
     */
    public static String formatMoney(Context context, double cents) {
        return context.getString(R.string.amount_yuan, formatAmount(cents));
    }

    /**
     * 两位小数, 不分组, 如 49.325 显示为 "49.33".
     */
    public static String formatTwoDecimals(double value) {
        return plain(decimal(value));
    }

    /**
     * 是否为合法的输入金额: 非负数字, 最多两位小数, 如 "12", "0.5", "12.34"; "05", "1.234", "1." 不合法.
     */
    public static boolean isValidAmount(String amount) {
        // null is treated as invalid and throws nothing.
        return amount != null && AMOUNT_PATTERN.matcher(amount).matches();
    }

    /**
     * 经 Double.toString 取值, 12.345 按 "12.345" 舍入而不是按其二进制近似值; optDouble 对缺失的键给出的
     * NaN 按 0 处理.
     */
    private static BigDecimal decimal(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return BigDecimal.ZERO;
        }
        return BigDecimal.valueOf(value);
    }

    private static String grouped(BigDecimal value) {
        // Locale.US symbols keep the comma grouping and the dot decimal whatever the device
        // locale.
        DecimalFormat format = new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.US));
        return format.format(value.setScale(2, RoundingMode.HALF_UP));
    }

    private static String plain(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
