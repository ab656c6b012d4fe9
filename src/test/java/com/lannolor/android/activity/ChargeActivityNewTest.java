/*
 * Tests the recharge screen's amount checks and a successful recharge against the stub server.
 * Each try types an amount, presses confirm and reads the text of the newest dialog. Two amounts
 * are refused by the screen without changing the balance; a valid one must reach the server, raise
 * the balance and add a log entry.
 */
package com.lannolor.android.activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

import com.lannolor.android.Host;
import com.lannolor.android.R;
import com.lannolor.android.stubserver.State;
import com.lannolor.android.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A recharge below 1 元 or above the card's single limit (ICBC 50,000 元 here) is refused
 * on the screen; a valid one goes to the server, which adds it to the balance and logs it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChargeActivityNewTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = Host.startServer();
        Host.login("13800138000", "abc12345");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns what the latest dialog shows, so a refused amount can be compared straight away.
     */
    private static String charge(ChargeActivityNew screen, String amount) {
        ((TextView) screen.findViewById(R.id.edit_fast_pay_amount)).setText(amount);
        screen.findViewById(R.id.btn_confirm).performClick();
        return shownText();
    }

    private static String shownText() {
        TextView text = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text);
        // Null when the latest dialog has no dialog_text view, such as while a different dialog is
        // on top.
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void amountIsCheckedAgainstTheCardAndTheBalanceGrows() {
        State.Member m = server.member("13800138000");
        // Kept so each step compares against the balance from before the screen opened.
        long before = m.balance;
        ChargeActivityNew screen = Robolectric.buildActivity(ChargeActivityNew.class).setup().get();
        final Dialog loading = ShadowDialog.getLatestDialog();
        // The card's limit comes in with the loading request; checking before it ends could
        // compare against no limit.
        Host.waitFor(() -> !loading.isShowing());

        // Just under 1 元 at one end and one cent over the 50,000 元 limit at the other, so both
        // bounds are tested at their edges.
        assertEquals("充值金额不能低于1元", charge(screen, "0.99"));
        assertEquals("充值金额不能超过银行单笔限额50,000.00元", charge(screen, "50000.01"));
        assertEquals(before, m.balance);

        ((TextView) screen.findViewById(R.id.edit_fast_pay_amount)).setText("50000");
        screen.findViewById(R.id.btn_confirm).performClick();
        // Success comes after a server round trip, so this waits rather than asserting once.
        Host.waitFor(() -> "充值成功".equals(shownText()));
        // 50,000 元 in hundredths is 5,000,000.
        assertEquals(before + 5000000, m.balance);
        // Index 0 is the recharge just made.
        assertEquals("充值", m.log.get(0).get("transDesc"));
        assertEquals(5000000L, m.log.get(0).get("transAmount"));
    }
}
