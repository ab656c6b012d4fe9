package com.lannolor.android.util;

/**
 * 字符串与 \\uXXXX 形式的 Unicode 转义互转.
 */
public final class UnicodeUtils {

    private UnicodeUtils() {
    }

    /**
     * 每个字符写成 \\u 加 4 位十六进制, 如 "福a" 得到 "\\u798f\\u0061"; null 返回 null.
     */
    public static String stringToUnicode(String text) {
        if (text == null) {
            return null;
        }
        // Each input char becomes exactly six output chars, so the buffer never has to grow.
        StringBuilder builder = new StringBuilder(text.length() * 6);
        for (int i = 0; i < text.length(); i++) {
            builder.append(String.format("\\u%04x", (int) text.charAt(i)));
        }
        return builder.toString();
    }

    /**
     * 把其中的 \\uXXXX 转义还原为字符, 其余字符原样保留; null 返回 null.
     */
    public static String unicodeToString(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (c == '\\' && i + 5 < text.length() && text.charAt(i + 1) == 'u' && isHex(text, i + 2)) {
                builder.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
                i += 6;
            } else {
                builder.append(c);
                i++;
            }
        }
        return builder.toString();
    }

    private static boolean isHex(String text, int start) {
        for (int i = start; i < start + 4; i++) {
            // Character.digit accepts both upper and lower case hex letters.
            if (Character.digit(text.charAt(i), 16) < 0) {
                return false;
            }
        }
        return true;
    }
}
