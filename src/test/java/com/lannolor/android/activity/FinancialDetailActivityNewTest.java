/*
 * Tests the product detail screen: its fields must show the server's data for product 1002 in the
 * screen's formats. Its security link must open the web view for the same product. The test waits
 * for the title before reading any field, because everything is filled from one server response.
 */
package com.lannolor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lannolor.android.Host;
import com.lannolor.android.R;
import com.lannolor.android.stubserver.StubServer;
import com.lannolor.android.webview.BaseJsBridgeWebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The detail shows the server's rate, period, amounts and progress; a link opens its web
 * page.
 */
@RunWith(RobolectricTestRunner.class)
public class FinancialDetailActivityNewTest {

    private StubServer server;

    @Before
    public void setUp() {
        // No login: the detail is shown to logged-out users as well.
        server = Host.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String text(FinancialDetailActivityNew screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void detailFromTheServerAndItsLinks() {
        Intent intent = new Intent().putExtra("id", 1002L);
        final FinancialDetailActivityNew screen = Robolectric.buildActivity(FinancialDetailActivityNew.class, intent).setup().get();
        // The title is the sign that the detail response has been applied, so the other fields are
        // read only after it fills in.
        Host.waitFor(() -> text(screen, R.id.txt_financial_detail_title).length() > 0);

        assertEquals("稳盈60天", text(screen, R.id.txt_financial_detail_title));
        assertEquals("8.50", text(screen, R.id.txt_year_interest));
        // The extra rate is shown with a sign and two decimals.
        assertEquals("+0.50", text(screen, R.id.txt_add_interest));
        assertEquals("锁定期 60 天", text(screen, R.id.txt_loan_period));
        assertEquals("起投金额 100 元", text(screen, R.id.txt_least_amount));
        assertEquals("计划总金额 1,000,000.00 元", text(screen, R.id.txt_product_amount));
        assertEquals("已募集金额 400,000.00 元", text(screen, R.id.txt_has_funds_amount));
        // 400,000.00 raised of 1,000,000.00 gives 40, shown as "40%" and also set as the bar's
        // progress.
        assertEquals("40%", text(screen, R.id.txt_percent));
        assertEquals(40, ((ProgressBar) screen.findViewById(R.id.progress_bar)).getProgress());
        assertEquals("立即投资", text(screen, R.id.txt_financial));
        // The button is clickable because the product is open for investment, which matches the
        // "立即投资" label.
        assertTrue(screen.findViewById(R.id.btn_financial).isClickable());

        screen.findViewById(R.id.txt_loan_security).performClick();
        Intent web = Host.nextStarted();
        assertEquals(BaseJsBridgeWebViewActivity.class.getName(), web.getComponent().getClassName());
        // The page URL is built on the server's base URL with the product id appended, so it
        // always follows the stub server's address.
        assertEquals(server.url() + "/h5/security.html?id=1002", web.getStringExtra("url"));
    }
}
