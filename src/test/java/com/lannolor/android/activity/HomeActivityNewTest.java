/*
 * Builds the Home screen against the stub server and waits until the novice section and two
 * hot-list rows are shown. It then compares the screen with the server's seed and product state.
 * Products with showStatus "2" are rebuilt in screen order, novice first, giving the featured card
 * and then the two hot rows. Each part is tapped and checked through the intent it starts: product
 * detail, hot recommendations, a shortcut page, the activity page, and both banners. The last
 * intent is opened to show MainActivity accepts it.
 */
package com.lannolor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.lannolor.android.Host;
import com.lannolor.android.R;
import com.lannolor.android.cache.FlagHolder;
import com.lannolor.android.stubserver.StubServer;
import com.lannolor.android.webview.BaseJsBridgeWebViewActivity;
import com.lannolor.android.widget.HomeListView;

import org.json.JSONArray;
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
 * The Home tab shows the server's index (banners, notice, shortcuts, featured product, hot
 * list) and opens what its parts lead to.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityNewTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = Host.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
        FlagHolder.enabled.set(true); // MainActivity cleared it; as in a fresh process, for the tests that follow
    }

    /** The banner page shown at the given offset from the current one. */
    private static View bannerPage(ViewPager pager, int offset) {
        // A ViewPager does not keep its children in display order, so a page is found by position
        // instead. Its left edge must equal the scroll position plus offset page widths; for
        // example, width 480, scroll 480 and offset 1 need left 960.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX() + offset * pager.getWidth()) {
                return page;
            }
        }
        throw new AssertionError("no banner page at " + offset);
    }

    @Test
    public void homeShowsTheServersIndexAndOpensItsParts() throws Exception {
        final HomeActivityNew home = Robolectric.buildActivity(HomeActivityNew.class).setup().get();
        final View screen = home.getWindow().getDecorView();
        final HomeListView list = (HomeListView) home.findViewById(R.id.product_list);
        JSONObject seed = server.state().seed;
        Host.waitFor(() -> Host.texts(screen).contains("新手福利") && list.getChildCount() == 2);

        // products on sale, the novice one first: the featured card, then the hot list of two
        List<JSONObject> onSale = new ArrayList<JSONObject>();
        for (JSONObject p : server.state().products) {
            if ("2".equals(p.getString("showStatus"))) {
                // Novice products are put first and the rest appended in server order; on-sale A,
                // novice N, B becomes N, A, B.
                onSale.add(p.optBoolean("novice") ? 0 : onSale.size(), p);
            }
        }
        String texts = Host.texts(screen);
        assertTrue(texts.contains(seed.getJSONObject("index").getString("notice")));
        JSONArray buttons = seed.getJSONArray("buttons");
        // Only the first four shortcut titles are expected on screen.
        for (int i = 0; i < 4; i++) {
            assertTrue(texts.contains(buttons.getJSONObject(i).getString("title")));
        }
        assertTrue(texts.contains(onSale.get(0).getString("name")));
        assertTrue(Host.texts(list).startsWith(onSale.get(1).getString("name")));
        assertTrue(Host.texts(list).contains(onSale.get(2).getString("name")));

        // Position 1 is the second hot row, which corresponds to onSale index 2 because index 0 is
        // the featured card.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent detail = Host.nextStarted();
        assertEquals(FinancialDetailActivityNew.class.getName(), detail.getComponent().getClassName());
        assertEquals(onSale.get(2).getLong("productId"), detail.getLongExtra("id", -1));

        home.findViewById(R.id.hot_recommended).performClick();
        Intent hot = Host.nextStarted();
        assertEquals(HotRecommendActivity.class.getName(), hot.getComponent().getClassName());
        // The hot-recommended entry must ask for source type 1, ordered by interest.
        assertEquals(1, hot.getIntExtra("srcType", 0));
        assertEquals("interest", hot.getStringExtra("orderByType"));

        home.findViewById(R.id.ll_invite).performClick();
        Intent shortcut = Host.nextStarted();
        assertEquals(BaseJsBridgeWebViewActivity.class.getName(), shortcut.getComponent().getClassName());
        // The invite shortcut is the seed's third button, index 2, and opens its linkUrl in the
        // web view.
        assertEquals(buttons.getJSONObject(2).getString("linkUrl"), shortcut.getStringExtra("url"));

        // the activity image opens the index's activity page
        home.findViewById(R.id.imgage_link_url).performClick();
        assertEquals(seed.getJSONObject("index").getString("activityUrl"), Host.nextStarted().getStringExtra("url"));

        // banners: the first (type -1) opens its link, the second (type 2) the Loan tab of MainActivity
        ViewPager banners = (ViewPager) ((ViewGroup) home.findViewById(R.id.banners)).getChildAt(0);
        JSONArray adverts = seed.getJSONArray("banners");
        // Offset 0 is the banner currently shown and offset 1 is the one after it.
        bannerPage(banners, 0).performClick();
        assertEquals(adverts.getJSONObject(0).getString("linkUrl"), Host.nextStarted().getStringExtra("url"));
        bannerPage(banners, 1).performClick();
        Intent loanTab = Host.nextStarted();
        assertEquals(1, loanTab.getIntExtra("index", 0));
        // MainActivity created from that intent (an int "index") opens
        Host.open(loanTab);
    }
}
