/*
 * Checks the points screens against the stub server after one exchange. exchangeVoucher spends
 * points through the same remittance call the goods screen uses. The points screen must then show
 * the new balance and both lines, newest first. The points detail screen, opened on its second
 * tab, must split the same lines into an earned list and an exchanged list.
 */
package com.lannolor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lannolor.android.Host;
import com.lannolor.android.R;
import com.lannolor.android.api.Response;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.fragment.IntegralExchangeFragment;
import com.lannolor.android.fragment.IntegralObtainFragment;
import com.lannolor.android.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * My points: the balance and the earned and exchanged lines from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class MyPointsTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = Host.startServer();
        Host.login("13800138000", "abc12345");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Exchanges one 10元代金券 (100 points) as the goods detail screen does. */
    private static void exchangeVoucher() {
        Map<String, Object> datas = new HashMap<>();
        datas.put("ordersName", "");
        datas.put("ordersPhone", "");
        datas.put("ordersAddress", "");
        datas.put("goodsNumber", 1);
        datas.put("ordersGoodsId", 1);
        // A one-element array lets the callback hand the response out, since a lambda may only
        // capture effectively final locals; a null slot means no answer yet.
        final Response[] answer = new Response[1];
        DdApplication.getRemittanceManager().getExchangeGoods(datas, (response, result, suggest) -> answer[0] = response);
        Host.waitFor(() -> answer[0] != null);
        // If the exchange is refused, the server's message becomes the failure text.
        assertTrue(answer[0].getMessage(), answer[0].isSuccess());
    }

    private static String rows(IntegralDetailActivity screen, Class<?> type) {
        // Returns an empty string while the fragment or its view does not exist yet, so the wait
        // below can keep polling it.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                ListView list = ((PullToRefreshListView) fragment.getView().findViewById(R.id.list_view)).getRefreshableView();
                return MoneyOps.rows(list);
            }
        }
        return "";
    }

    @Test
    public void balanceAndEarnedAndExchangedLines() {
        exchangeVoucher();

        final MyIntegralActivity mine = Robolectric.buildActivity(MyIntegralActivity.class).setup().get();
        // The 500 points from registration less the 100 just spent give 400.
        Host.waitFor(() -> "400".equals(((TextView) mine.findViewById(R.id.my_integral_number)).getText().toString()));
        String lines = PointsMallTest.rows((RecyclerView) mine.findViewById(R.id.recycler_view));
        // Each line is a time stamp of two words, a title and a signed change. The exchange is
        // newer, so it comes before the registration gift.
        assertTrue(lines, lines.matches("\\S+ \\S+\n兑换10元代金券\n-100\n\\S+ \\S+\n注册赠送\n\\+500\n"));

        // selectTab 1 asks for the second tab, and the last assertion checks that the pager opened
        // on it.
        final IntegralDetailActivity detail = Robolectric.buildActivity(IntegralDetailActivity.class,
                new Intent().putExtra("selectTab", 1)).setup().get();
        // Both pages are waited for, because each loads its own list.
        Host.waitFor(() -> rows(detail, IntegralObtainFragment.class).length() > 0
                && rows(detail, IntegralExchangeFragment.class).length() > 0);
        assertTrue(rows(detail, IntegralObtainFragment.class).matches("注册赠送\n\\S+ \\S+\n\\+500\n"));
        assertTrue(rows(detail, IntegralExchangeFragment.class).matches("兑换10元代金券\n\\S+ \\S+\n-100\n"));
        assertEquals(1, ((android.support.v4.view.ViewPager) detail.findViewById(R.id.viewpager)).getCurrentItem());
    }
}
