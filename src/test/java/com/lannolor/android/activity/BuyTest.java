/*
 * Tests buying a product as the seed member and the checks that refuse a purchase. Each order
 * screen is reached from the product detail, the same way the app reaches it. The pay dialog is
 * driven by tapping its keypad keys found by their text, and each new dialog is awaited by
 * comparing it with the one seen before. The first test checks the screens and then the server's
 * balance, positions, log and coupon states. The second runs the refusals in order on one order
 * screen, with each dialog used as the baseline for the next.
 */
package com.lannolor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lannolor.android.Host;
import com.lannolor.android.R;
import com.lannolor.android.dialog.PayDialog;
import com.lannolor.android.stubserver.State;
import com.lannolor.android.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/**
 * The seed member buys a product from its detail with a coupon and the transaction
 * password; the server's balance, positions, account log and coupon follow. Then the refusals:
 * logged out, below the least amount, more than the balance, a wrong password (retried).
 */
@RunWith(RobolectricTestRunner.class)
public class BuyTest {

    /**
     * The seed member, whose starting balance and coupons the expected numbers rely on.
     */
    private static final String PHONE = "13800138000";

    private StubServer server;

    @Before
    public void setUp() {
        server = Host.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns the shown text of a TextView as a String.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps the key showing text inside root (the pay dialog's keypad). */
    private static boolean tap(View root, String text) {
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

    private static Dialog waitForDialog(final Dialog before) {
        // The dialog must be a different instance from before and also showing, so a dialog that
        // is still open from an earlier step is never taken for the new one.
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static void typePassword(Dialog pay, String password) {
        assertTrue(pay instanceof PayDialog);
        // split("") yields one string per character, so "123456" becomes six key taps.
        for (String digit : password.split("")) {
            // Fails at once if a digit key is missing or its click does nothing.
            assertTrue(tap(pay.getWindow().getDecorView(), digit));
        }
    }

    private static Intent waitForStarted() {
        final Intent[] next = new Intent[1];
        Host.waitFor(() -> (next[0] = Host.nextStarted()) != null);
        return next[0];
    }

    /** The order screen for a product, opened from its detail as the app does. */
    private static FinancialConfirmActivityNew openOrder(long productId) {
        final FinancialDetailActivityNew detail = Robolectric.buildActivity(FinancialDetailActivityNew.class,
                new Intent().putExtra("id", productId)).setup().get();
        // The title filling in is the sign that the detail has loaded; until then the buy button
        // has no product to order.
        Host.waitFor(() -> text(detail, R.id.txt_financial_detail_title).length() > 0);
        detail.findViewById(R.id.btn_financial).performClick();
        Intent order = Host.nextStarted();
        // The detail passes the product as srcId; the order screen reads it from there.
        assertEquals(productId, order.getLongExtra("srcId", 0));
        final FinancialConfirmActivityNew confirm = Host.open(order);
        // The available balance is the last thing the order screen loads, so it is awaited before
        // any amount is typed.
        Host.waitFor(() -> text(confirm, R.id.txt_can_use_balance).length() > 0);
        return confirm;
    }

    @Test
    public void buyWithCouponAndPassword() {
        Host.login(PHONE, "abc12345");
        FinancialConfirmActivityNew confirm = openOrder(1002);
        assertEquals("稳盈60天", text(confirm, R.id.title));
        assertEquals("10,000.00", text(confirm, R.id.txt_can_use_balance));

        ((TextView) confirm.findViewById(R.id.edit_financial_amount)).setText("2000");
        // Typing the amount alone brings up the coupon count, with no button pressed.
        assertEquals("2张可用", text(confirm, R.id.txt_coupon));
        confirm.findViewById(R.id.layout_coupon).performClick();
        Intent pick = Host.nextStarted();
        SelectRedPacketActivity coupons = Host.open(pick);
        ListView list = (ListView) coupons.findViewById(R.id.list_view);
        int redPacket = 0;
        // The register coupon is found by the text of its row, which keeps the test independent of
        // list order.
        while (!Host.texts(list.getAdapter().getView(redPacket, null, list)).contains("注册红包")) {
            redPacket++;
        }
        // The item click passes a null view; the screen is expected to use only the position.
        list.performItemClick(null, redPacket, redPacket);
        assertEquals(Activity.RESULT_OK, shadowOf(coupons).getResultCode());
        shadowOf(confirm).receiveResult(pick, Activity.RESULT_OK, shadowOf(coupons).getResultIntent());

        assertEquals("已抵扣10.00元", text(confirm, R.id.txt_coupon));
        // 2,000 less the 10.00 coupon gives 1,990.00 to pay.
        assertEquals("支付1,990.00元", text(confirm, R.id.btn_next));
        assertTrue(text(confirm, R.id.txt_financial_income).startsWith("预期收益 27.95 元"));

        // Taken before the click, so the wait below can tell the new pay dialog from any earlier
        // one.
        Dialog before = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_next).performClick();
        typePassword(waitForDialog(before), "123456");
        Intent success = waitForStarted();
        assertEquals(LoanSuccessActivity.class.getName(), success.getComponent().getClassName());
        LoanSuccessActivity done = Host.open(success);
        String shown = Host.texts(done.getWindow().getDecorView());
        assertTrue(shown, shown.contains("稳盈60天\n投资金额：2,000.00元\n"));
        assertTrue(shown, shown.contains("已使用注册红包：10.00元"));

        State.Member m = server.member(PHONE);
        // Balance is in hundredths: 1,000,000 (10,000.00) less 200,000 (2,000.00) plus 1,000 (the
        // 10.00 coupon) gives 801,000.
        assertEquals(1000000 - 200000 + 1000, m.balance);
        assertEquals(2, m.positions.size());
        for (Map<String, Object> position : m.positions) {
            // The new position holds 200,000 for product 1002; the other, which the seed member
            // already held, stays at 500,000.
            assertEquals(position.get("productId").equals(1002L) ? 200000L : 500000L, position.get("amount"));
        }
        // Index 0 is this purchase, recorded as the full 2,000 and not net of the coupon.
        assertEquals(-200000L, m.log.get(0).get("transAmount"));
        for (Map<String, Object> c : m.coupons) {
            // Only the register coupon turns "used"; every other coupon must still be "canUse".
            assertEquals(c.get("giftName").toString(), "注册红包".equals(c.get("giftName")) ? "used" : "canUse", c.get("status"));
        }
    }

    @Test
    public void refusalsLoggedOutLeastAmountBalanceAndWrongPassword() {
        // Nobody is logged in yet, so the buy button must send the user to login and not to the
        // order screen.
        final FinancialDetailActivityNew detail = Robolectric.buildActivity(FinancialDetailActivityNew.class,
                new Intent().putExtra("id", 1003L)).setup().get();
        Host.waitFor(() -> text(detail, R.id.txt_financial_detail_title).length() > 0);
        detail.findViewById(R.id.btn_financial).performClick();
        Intent login = Host.nextStarted();
        assertEquals(LoginActivityNew.class.getName(), login.getComponent().getClassName());
        // The login intent carries where to return to: source type 2 and the product id.
        assertEquals(2, login.getIntExtra("srcType", 0));
        assertEquals(1003L, login.getLongExtra("srcId", 0));

        Host.login(PHONE, "abc12345");
        // an amount typed before the order's detail has loaded finds no coupon
        FinancialConfirmActivityNew early = Robolectric.buildActivity(FinancialConfirmActivityNew.class,
                new Intent().putExtra("srcId", 1003L)).create().get();
        ((TextView) early.findViewById(R.id.edit_financial_amount)).setText("2000");
        assertEquals(early.getString(R.string.financial_no_coupon), text(early, R.id.txt_coupon));
        FinancialConfirmActivityNew confirm = openOrder(1003);
        TextView amount = (TextView) confirm.findViewById(R.id.edit_financial_amount);

        // 500 is below the product's least amount of 1,000.00, so the screen refuses it before any
        // server call.
        amount.setText("500");
        Dialog before = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_next).performClick();
        Dialog refused = waitForDialog(before);
        assertEquals("起投金额为1000.00元", ((TextView) refused.findViewById(R.id.dialog_text)).getText().toString());

        // 20,000 is more than the 10,000.00 balance, which brings the recharge prompt instead of
        // the pay dialog.
        amount.setText("20000");
        confirm.findViewById(R.id.btn_next).performClick();
        Dialog charge = waitForDialog(refused);
        assertEquals("您的可用余额不足，请先充值", ((TextView) charge.findViewById(R.id.round_message)).getText().toString());
        charge.findViewById(R.id.round_confirm).performClick();
        assertEquals(ChargeActivityNew.class.getName(), Host.nextStarted().getComponent().getClassName());

        amount.setText("2000");
        confirm.findViewById(R.id.btn_next).performClick();
        Dialog pay = waitForDialog(charge);
        typePassword(pay, "111111");
        Dialog retry = waitForDialog(pay);
        assertEquals("交易密码错误", ((TextView) retry.findViewById(R.id.round_message)).getText().toString());
        // The wrong password must leave the balance at its starting 1,000,000.
        assertEquals(1000000, server.member(PHONE).balance);
        retry.findViewById(R.id.round_confirm).performClick();
        Dialog again = waitForDialog(retry);
        // Confirming the error opens a new pay dialog, not the old one shown again.
        assertNotSame(pay, again);
        typePassword(again, "123456");
        assertEquals(LoanSuccessActivity.class.getName(), waitForStarted().getComponent().getClassName());
        // No coupon was chosen this time, so exactly 200,000 leaves the balance.
        assertEquals(1000000 - 200000, server.member(PHONE).balance);
    }
}
