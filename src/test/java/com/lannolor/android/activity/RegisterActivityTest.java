/*
 * Walks registration from start to end against the stub server: open the agreement link, request
 * an SMS code, fail once with a wrong code, then register with the real one. The code is read from
 * the server, not guessed, and tips are checked through LoginActivityNewTest.lastTip. After login,
 * the gesture-creation result is fed back by hand, and the flow must end on the Home tab.
 */
package com.lannolor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.lannolor.android.Host;
import com.lannolor.android.R;
import com.lannolor.android.activity.lock.CreateGestureActivity;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.net.AppPreferences;
import com.lannolor.android.stubserver.State;
import com.lannolor.android.stubserver.StubServer;
import com.lannolor.android.webview.BaseJsBridgeWebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/**
 * Register a new phone with the server's SMS code; the member exists at the server and is
 * logged in here.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /**
     * A phone for which no member exists after the failed submit, so that failure can be checked
     * by the member's absence.
     */
    private static final String PHONE = "13900001111";

    private StubServer server;

    @Before
    public void setUp() {
        server = Host.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Fills in the code and password and submits. The phone must already be entered, as it is
     * after the code request.
     */
    private static void submit(RegisterActivity screen, String code) {
        ((EditText) screen.findViewById(R.id.edit_code_register)).setText(code);
        ((EditText) screen.findViewById(R.id.edit_password_register)).setText("abc12345");
        screen.findViewById(R.id.btn_next_confirm).performClick();
    }

    @Test
    public void registerANewPhone() {
        // the novice block of the Home tab opens registration with srcType 6
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class).putExtra("srcType", 6);
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        // Kept to read and answer the startActivityForResult made after login.
        ShadowActivity shadow = shadowOf(screen);

        screen.findViewById(R.id.register_rules).performClick();
        Intent agreement = Host.nextStarted();
        assertEquals(BaseJsBridgeWebViewActivity.class.getName(), agreement.getComponent().getClassName());
        assertNotNull(agreement.getStringExtra("url"));

        ((EditText) screen.findViewById(R.id.edit_phone_register)).setText(PHONE);
        screen.findViewById(R.id.btn_code_register).performClick();
        Host.waitFor(() -> "验证码已发送".equals(LoginActivityNewTest.lastTip()));
        String code = server.lastCode(PHONE);

        // Picks a code that surely differs from the real one: 111111 when the real code is 000000,
        // otherwise 000000.
        submit(screen, "000000".equals(code) ? "111111" : "000000");
        Host.waitFor(() -> "验证码错误".equals(LoginActivityNewTest.lastTip()));
        // A wrong code must not create the member at the server.
        assertNull(server.member(PHONE));

        AppPreferences prefs = DdApplication.getAppPreferences();
        submit(screen, code);
        // Registration counts as done once the preferences report the member as logged in.
        Host.waitFor(prefs::isLogined);
        State.Member member = server.member(PHONE);
        assertEquals("abc12345", member.password);
        assertEquals(String.valueOf(member.memberId), prefs.getMemberId());
        // The member read from the stored token carries the mobile in masked form.
        assertEquals("139****1111", LoginActivityNewTest.memberOfStoredToken().getMobile());

        // a new member is asked for a gesture pattern, then the app goes on to the Home tab
        ShadowActivity.IntentForResult create = shadow.getNextStartedActivityForResult(); // the latest
        assertEquals(CreateGestureActivity.class.getName(), create.intent.getComponent().getClassName());
        // Request code 3 is the one the register screen uses for gesture creation.
        assertEquals(3, create.requestCode);
        // The same start is also returned by Host.nextStarted. It is taken here so that the later
        // MainActivity check gets the start that follows it.
        assertEquals(CreateGestureActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        // The pattern bytes {0, 1, 2, 5} are stored as the digit string 0125 under the member's
        // id.
        shadow.receiveResult(create.intent, Activity.RESULT_OK, new Intent().putExtra("pattern", new byte[] {0, 1, 2, 5}));
        assertEquals("0125", prefs.getLockPassword(prefs.getMemberId()));
        // Advancing the main looper by a second lets delayed work run before the Home start is
        // expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent main = Host.nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(0, main.getIntExtra("index", -1));
    }
}
