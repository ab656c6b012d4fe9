/*
 * Opens the set-password screen in Robolectric against a fresh stub server with the member logged
 * in, fills both password fields and taps next. It then checks the dialog's text and the password
 * the server stores for the member.
 */
package com.lannolor.android.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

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
 * Set the six-digit transaction password.
 */
@RunWith(RobolectricTestRunner.class)
public class WithdrawPasswordSetActivityNewTest {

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

    /** A member without one sets the password; the server holds it. */
    @Test
    public void setsTransactionPassword() {
        // Starting from an empty stored password means the final value can only come from this
        // screen.
        server.member(PHONE).tradePassword = "";
        WithdrawPasswordSetActivityNew set = Robolectric.buildActivity(WithdrawPasswordSetActivityNew.class).setup().get();
        ((EditText) set.findViewById(R.id.edit_psw)).setText("135790");
        ((EditText) set.findViewById(R.id.edit_psw_confirm)).setText("135790");
        set.findViewById(R.id.btn_next).performClick();

        // Any dialog ends the wait, and its text is checked afterwards, so a failure dialog shows
        // up in the assertion rather than as a timeout.
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("交易密码设置成功", Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).trim());
        assertEquals("135790", server.member(PHONE).tradePassword);
    }
}
