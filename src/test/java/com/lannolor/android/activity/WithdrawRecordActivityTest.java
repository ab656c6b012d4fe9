/*
 * Checks that the withdraw records screen shows the logged-in member's withdrawals as the stub
 * server holds them, the later one first. Each row gives the bank label, the creation time, the
 * amount and the status. Every test starts its own stub server and logs the member in before it
 * runs, and stops the server afterwards.
 */
package com.lannolor.android.activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lannolor.android.Host;
import com.lannolor.android.R;
import com.lannolor.android.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/**
 * The withdraw records screen (started by the host, nothing in the app opens it) lists the
 * member's withdrawals as the server holds them, newest first.
 */
@RunWith(RobolectricTestRunner.class)
public class WithdrawRecordActivityTest {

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
    public void listsTheMembersWithdrawals() {
        // The withdrawals are made in this order so the list order can be checked: the later 50.5
        // must come out as the first row.
        MoneyOps.withdraw("200");
        MoneyOps.withdraw("50.5");

        WithdrawRecordActivity screen = Robolectric.buildActivity(WithdrawRecordActivity.class).setup().get();
        // The screen's latest dialog is taken as its loading dialog, and the rows are read only
        // once it is no longer showing.
        final Dialog loading = ShadowDialog.getLatestDialog();
        Host.waitFor(() -> !loading.isShowing());

        assertEquals("提现记录", Host.texts(screen.findViewById(R.id.txt_title)).trim());
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.list_view)).getRefreshableView();
        List<Map<String, Object>> held = server.member(MoneyOps.PHONE).withdrawals;
        // Creation times are read back from the server's record, so the check does not depend on
        // the clock. held.get(0) pairs with 50.50, so the server also keeps the newest first.
        // Amounts show two decimals, for example 50.5 becomes 50.50 and 200 becomes 200.00.
        assertEquals("工商银行(4567)\n" + held.get(0).get("gmtCreate") + "\n50.50\n待处理\n"
                + "工商银行(4567)\n" + held.get(1).get("gmtCreate") + "\n200.00\n待处理\n", MoneyOps.rows(list));
    }
}
