/*
 * Robolectric test of the account log against a stub server, with a login before each test.
 * MoneyOps first makes a withdrawal and a purchase. The fund page must then list both but not the
 * freeze, the charge page a +10,000.00 line but no purchase, and the freeze page the freeze. The
 * test then opens FilterActivity from the fund page, picks the withdrawal type, feeds the filter's
 * result back by hand and expects only withdrawals to remain.
 */
package com.lannolor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.lannolor.android.Host;
import com.lannolor.android.R;
import com.lannolor.android.fragment.AccountLogChargeFragment;
import com.lannolor.android.fragment.AccountLogFreezeFragment;
import com.lannolor.android.fragment.AccountLogFundFragment;
import com.lannolor.android.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The account log (AccountLogActivity, its three pages and FilterActivity). */
@RunWith(RobolectricTestRunner.class)
public class AccountLogActivityTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = Host.startServer();
        Host.login(MoneyOps.PHONE, "abc12345");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The texts of the page that the fragment of that class shows, once it exists. */
    private static String page(AccountLogActivity screen, Class<?> type) {
        // Looks the page up by fragment class; the empty string returned before that fragment has
        // a view lets waitFor keep polling instead of failing.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return Host.texts(fragment.getView());
            }
        }
        return "";
    }

    /**
     * Depth-first search for the first TextView whose text equals the given one exactly; it
     * returns null when none does.
     */
    private static View viewWithText(View view, String text) {
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void linesOfTheMembersOperationsAndTheFilter() {
        // the member's own operations: a withdrawal (and its freeze) and a purchase
        MoneyOps.withdraw("100");
        MoneyOps.buy(1002, "1000");

        final AccountLogActivity screen = Robolectric.buildActivity(AccountLogActivity.class).setup().get();
        // Waits on the purchase line, which shows only once the page's data has loaded.
        Host.waitFor(() -> page(screen, AccountLogFundFragment.class).contains("投资稳盈60天"));
        String all = page(screen, AccountLogFundFragment.class);
        assertTrue(all, all.contains("提现\n-100.00元"));
        assertTrue(all, all.contains("-1,000.00元"));
        // The freeze line appears only on the freeze page, checked below.
        assertFalse(all, all.contains("提现冻结"));

        // Each tab tap shows another fragment whose content loads asynchronously, hence one wait
        // per tab.
        screen.findViewById(R.id.txt_fund_charge_log).performClick();
        Host.waitFor(() -> page(screen, AccountLogChargeFragment.class).contains("提现"));
        String charge = page(screen, AccountLogChargeFragment.class);
        assertTrue(charge, charge.contains("+10,000.00元"));
        assertFalse(charge, charge.contains("投资"));

        screen.findViewById(R.id.txt_fund_freeze_log).performClick();
        Host.waitFor(() -> page(screen, AccountLogFreezeFragment.class).contains("提现冻结"));
        assertFalse(page(screen, AccountLogFreezeFragment.class).contains("投资"));

        // the filter on the first page: only withdrawals
        screen.findViewById(R.id.txt_fund_account_log).performClick();
        Host.waitFor(() -> page(screen, AccountLogFundFragment.class).contains("投资稳盈60天"));
        screen.findViewById(R.id.btn_filter).performClick();
        Intent started = Host.nextStarted();
        assertEquals(FilterActivity.class.getName(), started.getComponent().getClassName());
        // Host.open brings up the started FilterActivity so its views can be clicked.
        FilterActivity filter = Host.open(started);
        viewWithText(filter.getWindow().getDecorView(), "提现").performClick();
        filter.findViewById(R.id.btn_confirm).performClick();
        assertTrue(filter.isFinishing());
        // Robolectric doesn't hand the filter's result to the opener by itself, so receiveResult
        // passes its result code and intent in by hand.
        shadowOf(screen).receiveResult(started, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        // Waits until the purchase line is gone, i.e. the filtered list has replaced the full one.
        Host.waitFor(() -> !page(screen, AccountLogFundFragment.class).contains("投资"));
        String withdrawals = page(screen, AccountLogFundFragment.class);
        assertTrue(withdrawals, withdrawals.contains("提现\n-100.00元"));
        assertFalse(withdrawals, withdrawals.contains("充值"));
    }
}
