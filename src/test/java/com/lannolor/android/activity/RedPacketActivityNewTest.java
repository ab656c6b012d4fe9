/*
 * Opens the coupon screen as a logged-in member and reads each page's list rows through
 * MoneyOps.rows, polling until the stub server's coupons appear. Clicking a cash red packet
 * changes server state, which is checked on the member's balance and coupon statuses. Clicking
 * another coupon is judged only by the activity it starts. A second screen is built to see the
 * history page holding the used coupon.
 */
package com.lannolor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lannolor.android.Host;
import com.lannolor.android.R;
import com.lannolor.android.fragment.HistoryRedPacketFragmentNew;
import com.lannolor.android.fragment.MyRedPacketFragmentNew;
import com.lannolor.android.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The coupons (RedPacketActivityNew with its usable and history pages). */
@RunWith(RobolectricTestRunner.class)
public class RedPacketActivityNewTest {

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

    /**
     * Finds the attached fragment of the given type and returns the inner ListView of its
     * pull-to-refresh list, or null while that fragment has no view.
     */
    private static ListView list(RedPacketActivityNew screen, Class<?> type) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return ((PullToRefreshListView) fragment.getView().findViewById(R.id.list_view)).getRefreshableView();
            }
        }
        return null;
    }

    /**
     * Returning empty text instead of null lets polling start before the page exists.
     */
    private static String texts(RedPacketActivityNew screen, Class<?> type) {
        ListView list = list(screen, type);
        return list == null ? "" : MoneyOps.rows(list);
    }

    @Test
    public void usableAndHistoryListsAndUsingCoupons() {
        final RedPacketActivityNew screen = Robolectric.buildActivity(RedPacketActivityNew.class).setup().get();
        Host.waitFor(() -> texts(screen, MyRedPacketFragmentNew.class).contains("现金红包"));
        String usable = texts(screen, MyRedPacketFragmentNew.class);
        assertTrue(usable, usable.contains("5.00元\n现金红包"));
        assertTrue(usable, usable.contains("1.00%\n加息券"));
        // Expects the investment packet's four texts next to each other and in exactly this order.
        assertTrue(usable, usable.contains("10.00元\n投资红包\n注册红包\n投资满1000.00元可用"));

        // a cash red packet goes into the balance at the server and leaves the usable list
        long balance = server.member(MoneyOps.PHONE).balance;
        MoneyOps.clickRow(list(screen, MyRedPacketFragmentNew.class), "现金红包");
        Host.waitFor(() -> !texts(screen, MyRedPacketFragmentNew.class).contains("现金红包"));
        // The 5.00元 packet adds 500 hundredths to the balance.
        assertEquals(balance + 500, server.member(MoneyOps.PHONE).balance);
        for (Map<String, Object> coupon : server.member(MoneyOps.PHONE).coupons) {
            // Only the cash packet turns to used, and every other coupon must stay canUse; the
            // coupon's name is the failure message.
            assertEquals(coupon.get("giftName").toString(), "现金红包".equals(coupon.get("giftName")) ? "used" : "canUse",
                    coupon.get("status"));
        }

        // another coupon leads to the Loan tab
        MoneyOps.clickRow(list(screen, MyRedPacketFragmentNew.class), "加息券");
        Intent started = Host.nextStarted();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // The -1 default makes a missing index extra fail the check.
        assertEquals(1, started.getIntExtra("index", -1));

        // the history page, opened again, holds the used one
        final RedPacketActivityNew again = Robolectric.buildActivity(RedPacketActivityNew.class).setup().get();
        again.findViewById(R.id.txt_history_red_packet).performClick();
        Host.waitFor(() -> texts(again, HistoryRedPacketFragmentNew.class).contains("现金红包"));
        String history = texts(again, HistoryRedPacketFragmentNew.class);
        assertFalse(history, history.contains("加息券"));
    }
}
