/*
 * Prepares the member's history on the stub server before the screen exists: one cash red packet
 * turned into balance, one withdrawal of 100, and a copied withdrawal line backdated 40 days. The
 * screen is then opened, and each page is read through the text of its fragment: first the coupon
 * page, then the withdraw page after its tab is clicked. The filter activity is opened from the
 * recorded intent and its result is fed back by hand. The withdraw page must then drop the old
 * line while keeping the new one.
 */
package com.lannolor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannolor.android.Host;
import com.lannolor.android.R;
import com.lannolor.android.api.ApiResult;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.fragment.AccountWithdrawFragmentNew;
import com.lannolor.android.fragment.CouponPointFragmentNew;
import com.lannolor.android.net.MemberApi;
import com.lannolor.android.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The reconciliation records (RecordcCnsumptionActivityNew): the coupon page and the
 * withdraw page list the member's lines of that kind; the filter narrows them by time.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordcCnsumptionActivityNewTest {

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
     * Returns the text of the first attached fragment of that type. While no such fragment has a
     * view it returns an empty string, so polling conditions can call it before the page exists.
     */
    private static String page(RecordcCnsumptionActivityNew screen, Class<?> type) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return Host.texts(fragment.getView());
            }
        }
        return "";
    }

    /**
     * Depth-first search for the first TextView whose text equals the given one exactly; returns
     * null when nothing matches.
     */
    private static View viewWithText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void couponAndWithdrawLinesWithTheTimeFilter() {
        // the member turns the cash red packet into balance and withdraws 100 yuan; a withdrawal
        // of 300 yuan was made 40 days ago
        final ApiResult[] charged = new ApiResult[1];
        Map<String, Object> params = new HashMap<String, Object>();
        // Finds the cash red packet by giftType 2; if several coupons had that type, the last one
        // found would be charged.
        for (Map<String, Object> c : server.member(MoneyOps.PHONE).coupons) {
            if ((Integer) c.get("giftType") == 2) {
                params.put("memberGiftId", c.get("memberGiftId"));
            }
        }
        // The charge is made through MemberApi directly and awaited, so the conversion is finished
        // before the screen loads.
        DdApplication.getMemberApi().chargeCoupon(params, new MemberApi.CouponChargeCallback() {
            @Override
            public void onResult(ApiResult info) {
                charged[0] = info;
            }
        });
        Host.waitFor(() -> charged[0] != null);
        MoneyOps.withdraw("100");
        Map<String, Object> old = null;
        // The old == null guard keeps the first withdraw line. It is copied so that the real line
        // stays in the log beside the backdated one.
        for (Map<String, Object> line : server.member(MoneyOps.PHONE).log) {
            if (old == null && "withdraw".equals(line.get("logType"))) {
                old = new LinkedHashMap<String, Object>(line);
            }
        }
        // Forty days back puts this line outside the one-week filter chosen later; -30000
        // hundredths shows as -300.00元.
        old.put("gmtCreate", LocalDateTime.now().minusDays(40).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        old.put("transAmount", -30000L);
        server.member(MoneyOps.PHONE).log.add(old);

        final RecordcCnsumptionActivityNew screen = Robolectric.buildActivity(RecordcCnsumptionActivityNew.class).setup().get();
        assertEquals("对账记录\n", Host.texts(screen.findViewById(R.id.txt_title)));
        // Waiting on the cash packet's line makes sure the coupon page has loaded before the
        // absence of withdrawals is checked.
        Host.waitFor(() -> page(screen, CouponPointFragmentNew.class).contains("现金红包兑现"));
        String coupons = page(screen, CouponPointFragmentNew.class);
        assertTrue(coupons, coupons.contains("+5.00元"));
        assertFalse(coupons, coupons.contains("提现"));

        screen.findViewById(R.id.txt_account_withdraw).performClick();
        // The old -300.00元 line marks that the withdraw page has loaded; before filtering, both
        // withdrawals are listed.
        Host.waitFor(() -> page(screen, AccountWithdrawFragmentNew.class).contains("-300.00元"));
        String withdrawals = page(screen, AccountWithdrawFragmentNew.class);
        assertTrue(withdrawals, withdrawals.contains("提现\n-100.00元"));
        assertFalse(withdrawals, withdrawals.contains("现金红包"));

        // the filter of the page showing: the last week only
        screen.findViewById(R.id.tv_img_right).performClick();
        Intent started = Host.nextStarted();
        assertEquals(FilterActivity.class.getName(), started.getComponent().getClassName());
        FilterActivity filter = Host.open(started);
        viewWithText(filter.getWindow().getDecorView(), "最近一周").performClick();
        filter.findViewById(R.id.btn_confirm).performClick();
        // Robolectric does not deliver activity results on its own, so the filter's result code
        // and intent are passed back to the records screen by hand.
        shadowOf(screen).receiveResult(started, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        // The wait ends once the backdated line is gone, and the recent withdrawal of 100 must
        // still be there.
        Host.waitFor(() -> !page(screen, AccountWithdrawFragmentNew.class).contains("-300.00元"));
        assertTrue(page(screen, AccountWithdrawFragmentNew.class).contains("提现\n-100.00元"));
    }
}
