/*
 * Walks the points mall end to end for a member holding 500 points at the stub server. It checks
 * the welfare page's balance, hot list and banner, then opens the mall's voucher and gift lists.
 * It exchanges a 300-point gift after supplying an address and checks the server's points, order
 * and point log. A second exchange with only 200 points left must be refused without changes. The
 * one-kind list and a goods opened by id are checked last. rows, row and clickRow read
 * RecyclerView rows by binding fresh view holders, and rows is also used by other tests in this
 * package.
 */
package com.lannolor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lannolor.android.Host;
import com.lannolor.android.R;
import com.lannolor.android.stubserver.State;
import com.lannolor.android.stubserver.StubServer;
import com.lannolor.android.widget.PullRefreshRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/**
 * The points mall: banner, goods lists, goods detail and an exchange with an address; the
 * server deducts the points and records the exchange; too few points are refused.
 */
@RunWith(RobolectricTestRunner.class)
public class PointsMallTest {

    private static final String PHONE = "13800138000";
    private StubServer server;

    @Before
    public void setUp() {
        server = Host.startServer();
        Host.login(PHONE, "abc12345");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The texts of every row of a list, shown or scrolled away, in order. */
    static String rows(RecyclerView list) {
        // Concatenates each row's texts in adapter order, so expected strings list every text line
        // of every row, including rows never scrolled into view.
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.append(Host.texts(row(list, i)));
        }
        return out.toString();
    }

    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // A new holder is created and bound for each position outside the list, so rows off screen
        // are read too, and nothing the list has laid out is reused or changed.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        // This view is never attached to the list; it carries only what binding put on it.
        return holder.itemView;
    }

    /** Taps the first row whose texts contain text. */
    private static void clickRow(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (Host.texts(row).contains(text)) {
                // The click works on this detached view only because binding set the row's click
                // listener on it; the first matching row wins.
                row.performClick();
                return;
            }
        }
        // The failure text lists every row, to show what was there instead.
        throw new AssertionError("no row shows " + text + " in\n" + rows(list));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void mallListsAndExchangeWithAddress() {
        State.Member member = server.member(PHONE);
        final WelfareActivity welfare = Robolectric.buildActivity(WelfareActivity.class).setup().get();
        final RecyclerView hot = (RecyclerView) welfare.findViewById(R.id.hot_exchange_recycler_view);
        // The balance and the hot list load separately, so both are part of the wait.
        Host.waitFor(() -> "500分".equals(text(welfare, R.id.integral_content)) && hot.getAdapter().getItemCount() > 0);
        assertTrue(rows(hot), rows(hot).startsWith("¥10\n抵扣券\n10元代金券\n100 积分\n"));
        // The hot list shows only some goods; the 300-point bag appears in the mall's gift list
        // but not here.
        assertTrue(rows(hot), rows(hot).contains("保温杯\n800 积分") && !rows(hot).contains("帆布袋"));
        final ViewGroup banners = (ViewGroup) welfare.findViewById(R.id.banners);
        // The banner's ViewPager gets its adapter only once the banner data arrives.
        Host.waitFor(() -> ((ViewPager) banners.getChildAt(0)).getAdapter() != null);
        assertEquals(1, ((ViewPager) banners.getChildAt(0)).getAdapter().getCount());

        // the mall: vouchers, gifts and the latest exchanges
        welfare.findViewById(R.id.shopping_mall).performClick();
        // Host.open builds the started screen so the test can carry on inside it.
        final ShoppingMallActivity mall = Host.open(Host.nextStarted());
        final RecyclerView vouchers = (RecyclerView) mall.findViewById(R.id.voucher_recycler_view);
        final RecyclerView gifts = (RecyclerView) mall.findViewById(R.id.gift_recycler_view);
        Host.waitFor(() -> gifts.getAdapter().getItemCount() > 0 && vouchers.getAdapter().getItemCount() > 0
                && "500".equals(text(mall, R.id.integral_content)));
        assertEquals("¥10\n抵扣券\n10元代金券\n100 积分\n兑换\n¥50\n抵扣券\n50元代金券\n450 积分\n兑换\n", rows(vouchers));
        assertEquals("保温杯\n800 积分\n兑换\n蓝牙耳机\n3000 积分\n兑换\n帆布袋\n300 积分\n兑换\n", rows(gifts));
        assertTrue(Host.texts(mall.findViewById(R.id.marquee_view_layout)).contains("139****0001 兑换了 保温杯"));

        // a gift is sent to the address given on the address screen
        clickRow(gifts, "帆布袋");
        final WelfareContentDatailsActivity detail = Host.open(Host.nextStarted());
        Host.waitFor(() -> "500".equals(text(detail, R.id.integral_can_use)));
        assertEquals("帆布袋", text(detail, R.id.voucher_name));
        assertEquals("300", text(detail, R.id.integral_need));
        detail.findViewById(R.id.confirm).performClick();
        // Confirming without an address is refused at once with a dialog, before any request is
        // sent.
        assertEquals("请填写收货地址", Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).trim());
        detail.findViewById(R.id.gift_address).performClick();
        Intent pick = Host.nextStarted();
        WelfareAddressActivity address = Host.open(pick);
        ((EditText) address.findViewById(R.id.edit_name)).setText("李四");
        ((EditText) address.findViewById(R.id.edit_phone)).setText("13912345678");
        ((EditText) address.findViewById(R.id.edit_address)).setText("北京市朝阳区建国路1号");
        address.findViewById(R.id.confirm).performClick();
        assertTrue(address.isFinishing());
        // The address screen's result is handed to the detail screen by hand, together with the
        // intent that started it, since the two separately built screens are not linked.
        shadowOf(detail).receiveResult(pick, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
        assertEquals("北京市朝阳区建国路1号", text(detail, R.id.address_content));
        detail.findViewById(R.id.confirm).performClick();
        // The 500 points less the 300-point bag leave 200. The server's member record is what is
        // watched, since the exchange is carried out there.
        Host.waitFor(() -> member.points == 200);
        final Intent[] done = new Intent[1];
        // The one-element array lets the lambda keep the intent it found, because captured locals
        // must be effectively final.
        Host.waitFor(() -> (done[0] = Host.nextStarted()) != null);
        String success = Host.texts(Host.open(done[0]).getWindow().getDecorView());
        assertTrue(success, success.contains("兑换成功\n我们将在7个工作日内为您发货"));
        // The new order sits at index 0, as does the new point log entry, whose change is stored
        // as a long.
        Map<String, Object> order = member.orders.get(0);
        assertEquals("帆布袋", order.get("goodsName"));
        assertEquals("李四", order.get("ordersName"));
        assertEquals("13912345678", order.get("ordersPhone"));
        assertEquals("北京市朝阳区建国路1号", order.get("ordersAddress"));
        assertEquals(-300L, member.pointLog.get(0).get("varPoint"));

        // too few points: the server refuses a second bag (the screen still shows the old 500)
        int orders = member.orders.size();
        // The detail screen still shows 500 and lets the tap through; only the server sees that
        // 200 is under the 300 needed.
        detail.findViewById(R.id.confirm).performClick();
        Host.waitFor(() -> "积分不足".equals(text(detail, R.id.confirm)));
        assertEquals("积分不足", Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).trim());
        // After the refusal the button shows the reason and can no longer be tapped.
        assertFalse(detail.findViewById(R.id.confirm).isClickable());
        assertEquals(200, member.points);
        assertEquals(orders, member.orders.size());

        // the list of one kind, and a goods opened by its id
        WelfareListActivity list = Robolectric.buildActivity(WelfareListActivity.class,
                new Intent().putExtra("title", "代金券").putExtra("type", 1)).setup().get();
        // The list was opened with type 1, which selects vouchers, and its title extra becomes the
        // header text.
        final RecyclerView listed = ((PullRefreshRecyclerView) list.findViewById(R.id.refresh_layout)).getRefreshableView();
        Host.waitFor(() -> listed.getAdapter().getItemCount() > 0);
        assertEquals("代金券", text(list, R.id.center));
        assertEquals("¥10\n抵扣券\n10元代金券\n100 积分\n兑换\n¥50\n抵扣券\n50元代金券\n450 积分\n兑换\n", rows(listed));
        // Id 2 is the 50元 voucher, which costs 450. With 200 points left, the confirm button shows
        // the refusal text as soon as the goods loads, without any tap.
        final WelfareContentDatailsActivity byId = Robolectric.buildActivity(WelfareContentDatailsActivity.class,
                new Intent().putExtra("id", 2)).setup().get();
        Host.waitFor(() -> "50元代金券".equals(text(byId, R.id.voucher_name)) && "200".equals(text(byId, R.id.integral_can_use)));
        assertEquals("积分不足", text(byId, R.id.confirm));
        assertEquals("¥50", text(byId, R.id.voucher_value));
    }
}
