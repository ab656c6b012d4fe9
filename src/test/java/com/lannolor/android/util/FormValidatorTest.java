/*
 * Checks FormValidator's two checks, which take a string and return true or false. isChineseName
 * takes only Chinese characters, with a middle dot allowed between parts. isMobileNumber must
 * agree with PhoneValidator, including its rejection of a second digit below 3 and of short
 * numbers.
 */
package com.lannolor.android.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * FormValidator: a Chinese name of two or more characters (parts may be joined by a middle dot);
 * the mobile number follows PhoneValidator.
 */
public class FormValidatorTest {

    @Test
    public void chineseNamesHaveTwoOrMoreChineseCharacters() {
        assertTrue(FormValidator.isChineseName("张三"));
        assertTrue(FormValidator.isChineseName("欧阳明月"));
        // A middle dot between two groups of characters is allowed.
        assertTrue(FormValidator.isChineseName("阿沛·阿旺晋美"));
        assertFalse(FormValidator.isChineseName("张"));
        assertFalse(FormValidator.isChineseName("Tom"));
        assertFalse(FormValidator.isChineseName("张3"));
        // A space is not a separator, so "张 三" fails even though both of its characters are
        // Chinese.
        assertFalse(FormValidator.isChineseName("张 三"));
        // The dot cannot come first; it only joins two parts.
        assertFalse(FormValidator.isChineseName("·张三"));
        assertFalse(FormValidator.isChineseName(""));
        assertFalse(FormValidator.isChineseName(null));
    }

    @Test
    public void mobileNumbersFollowThePhoneRule() {
        assertTrue(FormValidator.isMobileNumber("15012345678"));
        assertFalse(FormValidator.isMobileNumber("10012345678"));
        assertFalse(FormValidator.isMobileNumber("150123456"));
    }
}
