/*
 * Covers the older login and registration screens against the stub server. The login screen gets
 * the phone and a display name as extras and logs in with the password. It must then store the
 * member id and a token for that member, and finish. The registration screen sends a code to a new
 * phone when it opens. The test reads that code from the server and submits it with a password. It
 * then expects the member to be created and stored as the current member with the lock off, and
 * the screen to finish with RESULT_OK.
 */
package com.lannolor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.lannolor.android.Host;
import com.lannolor.android.R;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.net.AppPreferences;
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
 * The older login (LoginActivity, password for a known phone) and the older registration
 * (RegisterSubmitActivity: the SMS code is sent on opening, then code and password register).
 */
@RunWith(RobolectricTestRunner.class)
public class OlderLoginAndRegisterTest {

    private static final String NEW_PHONE = "13900003333";

    private StubServer server;

    @Before
    public void setUp() {
        server = Host.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void logsInAMemberAndRegistersANewPhone() {
        AppPreferences prefs = DdApplication.getAppPreferences();
        Intent login = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("mobile", MoneyOps.PHONE).putExtra("showName", "小理");
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        // The welcome line is built from the showName extra, with no request needed.
        assertEquals("小理，欢迎回来\n", Host.texts(screen.findViewById(R.id.txt_login_welcome)));
        ((EditText) screen.findViewById(R.id.edit_password)).setText("abc12345");
        screen.findViewById(R.id.btn_confirm).performClick();
        Host.waitFor(() -> "登录成功".equals(LoginActivityNewTest.lastTip()));
        assertEquals("10001", prefs.getMemberId());
        assertEquals("小理", LoginActivityNewTest.memberOfStoredToken().getNick());
        // Idling the main looper for one second lets work the screen posted with a delay run; only
        // after that is it finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(screen.isFinishing());

        Intent register = new Intent(RuntimeEnvironment.getApplication(), RegisterSubmitActivity.class).putExtra("mobile", NEW_PHONE);
        RegisterSubmitActivity submit = Robolectric.buildActivity(RegisterSubmitActivity.class, register).setup().get();
        // The notice is set as the screen opens, but the code reaches the server only once the
        // request is served, hence the wait that follows.
        assertEquals("验证码已发送至 " + NEW_PHONE + "\n", Host.texts(submit.findViewById(R.id.txt_register_notify)));
        Host.waitFor(() -> server.lastCode(NEW_PHONE) != null);
        ((EditText) submit.findViewById(R.id.edit_code)).setText(server.lastCode(NEW_PHONE));
        ((EditText) submit.findViewById(R.id.edit_password)).setText("qwe45678");
        // The member must not exist before submitting, so the lookups after the click show that
        // this submit created it.
        assertNull(server.member(NEW_PHONE));
        submit.findViewById(R.id.btn_submit).performClick();
        Host.waitFor(() -> server.member(NEW_PHONE) != null);
        assertEquals("qwe45678", server.member(NEW_PHONE).password);
        // The stored member id changes only after the server answers, so it is awaited rather than
        // read at once.
        Host.waitFor(() -> String.valueOf(server.member(NEW_PHONE).memberId).equals(prefs.getMemberId()));
        assertEquals(NEW_PHONE, prefs.getPhone());
        // A newly registered member starts with the lock not open for its id.
        assertFalse(prefs.isOpenLock(prefs.getMemberId()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(submit.isFinishing());
        // Besides finishing, the screen reports RESULT_OK to whoever started it.
        assertEquals(Activity.RESULT_OK, shadowOf(submit).getResultCode());
    }
}
