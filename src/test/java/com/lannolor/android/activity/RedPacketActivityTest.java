/*
 * Logs the seed member in, opens RedPacketActivity, and waits until its coupon fragment's list
 * contains a cash coupon before checking the rest. usable() searches the attached fragments for
 * the MyRedPacketFragment and reads every row through MoneyOps.rows. It gives an empty string
 * until the fragment has a view, so the wait can retry.
 */
package com.lannolor.android.activity;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lannolor.android.Host;
import com.lannolor.android.R;
import com.lannolor.android.fragment.MyRedPacketFragment;
import com.lannolor.android.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The older coupon screen (RedPacketActivity, beside RedPacketActivityNew) lists the coupons. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketActivityTest {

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

    private static String usable(RedPacketActivity screen) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MyRedPacketFragment && fragment.getView() != null) {
                ListView list = ((PullToRefreshListView) fragment.getView().findViewById(R.id.list_view)).getRefreshableView();
                return MoneyOps.rows(list);
            }
        }
        return "";
    }

    @Test
    public void listsTheUsableCoupons() {
        final RedPacketActivity screen = Robolectric.buildActivity(RedPacketActivity.class).setup().get();
        // After the wait, the checks read the rows again so they see the loaded list.
        Host.waitFor(() -> usable(screen).contains("现金红包"));

        String usable = usable(screen);
        assertTrue(usable, usable.contains("¥5.00\n"));
        // The figure 1.00 and its % sign are separate texts, which is why a line break falls
        // between them.
        assertTrue(usable, usable.contains("1.00\n%\n"));
        assertTrue(usable, usable.contains("¥10.00\n"));
        // The threshold shows as a minimum investment with two decimals.
        assertTrue(usable, usable.contains("投资满1000.00元可用"));
    }
}
