/*
 * Tests the position detail screen for the member's first seeded position, product 1003. The
 * figures are checked against that position's map at the stub server. The test then follows the
 * name to the product screen and its contract link. Finally it follows the agreement link to a web
 * screen built for this member and product, with download shown.
 */
package com.lannolor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lannolor.android.Host;
import com.lannolor.android.R;
import com.lannolor.android.stubserver.StubServer;
import com.lannolor.android.util.AmountFormatter;
import com.lannolor.android.webview.BaseJsBridgeWebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.Map;

/** A position's detail (PositionDetailActivity). */
@RunWith(RobolectricTestRunner.class)
public class PositionDetailActivityTest {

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

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void figuresTradesProductPageAndAgreement() {
        Map<String, Object> position = server.member(MoneyOps.PHONE).positions.get(0);
        // Total income from MoneyOps, formatted the same way, is what the income field must show.
        long income = MoneyOps.totalIncome();
        // the investments page passes the product id of the row
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("id", 1003L);
        final PositionDetailActivity screen = Robolectric.buildActivity(PositionDetailActivity.class, intent).setup().get();
        // The fields are filled only after the server answers, so the name is awaited before any
        // figure is read.
        Host.waitFor(() -> text(screen, R.id.txt_name).length() > 0);

        assertEquals("稳盈90天", text(screen, R.id.txt_name));
        assertEquals(AmountFormatter.formatAmount(income), text(screen, R.id.txt_position_income));
        assertEquals("9.00%", text(screen, R.id.txt_year_interest));
        assertEquals("5,000.00元", text(screen, R.id.txt_current_position));
        assertEquals(position.get("endDate"), text(screen, R.id.txt_end_date));
        // The return date is the day after the end date, computed with LocalDate, so an end on a
        // month's last day returns on the first of the next month.
        assertEquals(LocalDate.parse((String) position.get("endDate")).plusDays(1).toString(), text(screen, R.id.txt_return_date));
        // The trade history holds one row: the buy time, the status text and the amount without
        // the currency suffix.
        assertEquals(position.get("buyTime") + "\n投资成功\n5,000.00\n", Host.texts(screen.findViewById(R.id.layout_trade_history)));

        screen.findViewById(R.id.txt_name).performClick();
        Intent started = Host.nextStarted();
        // Tapping the name opens the product screen variant reached from the member's area,
        // passing the same id 1003.
        assertEquals(FinancialDetailActivityNewFromMy.class.getName(), started.getComponent().getClassName());
        assertEquals(1003L, started.getLongExtra("id", 0));
        // a product that asks for its contract shows the link there, which opens the contract page
        final Activity detail = Host.open(started);
        // The agreement row is shown only after the product has loaded and asks for a contract,
        // hence the wait.
        Host.waitFor(() -> detail.findViewById(R.id.agreenment_layout).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.register_rules).performClick();
        // The contract page's address carries the product id as its query.
        assertEquals("http://dev.example/app/myspace/financial/fin_contract.json?id=1003", Host.nextStarted().getStringExtra("url"));

        // the agreement: the web page with the member and the product, whose image can be saved
        screen.findViewById(R.id.txt_product_protocol_another).performClick();
        // The web screen is started after the click returns, so the intent is awaited, and the
        // array carries it out of the lambda.
        final Intent[] web = new Intent[1];
        Host.waitFor(() -> (web[0] = Host.nextStarted()) != null);
        assertEquals(BaseJsBridgeWebViewActivity.class.getName(), web[0].getComponent().getClassName());
        // The address ends with the logged-in member's id and the product id.
        assertTrue(web[0].getStringExtra("url"), web[0].getStringExtra("url").endsWith("memberId=10001&id=1003"));
        // showDownload lets the web screen offer to save the agreement image.
        assertTrue(web[0].getBooleanExtra("showDownload", false));
    }
}
