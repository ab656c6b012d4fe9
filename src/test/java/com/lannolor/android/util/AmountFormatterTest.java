/*
 * Pins down the display and input rules of AmountFormatter. format(long) and every formatAmount
 * and formatMoney overload divide by 100, while format(double) and formatTwoDecimals show the
 * value as given. The overloads that take a context append the unit string. isValidAmount accepts
 * a plain decimal with no sign, no leading zero and at most two decimals.
 */
package com.lannolor.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * AmountFormatter: amounts from the server are in fen (hundredths) and shown in yuan; values the
 * caller has already scaled are shown as given; two decimals, rounded half up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AmountFormatterTest {

    @Test
    public void fenAmountsAreShownInYuanWithTheUnit() {
        // 123456 / 100 = 1234.56, and the thousands are grouped with a comma.
        assertEquals("1,234.56", AmountFormatter.format(123456L));
        assertEquals("100.00", AmountFormatter.formatAmount(10000));
        // formatAmount divides by 100 even for a double: 99950.0 gives 999.50. format(double) does
        // not divide, as the next test shows.
        assertEquals("999.50", AmountFormatter.formatAmount(99950.0));
        assertEquals("0.00", AmountFormatter.format(0L));
        // The sign is kept after scaling: -1234 gives -12.34.
        assertEquals("-12.34", AmountFormatter.format(-1234L));
        Application context = RuntimeEnvironment.getApplication();
        assertEquals("12.34元", AmountFormatter.format(context, 1234L));
        assertEquals("5.00元", AmountFormatter.formatMoney(context, 500));
    }

    @Test
    public void scaledValuesKeepTheirUnitAndRoundHalfUp() {
        // a cash coupon of 1250 fen is passed as 12.5, a rate coupon of 5 percent as 5
        assertEquals("12.50", AmountFormatter.format(1250 / 100.0));
        // The same 5 would give 0.05 through formatAmount, so the caller must pick the overload
        // that matches the value's unit.
        assertEquals("5.00", AmountFormatter.format(5.0));
        // A third decimal of 5 rounds up to 49.33, and 4 rounds down to 49.32.
        assertEquals("49.33", AmountFormatter.formatTwoDecimals(49.325));
        assertEquals("49.32", AmountFormatter.formatTwoDecimals(49.324));
        assertEquals("12,345.68", AmountFormatter.format(12345.675));
        // optDouble gives NaN for a missing key
        assertEquals("0.00", AmountFormatter.formatAmount(Double.NaN));
    }

    @Test
    public void inputAmountsHaveAtMostTwoDecimalsAndNoLeadingZero() {
        assertTrue(AmountFormatter.isValidAmount("12"));
        assertTrue(AmountFormatter.isValidAmount("0.5"));
        assertTrue(AmountFormatter.isValidAmount("12.34"));
        assertTrue(AmountFormatter.isValidAmount("0"));
        assertFalse(AmountFormatter.isValidAmount("12.345"));
        // A leading zero is refused unless the zero stands alone, as in "0" or "0.5".
        assertFalse(AmountFormatter.isValidAmount("05"));
        assertFalse(AmountFormatter.isValidAmount("1."));
        assertFalse(AmountFormatter.isValidAmount(".5"));
        assertFalse(AmountFormatter.isValidAmount("-1"));
        assertFalse(AmountFormatter.isValidAmount("1a"));
        assertFalse(AmountFormatter.isValidAmount(""));
        assertFalse(AmountFormatter.isValidAmount(null));
    }
}
