/*
 * Robolectric test of the more-products list against a stub server that is started fresh for each
 * test. It opens the list, waits for the server's rows, checks their texts, and taps one row to
 * check the product id it passes to the detail screen. It then feeds two parsed products straight
 * to a FinancialAdapter and checks that the sold-out footer shows only on the last row and that
 * tapping it starts the list screen again. Started screens are read back in order through
 * Host.nextStarted.
 */
package com.lannolor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lannolor.android.Host;
import com.lannolor.android.R;
import com.lannolor.android.adapter.FinancialAdapter;
import com.lannolor.android.api.Financial;
import com.lannolor.android.parser.FinancialListParser;
import com.lannolor.android.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The "more products" list (FinancialMoreActivity, FinancialApi.financialMore) and the
 * FinancialAdapter row that opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class FinancialMoreActivityTest {

    private StubServer server;

    @Before
    public void setUp() {
        // Each test gets its own server, so product and member state cannot carry over between
        // tests.
        server = Host.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listsTheProductsAndOpensOne() throws Exception {
        FinancialMoreActivity screen = Robolectric.buildActivity(FinancialMoreActivity.class).setup().get();
        final ListView list = ((PullToRefreshListView) screen.findViewById(R.id.list_view)).getRefreshableView();
        // The rows arrive asynchronously from the server, so the test polls until all seven are in
        // before reading them.
        Host.waitFor(() -> list.getAdapter().getCount() == 7);
        String rows = MoneyOps.rows(list);
        assertTrue(rows, rows.startsWith("新手专享30天\n"));
        assertTrue(rows, rows.contains("端午特惠90天\n"));
        assertTrue(rows, rows.contains("已售罄"));
        MoneyOps.clickRow(list, "稳盈90天");
        Intent detail = Host.nextStarted();
        assertEquals(FinancialDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The default of 0 makes a missing extra fail the check instead of matching by accident.
        assertEquals(1003L, detail.getLongExtra("id", 0));

        // a FinancialAdapter list shows the "sold out" footer on the row before its trailing ones
        List<Financial> products = new ArrayList<Financial>();
        // This builds two on-sale products, ids 1001 and 1002, from the same JSON fields the
        // server sends.
        for (long id = 1001; id <= 1002; id++) {
            products.add(FinancialListParser.parseFinancial(new JSONObject().put("productId", id)
                    .put("name", "产品" + id).put("showStatus", "2").put("actualInterestRate", "6.5")));
        }
        FinancialAdapter adapter = new FinancialAdapter(screen, null, null);
        adapter.refresh(products, 0, 1, null, "");
        // With two rows, row 0 is expected to keep the footer gone and row 1, the last row, to
        // show it.
        assertEquals(View.GONE, adapter.getView(0, null, new FrameLayout(screen)).findViewById(R.id.rl_sell_out).getVisibility());
        View footer = adapter.getView(1, null, new FrameLayout(screen)).findViewById(R.id.rl_sell_out);
        assertEquals(View.VISIBLE, footer.getVisibility());
        footer.performClick();
        assertEquals(FinancialMoreActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }
}
