/*
 * Walks the phone-first login against a fresh stub server. The next helper builds the first
 * screen, types a phone, clicks confirm and waits for an activity started for result; the class of
 * that intent decides which path follows. The test runs both paths in order. A known phone goes on
 * through LoginActivitySecond with its password. A new phone goes through RegisterActivityNew
 * using the SMS code the stub server recorded. Each path ends with the server's member for the
 * stored token matching the phone used.
 */
package com.lannolor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.lannolor.android.Host;
import com.lannolor.android.R;
import com.lannolor.android.activity.lock.CreateGestureActivity;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.net.AppPreferences;
import com.lannolor.android.stubserver.State;
import com.lannolor.android.stubserver.StubServer;
import com.lannolor.android.util.SendVersionCodeUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The two-step login: the phone first (LoginInAdvanceActivityNew); a member's phone goes
 * on to the password (LoginActivitySecond), a new one to registration (RegisterActivityNew).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginInAdvanceActivityNewTest {

    /**
     * Not a member before registration, as the null check on the server's member confirms.
     */
    private static final String NEW_PHONE = "13900002222";

    private StubServer server;

    @Before
    public void setUp() {
        server = Host.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Types the phone on the first step and returns the screen it opens (for result 1). */
    private static Intent next(String phone) {
        LoginInAdvanceActivityNew first = Robolectric.buildActivity(LoginInAdvanceActivityNew.class).setup().get();
        final ShadowActivity shadow = shadowOf(first);
        ((EditText) first.findViewById(R.id.edit_phone)).setText(phone);
        first.findViewById(R.id.btn_confirm).performClick();
        // peek leaves the recorded intent in place while waiting; get then consumes it so a later
        // call sees only newer starts.
        Host.waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        // The first step always uses request code 1 and passes the typed phone on as the "mobile"
        // extra.
        assertEquals(1, started.requestCode);
        assertEquals(phone, started.intent.getStringExtra("mobile"));
        return started.intent;
    }

    @Test
    public void aMemberLogsInAndANewPhoneRegisters() {
        AppPreferences prefs = DdApplication.getAppPreferences();

        // A member's phone routes to the password step, carrying the member's display name in
        // showName.
        Intent password = next(MoneyOps.PHONE);
        assertEquals(LoginActivitySecond.class.getName(), password.getComponent().getClassName());
        assertEquals("小理", password.getStringExtra("showName"));
        LoginActivitySecond second = Host.open(password);
        ((EditText) second.findViewById(R.id.edit_password)).setText("abc12345");
        second.findViewById(R.id.btn_confirm).performClick();
        // Success is read from the tip dialog through the helper shared with LoginActivityNewTest.
        Host.waitFor(() -> "登录成功".equals(LoginActivityNewTest.lastTip()));
        assertEquals("10001", prefs.getMemberId());
        assertEquals("小理", LoginActivityNewTest.memberOfStoredToken().getNick());

        Intent register = next(NEW_PHONE);
        assertEquals(RegisterActivityNew.class.getName(), register.getComponent().getClassName());
        SendVersionCodeUtils.isEnd.set(true); // no code countdown running: the screen sends one at once
        RegisterActivityNew screen = Host.open(register);
        // Opening the register screen is enough to make the server record a code for the phone,
        // while the member still does not exist.
        Host.waitFor(() -> server.lastCode(NEW_PHONE) != null);
        assertNull(server.member(NEW_PHONE));
        ((EditText) screen.findViewById(R.id.edit_code_register)).setText(server.lastCode(NEW_PHONE));
        ((EditText) screen.findViewById(R.id.edit_password_register)).setText("xyz98765");
        ((EditText) screen.findViewById(R.id.edit_password_register_confirm)).setText("xyz98765");
        screen.findViewById(R.id.btn_next_confirm).performClick();
        // Submitting the code and a matching password twice creates the member on the server with
        // that password.
        Host.waitFor(() -> server.member(NEW_PHONE) != null);
        State.Member member = server.member(NEW_PHONE);
        assertEquals("xyz98765", member.password);
        // Registration also logs the new member in, so the stored member id becomes the new
        // member's id.
        Host.waitFor(() -> String.valueOf(member.memberId).equals(prefs.getMemberId()));
        // After registering, the screen asks for a gesture pattern by starting
        // CreateGestureActivity for result.
        ShadowActivity.IntentForResult gesture = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CreateGestureActivity.class.getName(), gesture.intent.getComponent().getClassName());
        // Only the ending of the mobile is compared, not the whole number.
        assertTrue(LoginActivityNewTest.memberOfStoredToken().getMobile().endsWith("2222"));
    }
}
