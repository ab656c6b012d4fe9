/*
 * Drives the product search screen under Robolectric against a stub server that is started before
 * and stopped after each test, so every run sees the same recommended tags and products. The
 * search helper types a name, confirms it and returns the next started intent. The single test
 * checks where each search leads, then opens the results screen from the intent it received. It
 * reads the history both from the flow layout and from the stored preferences before clearing it.
 */
package com.lannolor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lannolor.android.Host;
import com.lannolor.android.R;
import com.lannolor.android.api.ProductNew;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A name with one match opens its detail, with several the result list; a recommended
 * tag opens its product; searches go to the history, which can be cleared.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductSearchActivityTest {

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
     * Needs a screen that is already set up. The first non-null value of Host.nextStarted after
     * the click is taken as the search's target.
     */
    private static Intent search(ProductSearchActivity screen, String name) {
        ((TextView) screen.findViewById(R.id.input_search_content)).setText(name);
        screen.findViewById(R.id.search_content_confirm).performClick();
        // A one-element array carries the intent out of the lambda, which can only capture
        // effectively final locals.
        final Intent[] next = new Intent[1];
        Host.waitFor(() -> (next[0] = Host.nextStarted()) != null);
        return next[0];
    }

    @Test
    public void searchOpensDetailOrResultsAndKeepsHistory() {
        final ProductSearchActivity screen = Robolectric.buildActivity(ProductSearchActivity.class).setup().get();
        final ViewGroup tags = (ViewGroup) screen.findViewById(R.id.recommended_flow_layout);
        // The tags arrive asynchronously, and five is the count the stub serves. Clicking before
        // they arrive would hit a missing child.
        Host.waitFor(() -> tags.getChildCount() == 5);
        assertEquals("稳盈60天", ((TextView) tags.getChildAt(0)).getText().toString());
        tags.getChildAt(0).performClick();
        assertEquals(1002L, Host.nextStarted().getLongExtra("id", 0));

        // '年年盈' matches a single product, so the screen skips the result list and goes straight to
        // the detail of product 1005.
        Intent one = search(screen, "年年盈");
        assertEquals(FinancialDetailActivityNew.class.getName(), one.getComponent().getClassName());
        assertEquals(1005L, one.getLongExtra("id", 0));

        // '稳盈' matches three products, so the whole ProductNew travels as a serializable extra and
        // the results screen is built from that intent alone.
        Intent several = search(screen, "稳盈");
        assertEquals(SearchProductDetailActivity.class.getName(), several.getComponent().getClassName());
        assertEquals(3, ((ProductNew) several.getSerializableExtra("productNew")).getmProductList().size());
        SearchProductDetailActivity results = Host.open(several);
        ListView list = ((PullToRefreshListView) results.findViewById(R.id.list_view)).getRefreshableView();
        assertEquals(3, list.getAdapter().getCount());
        // Position 2 with id 2 picks product 1007; positions are those of the refreshable inner
        // list.
        list.performItemClick(null, 2, 2);
        assertEquals(1007L, Host.nextStarted().getLongExtra("id", 0));

        View history = screen.findViewById(R.id.history_txt_layout);
        ViewGroup historyTags = (ViewGroup) screen.findViewById(R.id.history_flow_layout);
        assertEquals(View.VISIBLE, history.getVisibility());
        // The newest search comes first, on screen and in the stored string, which ends every
        // entry with a comma: 稳盈 searched after 年年盈 gives '稳盈,年年盈,'.
        assertEquals("稳盈\n年年盈\n", Host.texts(historyTags));
        assertEquals("稳盈,年年盈,", DdApplication.getAppPreferences().getHistory());

        screen.findViewById(R.id.history_clear_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.chose_confirm).performClick();
        assertEquals(0, historyTags.getChildCount());
        // After clearing, either a null or an empty stored history is accepted.
        assertTrue(DdApplication.getAppPreferences().getHistory() == null
                || DdApplication.getAppPreferences().getHistory().isEmpty());
    }
}
