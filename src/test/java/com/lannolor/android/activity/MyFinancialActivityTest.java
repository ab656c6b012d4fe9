/*
 * Logs the seed member in and reads the expected totals first, from the account summary and from
 * the server's position records. It then opens MyFinancialActivity and waits until its holding
 * fragment lists the 90-day product. The two totals on the activity are compared with those
 * figures passed through AmountFormatter, and the list rows are read through MoneyOps.rows.
 */
package com.lannolor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lannolor.android.Host;
import com.lannolor.android.R;
import com.lannolor.android.fragment.MyFinancialHoldFragment;
import com.lannolor.android.stubserver.StubServer;
import com.lannolor.android.util.AmountFormatter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The older investments screen (MyFinancialActivity, beside MyFinancialActivityNew) hosts the same
 * holding page, which shows the positions and hands this screen the totals.
 */
@RunWith(RobolectricTestRunner.class)
public class MyFinancialActivityTest {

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
     * Searches the attached fragments for the holding page and returns the text of all its rows.
     * While the page or its view is not there yet it returns an empty string, so waitFor simply
     * retries.
     */
    private static String holding(MyFinancialActivity screen) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MyFinancialHoldFragment && fragment.getView() != null) {
                // The pull-to-refresh wrapper holds the real ListView. Rows are read through its
                // adapter, so rows scrolled out of view are included.
                ListView list = ((PullToRefreshListView) fragment.getView().findViewById(R.id.list_view)).getRefreshableView();
                return MoneyOps.rows(list);
            }
        }
        return "";
    }

    @Test
    public void showsThePositionsAndTotals() {
        // Read before the screen opens, through the same summary call the app makes.
        long income = MoneyOps.totalIncome();
        long hold = server.member(MoneyOps.PHONE).positionTotal();

        final MyFinancialActivity screen = Robolectric.buildActivity(MyFinancialActivity.class).setup().get();
        Host.waitFor(() -> holding(screen).contains("稳盈90天"));

        String holding = holding(screen);
        // The match ends at the 预期收益 label and leaves the income figure after it unchecked.
        // 5,000.00 is the amount of the seed position.
        assertTrue(holding, holding.contains("稳盈90天\n持有中\n当前持仓 5,000.00元\n预期收益 "));
        assertEquals(AmountFormatter.formatAmount(hold), ((TextView) screen.findViewById(R.id.txt_total_invest)).getText().toString());
        assertEquals(AmountFormatter.formatAmount(income), ((TextView) screen.findViewById(R.id.txt_total_income)).getText().toString());
    }
}
