/*
 * Logs the seed member in against a stub server, opens ManageBankCardActivity and waits for the
 * card list to fill before checking it. The expected row joins the bank name, the last four digits
 * and the first card's status as the server stores it, so the test follows whatever status the
 * seed gives that card.
 */
package com.lannolor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;

import com.lannolor.android.Host;
import com.lannolor.android.R;
import com.lannolor.android.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The older card list (ManageBankCardActivity, beside ManageBankCardActivityNew) shows the cards. */
@RunWith(RobolectricTestRunner.class)
public class ManageBankCardActivityTest {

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

    @Test
    public void showsTheMembersCards() {
        ManageBankCardActivity page = Robolectric.buildActivity(ManageBankCardActivity.class).setup().get();
        final LinearLayout list = (LinearLayout) page.findViewById(R.id.layout_bank_list);
        // Cards load asynchronously, and any child in the list means the response has been shown.
        Host.waitFor(() -> list.getChildCount() > 0);

        assertEquals("工商银行\n尾号4567\n" + server.member(MoneyOps.PHONE).cards.get(0).get("status") + "\n",
                Host.texts(list));
        // The add button stays hidden while the member's card is listed.
        assertEquals(View.GONE, page.findViewById(R.id.btn_add).getVisibility());
        assertTrue(Host.texts(page.getWindow().getDecorView()).contains("我的银行卡"));
    }
}
