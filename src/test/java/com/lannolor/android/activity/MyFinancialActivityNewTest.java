/*
 * Logs a member in and changes the stub's positions: a purchase made through MoneyOps, and a
 * copied position dated to have ended ten days ago. It then opens My Investments and checks the
 * totals, the rows on the holding and ended pages, and which screen each holding row starts.
 * Helpers find a page's list by fragment class among the activity's fragments and join its row
 * texts. They give an empty string while the page has no view, so waits can keep polling. The
 * second test adds the newer page fragments itself, detaches and reattaches them, and waits for
 * their rows a second time.
 */
package com.lannolor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lannolor.android.Host;
import com.lannolor.android.R;
import com.lannolor.android.fragment.MyFinancialHoldFragment;
import com.lannolor.android.fragment.MyFinancialHoldFragmentNew;
import com.lannolor.android.fragment.MyFinancialPassawayFragment;
import com.lannolor.android.fragment.MyFinancialPassawayFragmentNew;
import com.lannolor.android.stubserver.StubServer;
import com.lannolor.android.util.AmountFormatter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** My investments (MyFinancialActivityNew with its holding and ended pages). */
@RunWith(RobolectricTestRunner.class)
public class MyFinancialActivityNewTest {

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
     * Returns the ListView of the first fragment of the given type that has a view. Fragments
     * without a view are skipped, and null comes back when none has one yet.
     */
    private static ListView list(MyFinancialActivityNew screen, Class<?> type) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return ((PullToRefreshListView) fragment.getView().findViewById(R.id.list_view)).getRefreshableView();
            }
        }
        return null;
    }

    private static String texts(MyFinancialActivityNew screen, Class<?> type) {
        ListView list = list(screen, type);
        // The empty string makes contains checks inside waits return false instead of throwing
        // before a page is built.
        return list == null ? "" : MoneyOps.rows(list);
    }

    /** A position that ended ten days ago, paid back at the next member call. */
    private void addEndedPosition() {
        // The member's positions are changed while the lock on the state object is held.
        synchronized (server.state()) {
            List<Map<String, Object>> positions = server.member(MoneyOps.PHONE).positions;
            // The copy starts from the last existing position, so fields not set below keep the
            // stub's own values. The id, product, name, length and dates are replaced.
            Map<String, Object> ended = new LinkedHashMap<String, Object>(positions.get(positions.size() - 1));
            ended.put("positionId", 1L);
            ended.put("productId", 1007L);
            ended.put("productName", "稳盈30天");
            ended.put("days", 30);
            // A start 40 days ago and an end 10 days ago give the 30 days set just above.
            ended.put("startDate", LocalDate.now().minusDays(40).toString());
            ended.put("endDate", LocalDate.now().minusDays(10).toString());
            positions.add(ended);
        }
    }

    @Test
    public void positionsFromThePurchasesEachFigureUnderItsLabel() {
        // a purchase today (interest from tomorrow: an order being confirmed) and an ended position
        MoneyOps.buy(1002, "1000");
        addEndedPosition();
        // The expected totals are read after both changes, so they count the new order and the
        // ended position the way the stub does.
        long income = MoneyOps.totalIncome();
        long hold = server.member(MoneyOps.PHONE).positionTotal();

        final MyFinancialActivityNew screen = Robolectric.buildActivity(MyFinancialActivityNew.class).setup().get();
        // The totals are asserted only after the held position's row shows, once the page has
        // loaded.
        Host.waitFor(() -> texts(screen, MyFinancialHoldFragment.class).contains("稳盈90天"));
        assertEquals(AmountFormatter.formatAmount(hold), ((TextView) screen.findViewById(R.id.txt_total_invest)).getText().toString());
        assertEquals(AmountFormatter.formatAmount(income), ((TextView) screen.findViewById(R.id.txt_total_income)).getText().toString());
        String holding = texts(screen, MyFinancialHoldFragment.class);
        // The order comes first, with status 申购中 and an interest start date of tomorrow, as for a
        // purchase made today.
        assertTrue(holding, holding.startsWith("稳盈60天\n申购中\n1笔订单\n订单金额 1,000.00元\n起息日 "
                + LocalDate.now().plusDays(1)));
        assertTrue(holding, holding.contains("稳盈90天\n持有中\n当前持仓 5,000.00元\n预期收益 "));

        Host.waitFor(() -> texts(screen, MyFinancialPassawayFragment.class).contains("稳盈30天"));
        // Equality rather than contains: any other row on the ended page fails the check.
        assertEquals("稳盈30天\n投资金额 5,000.00元\n已获收益 36.99元\n", texts(screen, MyFinancialPassawayFragment.class));

        // a position opens its detail, the order its product
        MoneyOps.clickRow(list(screen, MyFinancialHoldFragment.class), "稳盈90天");
        Intent started = Host.nextStarted();
        // The held position's row starts PositionDetailActivity with id 1003.
        assertEquals(PositionDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1003L, started.getLongExtra("id", 0));
        // The row is found by its status text, which picks out the pending order. Its extra is
        // 1002, the product id passed to MoneyOps.buy.
        MoneyOps.clickRow(list(screen, MyFinancialHoldFragment.class), "申购中");
        started = Host.nextStarted();
        assertEquals(FinancialDetailActivityNew.class.getName(), started.getComponent().getClassName());
        assertEquals(1002L, started.getLongExtra("id", 0));
    }

    @Test
    public void newerPagesLoadAgainWhenTheirViewsAreRebuilt() {
        addEndedPosition();
        final MyFinancialActivityNew screen = Robolectric.buildActivity(MyFinancialActivityNew.class).setup().get();
        Fragment hold = new MyFinancialHoldFragmentNew();
        Fragment ended = new MyFinancialPassawayFragmentNew();
        // The newer pages are added to the activity's content view. commitNow runs the transaction
        // at once, so their views exist before polling starts.
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, hold)
                .add(android.R.id.content, ended).commitNow();
        // the holding rows show no texts of their own: the position is counted
        BooleanSupplier shown = () -> list(screen, MyFinancialHoldFragmentNew.class).getAdapter().getCount() == 1
                && texts(screen, MyFinancialPassawayFragmentNew.class).contains("稳盈30天");
        // The same condition is checked before and after the rebuild: one holding row and the
        // ended row shown.
        Host.waitFor(shown);
        // back from another page: the views are destroyed and built again
        screen.getSupportFragmentManager().beginTransaction().detach(hold).detach(ended).commitNow();
        // Detaching destroys each fragment's view but keeps the fragment, and attaching builds the
        // view again. The second wait passes only if each page fills its new view.
        screen.getSupportFragmentManager().beginTransaction().attach(hold).attach(ended).commitNow();
        Host.waitFor(shown);
    }
}
