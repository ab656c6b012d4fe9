/*
 * Runs the withdraw screen in Robolectric against a fresh stub server with the member logged in,
 * first checking the bound card and the balance it loads. An amount above the balance is refused
 * with a dialog. A valid amount opens a pay dialog whose keypad is driven by tap. The member
 * record at the server must then show the balance reduced, the amount frozen and a pending
 * withdrawal.
 */
package com.lannolor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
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
 * The withdraw screen shows the bound card and the balance; more than the balance is
 * refused; a valid amount with the transaction password leaves the balance at the server and
 * opens the success page.
 */
@RunWith(RobolectricTestRunner.class)
public class WithdrawActivityNewTest {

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

    /** Taps the key showing text inside root (the pay dialog's keypad). */
    private static boolean tap(View root, String text) {
        // Searches depth-first from root and clicks the first TextView whose text equals text,
        // returning its performClick result. False means there is no such key or it has no
        // listener.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (tap(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void withdrawLeavesTheBalanceAtTheServer() {
        final WithdrawActivityNew screen = Robolectric.buildActivity(WithdrawActivityNew.class).setup().get();
        final TextView bank = (TextView) screen.findViewById(R.id.txt_bank);
        Host.waitFor(() -> bank.length() > 0 && ((TextView) screen.findViewById(R.id.txt_can_use_balance)).length() > 0);
        assertEquals("工商银行（尾号4567）", bank.getText().toString());
        assertEquals("10,000.00", ((TextView) screen.findViewById(R.id.txt_can_use_balance)).getText().toString());

        TextView amount = (TextView) screen.findViewById(R.id.edit_withdraw_amount);
        amount.setText("10000.01");
        screen.findViewById(R.id.btn_confirm).performClick();
        assertEquals("提现金额不能超过可用余额",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text)).getText().toString());

        amount.setText("200");
        screen.findViewById(R.id.btn_confirm).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        // split("") yields one string per digit, "1" to "6".
        for (String digit : "123456".split("")) {
            assertTrue(tap(pay.getWindow().getDecorView(), digit));
        }
        final Intent[] next = new Intent[1];
        // The Intent is kept from inside the condition, so the one that ended the wait is the one
        // checked. The one-element array is needed because a lambda can change an array element
        // but not a local variable.
        Host.waitFor(() -> (next[0] = Host.nextStarted()) != null);
        assertEquals(WithdrawSuccessActivityNew.class.getName(), next[0].getComponent().getClassName());
        assertEquals("200.00", next[0].getStringExtra("getMoney"));

        State.Member m = server.member("13800138000");
        // The server keeps amounts in hundredths: the shown 10,000.00 is 1000000 and 200 is 20000,
        // which moves from balance into frozen.
        assertEquals(1000000 - 20000, m.balance);
        assertEquals(20000, m.frozen);
        assertEquals("待处理", m.withdrawals.get(0).get("statusDesc"));
    }
}
