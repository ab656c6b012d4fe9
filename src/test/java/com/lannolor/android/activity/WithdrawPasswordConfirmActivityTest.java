/*
 * Opens the confirm screen in Robolectric with the first entry, source type and product id passed
 * as extras, against a stub server whose member has no transaction password yet. A mismatched
 * second entry shows a tip and leaves the server's value empty. A matching one stores the password
 * and starts the product's detail screen. Finishing is checked after idling the main looper for a
 * second.
 */
package com.lannolor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lannolor.android.Host;
import com.lannolor.android.R;
import com.lannolor.android.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The second entry of a new transaction password (WithdrawPasswordConfirmActivity): it
 * must match the first entry; then the server holds it and the product the purchase came from
 * opens again.
 */
@RunWith(RobolectricTestRunner.class)
public class WithdrawPasswordConfirmActivityTest {

    private static final int[] KEYS = {R.id.img_keyboard_zero, R.id.img_keyboard_one, R.id.img_keyboard_two,
            R.id.img_keyboard_three, R.id.img_keyboard_four, R.id.img_keyboard_five, R.id.img_keyboard_six,
            R.id.img_keyboard_seven, R.id.img_keyboard_eight, R.id.img_keyboard_nine};

    private StubServer server;

    @Before
    public void setUp() {
        server = Host.startServer();
        server.member(MoneyOps.PHONE).tradePassword = ""; // a member who has none yet
        Host.login(MoneyOps.PHONE, "abc12345");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Each call builds a new screen with first entry 654321, srcType 2 and srcId 1003, then clicks
     * one key per character through KEYS[c - '0'].
     */
    private static WithdrawPasswordConfirmActivity secondEntry(String digits) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WithdrawPasswordConfirmActivity.class)
                .putExtra("password", "654321").putExtra("srcType", 2).putExtra("srcId", 1003L);
        WithdrawPasswordConfirmActivity screen = Robolectric.buildActivity(WithdrawPasswordConfirmActivity.class, intent).setup().get();
        for (char c : digits.toCharArray()) {
            screen.findViewById(KEYS[c - '0']).performClick();
        }
        return screen;
    }

    @Test
    public void theEntriesMustMatchThenTheProductOpens() {
        // 654320 differs from the first entry only in its last digit.
        WithdrawPasswordConfirmActivity screen = secondEntry("654320");
        assertEquals("两次输入的交易密码不一致", LoginActivityNewTest.lastTip());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(screen.isFinishing());
        assertEquals("", server.member(MoneyOps.PHONE).tradePassword);
        assertNull(Host.nextStarted());

        screen = secondEntry("654321");
        Host.waitFor(() -> "交易密码设置成功".equals(LoginActivityNewTest.lastTip()));
        assertEquals("654321", server.member(MoneyOps.PHONE).tradePassword);
        Intent product = Host.nextStarted();
        assertEquals(FinancialDetailActivityNew.class.getName(), product.getComponent().getClassName());
        // srcId 1003 comes back as the product's id extra.
        assertEquals(1003L, product.getLongExtra("id", 0));
        // The screen is still open right after starting the product and finishes only after a
        // second of looper time.
        assertFalse(screen.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(screen.isFinishing());
    }
}
