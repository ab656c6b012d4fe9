/*
 * Exercises the transaction password screens in Robolectric against a fresh stub server, with the
 * member logged in. The on-screen keypad is driven by type, which clicks one key per digit. The
 * result of each flow is read back from the member record the server keeps. Each flow opens its
 * next screen from the Intent the previous one started, so the screens are checked in the order a
 * user meets them.
 */
package com.lannolor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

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

/**
 * Change and recover the six-digit transaction password (setting it:
 * WithdrawPasswordSetActivityNewTest).
 */
@RunWith(RobolectricTestRunner.class)
public class TransactionPasswordTest {

    private static final String PHONE = "13800138000";
    /**
     * Ordered by digit, so KEYS[d] is the key for digit d.
     */
    private static final int[] KEYS = {R.id.img_keyboard_zero, R.id.img_keyboard_one, R.id.img_keyboard_two,
            R.id.img_keyboard_three, R.id.img_keyboard_four, R.id.img_keyboard_five, R.id.img_keyboard_six,
            R.id.img_keyboard_seven, R.id.img_keyboard_eight, R.id.img_keyboard_nine};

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

    private static void type(Activity keypad, String digits) {
        for (char c : digits.toCharArray()) {
            // c - '0' turns a digit character into its index, so '7' gives 7. Any other character
            // falls outside the array and throws.
            keypad.findViewById(KEYS[c - '0']).performClick();
        }
    }

    private static String latestDialogText() {
        // Returning empty text when no dialog has been shown lets waitFor conditions call this
        // before any dialog exists.
        if (ShadowDialog.getLatestDialog() == null) {
            return "";
        }
        return Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).trim();
    }

    /** The old password is checked (a wrong one refused), then the new one is set. */
    @Test
    public void changesTransactionPassword() {
        WithdrawPasswordActivity menu = Robolectric.buildActivity(WithdrawPasswordActivity.class).setup().get();
        menu.findViewById(R.id.layout_modify_withdraw).performClick();
        final WithdrawPasswordModifyActivity modify = Host.open(Host.nextStarted());

        // A wrong old password: the dialog must say so, no next screen may start, and the first
        // box of the pay field must be cleared.
        type(modify, "111111");
        Host.waitFor(() -> "原交易密码错误".equals(latestDialogText()));
        assertNull(Host.nextStarted());
        assertEquals("", ((TextView) modify.findViewById(R.id.txt_pay_box1)).getText().toString());

        type(modify, "123456");
        Host.waitFor(() -> shadowOf(modify).peekNextStartedActivity() != null);
        Intent next = Host.nextStarted();
        assertEquals("modify", next.getStringExtra("type"));
        WithdrawPasswordNewActivity fresh = Host.open(next);
        // The new password is typed twice, as entry and as confirmation. The wait is on RESULT_OK
        // before the stored value is read.
        type(fresh, "864200");
        type(fresh, "864200");
        Host.waitFor(() -> shadowOf(fresh).getResultCode() == Activity.RESULT_OK);
        assertEquals("864200", server.member(PHONE).tradePassword);
    }

    /** ID card and phone, the code sent to the phone, then a new password. */
    @Test
    public void recoversTransactionPassword() {
        WithdrawPasswordFindActivity find = Robolectric.buildActivity(WithdrawPasswordFindActivity.class).setup().get();
        ((EditText) find.findViewById(R.id.edit_user_name)).setText("张三");
        ((EditText) find.findViewById(R.id.edit_card)).setText("110101199001011234");
        ((EditText) find.findViewById(R.id.edit_phone)).setText(PHONE);
        find.findViewById(R.id.btn_next).performClick();
        Host.waitFor(() -> shadowOf(find).peekNextStartedActivity() != null);

        WithdrawPasswordCodeActivity code = Host.open(Host.nextStarted());
        ((EditText) code.findViewById(R.id.edit_code)).setText(server.lastCode(PHONE));
        code.findViewById(R.id.btn_next).performClick();
        Host.waitFor(() -> shadowOf(code).peekNextStartedActivity() != null);

        WithdrawPasswordNewActivity fresh = Host.open(Host.nextStarted());
        type(fresh, "975310");
        type(fresh, "975310");
        Host.waitFor(() -> shadowOf(fresh).getResultCode() == Activity.RESULT_OK);
        assertEquals("975310", server.member(PHONE).tradePassword);
    }
}
