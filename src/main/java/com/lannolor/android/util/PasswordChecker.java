/*
 * Scans the password once, character by character, and rejects it at the first character that is
 * neither an ASCII letter nor an ASCII digit.
 */
package com.lannolor.android.util;

/**
 * 登录密码规则: 只含字母和数字, 且两者都有 (长度 8-20 由调用方先行检查).
 */
public final class PasswordChecker {

    private PasswordChecker() {
    }

    /**
     * 如 "abc12345" 合法; "abcdefgh" (无数字)、"12345678" (无字母)、"abc_1234" (有其他字符)、null 不合法.
     */
    public static boolean isValidPassword(String password) {
        if (password == null) {
            return false;
        }
        boolean hasDigit = false;
        boolean hasLetter = false;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            // The ranges are ASCII only, so a full-width digit or an accented letter is rejected.
            if (c >= '0' && c <= '9') {
                hasDigit = true;
            } else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                hasLetter = true;
            } else {
                return false;
            }
        }
        // An empty string has neither kind of character, so it returns false.
        return hasDigit && hasLetter;
    }
}
