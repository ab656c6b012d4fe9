/*
 * Rewrites the seed member's balance and first position on the stub server, then opens
 * ProfileActivity and checks each figure against numbers worked out by hand. Server amounts are in
 * fen, and the screen shows yuan with two decimals and grouping. The position's dates are set
 * relative to today, so the accrued figures are the same whatever day the test runs.
 */
package com.lannolor.android.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.lannolor.android.Host;
import com.lannolor.android.R;
import com.lannolor.android.stubserver.State;
import com.lannolor.android.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.Map;

/**
 * The older profile (ProfileActivity) shows the logged-in member's account as the server computes
 * it; a complete member (step 0) goes straight to withdrawing.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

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

    @Test
    public void showsTheAccountOfTheMember() {
        // One position of 36,500 元 at 10%, 10 days into its 30: 10 元 a day, 100 元 so far.
        State.Member m = server.member("13800138000");
        // 100,000 fen is the 1,000.00 元 available balance.
        m.balance = 100000;
        Map<String, Object> p = m.positions.get(0);
        // 3,650,000 fen is 36,500 元. At 10% a year over 365 days, that earns 10 元 a day.
        p.put("amount", 3650000L);
        p.put("rate", 10.0);
        p.put("days", 30);
        // Ten days in gives 100 元 accrued, so the position shows 36,500 + 100 = 36,600.00 and the
        // total is 36,600 + 1,000 = 37,600.00.
        p.put("startDate", LocalDate.now().minusDays(10).toString());
        p.put("endDate", LocalDate.now().plusDays(20).toString());

        final ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // The total asset is filled only after the account has loaded, so its text being non-empty
        // is the signal to read the others.
        Host.waitFor(() -> text(profile, R.id.txt_total_asset).length() > 0);
        assertEquals("13800138000", text(profile, R.id.txt_account));
        assertEquals("37,600.00", text(profile, R.id.txt_total_asset));
        assertEquals("1,000.00", text(profile, R.id.txt_can_use_balance));
        assertEquals("36,600.00", text(profile, R.id.txt_position_asset));
        assertEquals("10.00", text(profile, R.id.txt_today_income));
        assertEquals("100.00", text(profile, R.id.txt_total_income));

        profile.findViewById(R.id.btn_withdraw).performClick();
        assertEquals(WithdrawActivityNew.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    private static String text(ProfileActivity profile, int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }
}
