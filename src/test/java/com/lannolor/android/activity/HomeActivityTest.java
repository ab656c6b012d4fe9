/*
 * Opens HomeActivity against a fresh stub server and checks what it shows against the server's
 * state: the seed's first four buttons, the novice product in the featured card, and the other
 * products whose showStatus is 2 in the list. The expected on-sale list is built from the server's
 * products with the novice one moved to the front, so index 0 is the featured product and the rest
 * follow in list order. The test then taps a list row and checks the product id in the detail
 * intent.
 */
package com.lannolor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lannolor.android.Host;
import com.lannolor.android.R;
import com.lannolor.android.stubserver.StubServer;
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
 * The older home (HomeActivity, started directly: nothing routes to it) shows the server's index:
 * the four shortcuts, the featured product (the novice one) and the other products on sale.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = Host.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsTheIndexAndOpensTheOlderDetail() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final HomeListView list = (HomeListView) home.findViewById(R.id.product_list);
        List<JSONObject> onSale = new ArrayList<JSONObject>();
        for (JSONObject p : server.state().products) {
            if ("2".equals(p.getString("showStatus"))) {
                // The novice product is inserted at 0 and all others are appended, so [A, novice,
                // B] becomes [novice, A, B].
                onSale.add(p.optBoolean("novice") ? 0 : onSale.size(), p);
            }
        }
        // The list holds every on-sale product except the featured one.
        final int others = onSale.size() - 1;
        // The index loads asynchronously, and the list having that many children means it has been
        // shown.
        Host.waitFor(() -> list.getChildCount() == others);

        String texts = Host.texts(home.getWindow().getDecorView());
        JSONArray buttons = server.state().seed.getJSONArray("buttons");
        // Only the first four buttons are expected on screen, one per shortcut.
        for (int i = 0; i < 4; i++) {
            assertTrue(texts, texts.contains(buttons.getJSONObject(i).getString("title")));
        }
        assertEquals("新手专享30天", text(home, R.id.txt_name));
        assertEquals("8.00", text(home, R.id.txt_interest_rate));
        assertEquals("+4.00%", text(home, R.id.txt_add_interest));
        assertEquals("30天", text(home, R.id.txt_loan_period));
        assertEquals("380,000.00元", text(home, R.id.txt_funds_amount)); // 500,000 less 120,000 sold
        assertEquals("立即投资", text(home, R.id.txt_financial));
        String products = Host.texts(list);
        for (int i = 1; i < onSale.size(); i++) {
            assertTrue(products, products.contains(onSale.get(i).getString("name")));
        }

        // the list starts after the featured product
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent detail = Host.nextStarted();
        assertEquals(FinancialDetailActivity.class.getName(), detail.getComponent().getClassName());
        // List position p shows onSale entry p + 1 because entry 0 is the featured product, so
        // position 1 must open entry 2.
        assertEquals(onSale.get(2).getLong("productId"), detail.getLongExtra("id", -1));
    }

    private static String text(HomeActivity home, int id) {
        View view = home.findViewById(id);
        return ((TextView) view).getText().toString();
    }
}
