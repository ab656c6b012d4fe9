/*
 * Checks PasswordChecker.isValidPassword, which needs at least one letter and one digit and
 * refuses every other character; empty and null are both refused.
 */
package com.lannolor.android.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * PasswordChecker: letters and digits only, at least one of each.
 */
public class PasswordCheckerTest {

    @Test
    public void needsBothLettersAndDigitsAndNothingElse() {
        assertTrue(PasswordChecker.isValidPassword("abc12345"));
        assertTrue(PasswordChecker.isValidPassword("12345678Ab"));
        assertFalse(PasswordChecker.isValidPassword("abcdefgh"));
        assertFalse(PasswordChecker.isValidPassword("12345678"));
        // Underscore, space and Chinese characters each fail the check, even though each of these
        // inputs also holds letters and digits.
        assertFalse(PasswordChecker.isValidPassword("abc_1234"));
        assertFalse(PasswordChecker.isValidPassword("abc 1234"));
        assertFalse(PasswordChecker.isValidPassword("密码abc123"));
        assertFalse(PasswordChecker.isValidPassword(""));
        assertFalse(PasswordChecker.isValidPassword(null));
    }
}
