/*
 * Checks that every figure on the asset breakdown screen is the sum the server's own state gives.
 * A withdrawal and a purchase are made first, so that balance, frozen amount, position total and
 * pending purchase all differ. Those values are read from the stub server's member record. The
 * screen is then opened, and each text view is compared with AmountFormatter.format of the
 * expected total in cents.
 */
package com.lannolor.android.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.lannolor.android.Host;
import com.lannolor.android.R;
import com.lannolor.android.stubserver.State;
import com.lannolor.android.stubserver.StubServer;
import com.lannolor.android.util.AmountFormatter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The asset breakdown (MyAssetActivity, MemberApi.fetchMyAsset). */
@RunWith(RobolectricTestRunner.class)
public class MyAssetActivityTest {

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

    /**
     * Formats the expected cents the same way the screen does, so the comparison does not depend
     * on the number format.
     */
    private static void assertShows(MyAssetActivity screen, int id, long cents) {
        assertEquals(AmountFormatter.format(cents), ((TextView) screen.findViewById(id)).getText().toString());
    }

    /**
     * A withdrawal still being processed (frozen) and a purchase whose interest starts tomorrow
     * make every figure of the breakdown a different one, each shown from the server's state.
     */
    @Test
    public void everyFigureComesFromTheServer() {
        MoneyOps.withdraw("300");
        MoneyOps.buy(1002, "2000");
        long income = MoneyOps.totalIncome();
        State.Member member = server.member(MoneyOps.PHONE);
        long balance = member.balance;
        long frozen = member.frozen;
        long hold = member.positionTotal();
        // This is the purchase of 2000 just made, in cents: 2000 × 100 = 200000. It is already
        // held but earns nothing until tomorrow, so it counts as waiting.
        long waiting = 200000;

        final MyAssetActivity screen = Robolectric.buildActivity(MyAssetActivity.class).setup().get();
        Host.waitFor(() -> ((TextView) screen.findViewById(R.id.txt_net_assets)).length() > 0);

        // Net assets add all four parts; for example, a balance of 100, frozen 30, hold 500 and
        // income 7 must show as the format of 637.
        assertShows(screen, R.id.txt_net_assets, balance + frozen + hold + income);
        assertShows(screen, R.id.txt_total_position, hold + income);
        assertShows(screen, R.id.txt_total_position_form, hold + income);
        // The current amount is the holding less the purchase still waiting for interest, plus
        // income; the waiting part is shown on its own on the next line.
        assertShows(screen, R.id.txt_current_amount, hold - waiting + income);
        assertShows(screen, R.id.txt_position_frezen, waiting);
        assertShows(screen, R.id.txt_current_balance, balance + frozen);
        assertShows(screen, R.id.txt_current_balance_form, balance + frozen);
        assertShows(screen, R.id.txt_can_use_balance, balance);
        assertShows(screen, R.id.txt_other_frezen, frozen);
    }
}
