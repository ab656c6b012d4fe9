/*
 * Checks PhoneValidator's mobile rule and its format helper. isValidPhone takes exactly eleven
 * digits with a second digit from 3 to 9, with no trimming and no letters. format prints a value
 * with exactly two decimals, padding with zeros where needed.
 */
package com.lannolor.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * PhoneValidator: an 11-digit mainland mobile number starting 13-19; the ten-thousand figures of
 * the product lists keep two decimals.
 */
public class PhoneValidatorTest {

    @Test
    public void acceptsOnlyElevenDigitMobileNumbers() {
        assertTrue(PhoneValidator.isValidPhone("13800138000"));
        assertTrue(PhoneValidator.isValidPhone("19912345678"));
        // A second digit of 2 is outside 3 to 9, so this number fails even though it has eleven
        // digits.
        assertFalse(PhoneValidator.isValidPhone("12800138000"));
        assertFalse(PhoneValidator.isValidPhone("23800138000"));
        assertFalse(PhoneValidator.isValidPhone("1380013800"));
        assertFalse(PhoneValidator.isValidPhone("138001380001"));
        assertFalse(PhoneValidator.isValidPhone("1380013800a"));
        // Leading whitespace is not trimmed, so the padded number fails.
        assertFalse(PhoneValidator.isValidPhone(" 13800138000"));
        assertFalse(PhoneValidator.isValidPhone(""));
        assertFalse(PhoneValidator.isValidPhone(null));
    }

    @Test
    public void tenThousandFiguresKeepTwoDecimals() {
        // 12345 / 10000.0 = 1.2345, which is cut to two decimals as 1.23.
        assertEquals("1.23", PhoneValidator.format(12345 / 10000.0));
        // 8.5 + 1.2 is printed as 9.70, with a trailing zero to fill two decimals.
        assertEquals("9.70", PhoneValidator.format(8.5 + 1.2));
    }
}
