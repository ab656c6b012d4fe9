/*
 * Opens the two success pages in Robolectric with hand-built Intents and checks the text each page
 * builds from its extras. It then taps each page's close control and reads the result code through
 * the activity's shadow.
 */
package com.lannolor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lannolor.android.Host;
import com.lannolor.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The withdraw and recharge success pages show what their extras carry and close with
 * RESULT_OK for their caller (no server call).
 */
@RunWith(RobolectricTestRunner.class)
public class SuccessPagesTest {

    @Test
    public void showTheExtrasAndReturnOk() {
        Intent withdrawn = new Intent(RuntimeEnvironment.getApplication(), WithdrawSuccessActivityNew.class)
                .putExtra("getMoney", "100.00").putExtra("getMoneyDate", "2026-12-15");
        WithdrawSuccessActivityNew withdraw = Robolectric.buildActivity(WithdrawSuccessActivityNew.class, withdrawn).setup().get();
        assertEquals("提现金额 100.00 元，预计 2026-12-15 到账\n", Host.texts(withdraw.findViewById(R.id.txt_withdraw_info)));
        withdraw.findViewById(R.id.btn_confirm).performClick();
        assertTrue(withdraw.isFinishing());
        // Both finishing and RESULT_OK are checked, so a caller that started this page for a
        // result sees success.
        assertEquals(Activity.RESULT_OK, shadowOf(withdraw).getResultCode());

        Intent charged = new Intent(RuntimeEnvironment.getApplication(), ChargeSuccessActivity.class).putExtra("amount", "1234.5");
        ChargeSuccessActivity charge = Robolectric.buildActivity(ChargeSuccessActivity.class, charged).setup().get();
        // The extra "1234.5" is shown as "1234.50", so the page formats the amount to two decimals
        // rather than echoing the string.
        assertEquals("成功充值 1234.50 元\n", Host.texts(charge.findViewById(R.id.txt_charge_amount)));
        charge.findViewById(R.id.img_finish).performClick();
        assertTrue(charge.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(charge).getResultCode());
    }
}
