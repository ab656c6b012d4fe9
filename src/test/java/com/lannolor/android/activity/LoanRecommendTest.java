/*
 * Builds the Loan tab activity and waits until its RecommendFragment has a view whose sold-out
 * section is visible. It then checks the three sections the stub fills and which activity each
 * section header starts. The intents those clicks started are opened to check the order of the hot
 * list and the product id sent when a sold-out row is clicked. The second test sets showStatus on
 * every stub product before the page loads and counts the sold-out rows. Each test gets its own
 * server from setUp, which tearDown stops.
 */
package com.lannolor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lannolor.android.Host;
import com.lannolor.android.R;
import com.lannolor.android.fragment.RecommendFragment;
import com.lannolor.android.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The Loan tab's recommended page shows the server's activity zone, hot sale and sold-out
 * products; the section headers open HotRecommendActivity and SellOutActivity, which list their
 * products from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoanRecommendTest {

    /**
     * The server's state() object is also the lock the second test holds while editing products.
     */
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
     * Clicks the view with the given id inside the page and returns the intent that the click
     * started, as Host.nextStarted reports it.
     */
    private static Intent click(View page, int id) {
        page.findViewById(id).performClick();
        return Host.nextStarted();
    }

    /** The recommended page, once its sold-out section shows. */
    private static View recommendPage() {
        LoanActivityNew loan = Robolectric.buildActivity(LoanActivityNew.class).setup().get();
        // A one-element array lets the lambda, which may only capture effectively final locals,
        // hand the found view back out.
        final View[] page = new View[1];
        Host.waitFor(() -> {
            // The fragments are scanned again on every poll, because the fragment may be added, or
            // get its view, only after some polls.
            for (Fragment f : loan.getSupportFragmentManager().getFragments()) {
                if (f instanceof RecommendFragment && f.getView() != null) {
                    page[0] = f.getView();
                }
            }
            // Waiting only for the view would let the asserts run against empty sections. The
            // sold-out section turning visible shows that the server data has been applied.
            return page[0] != null && page[0].findViewById(R.id.select_financial_layout).getVisibility() == View.VISIBLE;
        });
        return page[0];
    }

    @Test
    public void sectionsFromTheServerAndTheirHeaders() {
        View page = recommendPage();
        String activityZone = Host.texts(page.findViewById(R.id.loan_activity_layout));
        // Both conditions must hold at once: the activity zone shows the first product and not the
        // second.
        assertTrue(activityZone, activityZone.contains("新手专享30天") && !activityZone.contains("端午特惠90天"));
        assertEquals(2, ((RecyclerView) page.findViewById(R.id.recommended_hot_sale_recycle_view)).getAdapter().getItemCount());
        ListView soldOut = (ListView) page.findViewById(R.id.loan_activity_recycler_view);
        assertEquals(2, soldOut.getAdapter().getCount());
        // The trailing newline makes the check match the row's whole first text, not a longer name
        // that begins the same way.
        assertTrue(Host.texts(soldOut.getAdapter().getView(0, null, soldOut)).startsWith("端午特惠90天\n"));

        Intent hot = click(page, R.id.hot_sale_layout);
        assertEquals(HotRecommendActivity.class.getName(), hot.getComponent().getClassName());
        assertEquals("热销产品", hot.getStringExtra("title"));
        // The activity-zone header opens the same hot-list screen as the hot-sale header.
        assertEquals(HotRecommendActivity.class.getName(), click(page, R.id.loan_activity_layout).getComponent().getClassName());
        Intent sellOut = click(page, R.id.select_financial_layout);
        assertEquals(SellOutActivity.class.getName(), sellOut.getComponent().getClassName());

        // the hot list puts the hot sellers first; the sold-out list holds only what is sold out
        HotRecommendActivity hotScreen = Host.open(hot);
        final ListView hotList = ((PullToRefreshListView) hotScreen.findViewById(R.id.list_view)).getRefreshableView();
        // Only the adapter's presence is awaited; the next lines check rows by position, so the
        // order is part of the test.
        Host.waitFor(() -> hotList.getAdapter() != null);
        assertTrue(Host.texts(hotScreen.findViewById(R.id.txt_title)).startsWith("热销产品"));
        assertTrue(Host.texts(hotList.getAdapter().getView(0, null, hotList)).startsWith("稳盈60天\n"));
        assertTrue(Host.texts(hotList.getAdapter().getView(1, null, hotList)).startsWith("稳盈90天\n"));

        SellOutActivity sellOutScreen = Host.open(sellOut);
        final ListView sellOutList = ((PullToRefreshListView) sellOutScreen.findViewById(R.id.list_view)).getRefreshableView();
        // Polls until the sold-out screen has loaded its rows.
        Host.waitFor(() -> sellOutList.getAdapter().getCount() > 0);
        assertEquals(2, sellOutList.getAdapter().getCount());
        // Position 1 is the second sold-out row, whose click must start a screen with product id
        // 1007.
        sellOutList.performItemClick(null, 1, 1);
        assertEquals(1007L, Host.nextStarted().getLongExtra("id", 0));
    }

    @Test
    public void soldOutSectionShowsThreeOfMore() throws Exception {
        // Products are edited while the lock on the state object is held, and before the page is
        // built, so the first load sees every product with showStatus 3.
        synchronized (server.state()) {
            for (JSONObject product : server.state().products) {
                product.put("showStatus", "3");
            }
        }
        ListView soldOut = (ListView) recommendPage().findViewById(R.id.loan_activity_recycler_view);
        // Three rows are expected once every product has showStatus 3. With the stub's own data in
        // the first test, two are expected.
        assertEquals(3, soldOut.getAdapter().getCount());
    }
}
