/*
 * Starts a stub server and logs a member in before each test, and stops the server after it. The
 * test then opens the available-balance screen with the member's formatted balance as an intent
 * extra and waits for the list to fill. It checks the shown balance and the listed rows, and that
 * tapping a row starts the product detail screen with that product's id.
 */
package com.lannolor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lannolor.android.Host;
import com.lannolor.android.R;
import com.lannolor.android.stubserver.StubServer;
import com.lannolor.android.util.AmountFormatter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The available balance and the hot list (CanUseBalanceActivityNew). */
@RunWith(RobolectricTestRunner.class)
public class CanUseBalanceActivityNewTest {

    /**
     * A new stub is started before each test and stopped after it; its member data supplies the
     * balance the intent carries.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = Host.startServer();
        // Logging in comes after startServer, so the login goes to the stub that was just started.
        Host.login(MoneyOps.PHONE, "abc12345");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void balanceAndHotListAndAnItemOpensItsDetail() {
        // the Profile tab passes the balance it shows
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("canUseBalance",
                AmountFormatter.format(server.member(MoneyOps.PHONE).balance));
        // setup() takes the activity through its create, start and resume steps, so its views
        // exist when they are looked up below.
        CanUseBalanceActivityNew screen = Robolectric.buildActivity(CanUseBalanceActivityNew.class, intent).setup().get();
        // The pull-to-refresh wrapper holds the real ListView, and only that ListView has the
        // adapter.
        final ListView list = ((PullToRefreshListView) screen.findViewById(R.id.list_view)).getRefreshableView();
        // Rows load asynchronously, so the test polls. Checking that the adapter is not null first
        // keeps getCount from throwing while the adapter is still missing.
        Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);

        // The label must equal the formatted extra exactly, including the thousands separator, the
        // two decimals and the currency suffix.
        assertEquals("10,000.00元", ((TextView) screen.findViewById(R.id.can_use_money)).getText().toString());
        assertEquals(5, list.getAdapter().getCount()); // five of the seven products
        String rows = MoneyOps.rows(list);
        assertTrue(rows, rows.contains("稳盈60天"));
        assertTrue(rows, rows.contains("稳盈90天"));

        MoneyOps.clickRow(list, "稳盈90天");
        Intent started = Host.nextStarted();
        // The row for 稳盈90天 must start the detail screen, and the product id must arrive as a long
        // extra (1003 in the stub).
        assertEquals(FinancialDetailActivityNew.class.getName(), started.getComponent().getClassName());
        assertEquals(1003L, started.getLongExtra("id", 0));
    }
}
