/*
 * Starts a stub server before each test and stops it after. The test opens FinancialDetailActivity
 * for product 1003 and waits for the loaded title before reading the other fields. Some expected
 * figures are literals and others are read from the server's state, so the sold amount is taken
 * from the seed data rather than written in. The last part taps the invest button with no one
 * logged in and checks the login intent it starts.
 */
package com.lannolor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.lannolor.android.Host;
import com.lannolor.android.R;
import com.lannolor.android.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The older product detail (FinancialDetailActivity, extra "id") shows the product the server
 * holds; logged out, its invest button leads to login with the product to come back to.
 */
@RunWith(RobolectricTestRunner.class)
public class FinancialDetailActivityTest {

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
    public void showsTheProductAndAsksAGuestToLogIn() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FinancialDetailActivity.class).putExtra("id", 1003L);
        final FinancialDetailActivity detail = Robolectric.buildActivity(FinancialDetailActivity.class, intent).setup().get();
        // The product loads asynchronously, so the test waits for the title to match before
        // reading any field.
        Host.waitFor(() -> "稳盈90天".equals(text(detail, R.id.txt_financial_detail_title)));

        assertEquals("9.00", text(detail, R.id.txt_year_interest));
        assertEquals("锁定期 90 天", text(detail, R.id.txt_loan_period));
        assertEquals("起投金额 1000 元", text(detail, R.id.txt_least_amount));
        long sold = 0;
        for (JSONObject p : server.state().products) {
            // Amounts are in fen. The loop keeps the soldAmount of product 1003 and leaves sold as
            // it was for every other product.
            sold = p.getLong("productId") == 1003 ? p.getLong("soldAmount") : sold; // with the seed member's position
        }
        // The percent is sold over the 2,000,000 元 plan total, both in fen (200,000,000),
        // truncated by integer division: 30,000,000 fen sold gives 15%.
        assertEquals((sold * 100 / 200000000) + "%", text(detail, R.id.txt_percent));
        assertEquals("计划总金额 2,000,000.00 元", text(detail, R.id.txt_product_amount));
        // Dividing by 100.0 turns fen into yuan, shown with two decimals and grouping.
        assertEquals(String.format("已募集金额 %,.2f 元", sold / 100.0), text(detail, R.id.txt_has_funds_amount));
        assertEquals("到期还本付息", text(detail, R.id.txt_pay_type));
        assertEquals("立即投资", text(detail, R.id.txt_financial));

        detail.findViewById(R.id.btn_financial).performClick();
        Intent login = Host.nextStarted();
        assertEquals(LoginActivityNew.class.getName(), login.getComponent().getClassName());
        // srcType 2 and srcId 1003 are what login receives to return to this product.
        assertEquals(2, login.getIntExtra("srcType", 0));
        assertEquals(1003L, login.getLongExtra("srcId", 0));
        // The detail screen finishes when it hands over to login.
        assertTrue(detail.isFinishing());
    }

    private static String text(FinancialDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }
}
