/*
 * Drives the product page of LoanActivityNew against a stub server started before each test and
 * stopped after it. The test waits for a ProductFragment with a created view and reads every row
 * its list adapter renders. It then applies the thirty-day limit filter with two clicks and waits
 * for a new adapter. Finally it clicks a row and checks the detail intent that click started.
 */
package com.lannolor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lannolor.android.Host;
import com.lannolor.android.R;
import com.lannolor.android.fragment.ProductFragment;
import com.lannolor.android.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The Loan tab's product page lists the server's products; a lock period shows only its
 * products; an item opens its detail.
 */
@RunWith(RobolectricTestRunner.class)
public class LoanProductsTest {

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
     * Renders each adapter position through getView with no recycled view and appends the row's
     * texts plus a "--" separator line, so assertions can search one string whose order follows
     * adapter positions.
     */
    private static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            out.append(Host.texts(adapter.getView(i, null, list))).append("--\n");
        }
        return out.toString();
    }

    @Test
    public void productsFilteredByLockPeriodOpenTheirDetail() {
        LoanActivityNew loan = Robolectric.buildActivity(LoanActivityNew.class).setup().get();
        // A one-element array, because the lambda given to Host.waitFor may only capture
        // effectively final locals but must hand the found fragment out.
        final ProductFragment[] page = new ProductFragment[1];
        Host.waitFor(() -> {
            for (Fragment f : loan.getSupportFragmentManager().getFragments()) {
                // Only a fragment whose view already exists counts, since the list is looked up
                // inside that view right after the wait.
                if (f instanceof ProductFragment && f.getView() != null) {
                    page[0] = (ProductFragment) f;
                }
            }
            return page[0] != null;
        });
        final ListView list = ((PullToRefreshListView) page[0].getView().findViewById(R.id.list_view)).getRefreshableView();
        // The adapter is set only after the products arrive, so reading rows before this wait
        // could hit a null adapter.
        Host.waitFor(() -> list.getAdapter() != null);
        String all = rows(list);
        // The unfiltered list must hold exactly as many rows as the server has products.
        assertEquals(server.state().products.size(), list.getAdapter().getCount());
        assertTrue(all, all.startsWith("新手专享30天\n"));
        assertTrue(all, all.contains("稳盈30天\n") && all.contains("已售罄"));

        // Kept so the wait below can see the filtered list arrive; the check is by identity, so
        // the test relies on the filter setting a new adapter rather than refilling the old one.
        final ListAdapter before = list.getAdapter();
        page[0].getView().findViewById(R.id.product_limit_sort).performClick();
        page[0].getView().findViewById(R.id.product_limit_sort_layout_thirty).performClick();
        Host.waitFor(() -> list.getAdapter() != before);
        String thirty = rows(list);
        assertEquals(thirty, 2, list.getAdapter().getCount());
        assertTrue(thirty, thirty.startsWith("新手专享30天\n") && thirty.contains("稳盈30天\n"));
        assertTrue(thirty, !thirty.contains("60天") && !thirty.contains("90天"));

        // Position 1 with id 1 is the second row of the thirty-day list, which the server's data
        // makes product 1007.
        list.performItemClick(null, 1, 1);
        Intent detail = Host.nextStarted();
        assertEquals(FinancialDetailActivityNew.class.getName(), detail.getComponent().getClassName());
        assertEquals(1007L, detail.getLongExtra("id", 0));
    }
}
