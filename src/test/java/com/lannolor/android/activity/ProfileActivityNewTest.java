/*
 * Logs in one member before each test, then rewrites that member's state on the stub server so the
 * Profile tab has exact figures to show. openProfile builds the activity and waits until the
 * total-asset text is filled. A second openProfile stands for a fresh Profile screen that must
 * read the saved eye choice. Logout is called through MemberApi directly, and its callback result
 * is awaited before the preference is checked.
 */
package com.lannolor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.lannolor.android.Host;
import com.lannolor.android.R;
import com.lannolor.android.api.ApiResult;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.net.MemberApi;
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
 * The Profile tab shows the account the server computes (total asset, today's and total
 * income, the balance handed to the balance page); the eye masks the amounts, a new Profile screen
 * keeps that choice, and logging out shows amounts again for the next member.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityNewTest {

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

    private static ProfileActivityNew openProfile() {
        final ProfileActivityNew profile = Robolectric.buildActivity(ProfileActivityNew.class).setup().get();
        // An empty total-asset text means the account data has not been applied yet, so no
        // assertion may run before this wait ends.
        Host.waitFor(() -> text(profile, R.id.txt_total_asset).length() > 0);
        return profile;
    }

    private static String text(ProfileActivityNew profile, int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }

    @Test
    public void accountFiguresComeFromTheServerAndTheEyeChoiceIsKept() {
        // One position of 36,500 元 at 10%, 10 days into its 30: 10 元 a day, 100 元 so far.
        State.Member m = server.member("13800138000");
        // Amounts are in hundredths of a yuan: 100000 shows as 1,000.00 and 3650000 as 36,500.00.
        m.balance = 100000;
        // The log is cleared so that only this position and this balance feed the exact figures
        // asserted below.
        m.log.clear();
        Map<String, Object> p = m.positions.get(0);
        p.put("amount", 3650000L);
        p.put("rate", 10.0);
        p.put("days", 30);
        // Starting ten days back and ending twenty ahead keeps the 30-day term consistent with
        // today being day ten.
        p.put("startDate", LocalDate.now().minusDays(10).toString());
        p.put("endDate", LocalDate.now().plusDays(20).toString());

        ProfileActivityNew profile = openProfile();
        // Total asset is 36,500 principal plus 1,000 balance plus 100 earned, which gives
        // 37,600.00. The daily 10 is 36,500 × 10% / 365.
        assertEquals("37,600.00", text(profile, R.id.txt_total_asset));
        assertEquals("10.00", text(profile, R.id.txt_today_income));
        assertEquals("100.00", text(profile, R.id.txt_total_income));
        profile.findViewById(R.id.can_use_balance).performClick();
        Intent balance = Host.nextStarted();
        assertEquals(CanUseBalanceActivityNew.class.getName(), balance.getComponent().getClassName());
        // The balance is handed over as already formatted text, not as a number.
        assertEquals("1,000.00", balance.getStringExtra("canUseBalance"));

        profile.findViewById(R.id.txt_total_asset_eye).performClick();
        // One click on the eye masks every amount field at once.
        assertEquals("****", text(profile, R.id.txt_total_asset));
        assertEquals("****", text(profile, R.id.txt_total_income));

        ProfileActivityNew again = openProfile();
        // A brand-new activity starts masked, so the choice must come from stored preferences and
        // not from the first screen.
        assertEquals("****", text(again, R.id.txt_today_income));
        again.findViewById(R.id.txt_total_asset_eye).performClick();
        assertEquals("37,600.00", text(again, R.id.txt_total_asset));
        again.findViewById(R.id.txt_total_asset_eye).performClick();
        // After unmasking and masking again, the stored flag is false, which stands for hidden
        // amounts.
        assertFalse(DdApplication.getAppPreferences().isTotalAsset());

        final ApiResult[] result = new ApiResult[1];
        DdApplication.getMemberApi().logout(new MemberApi.LogoutCallback() {
            @Override
            public void onResult(ApiResult info) {
                result[0] = info;
            }
        });
        Host.waitFor(() -> result[0] != null);
        // The logout call by itself turns the flag back to true; no screen is involved.
        assertTrue(DdApplication.getAppPreferences().isTotalAsset());
    }
}
