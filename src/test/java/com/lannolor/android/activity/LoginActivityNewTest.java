/*
 * Exercises LoginActivityNew against a fresh stub server and reads what it stored through
 * DdApplication's AppPreferences. Helpers open the screen with srcType and srcId extras, fill and
 * submit the form, read the latest tip dialog, and ask the server which member the stored token
 * belongs to. The tests cover routing to a product after login, local refusals before any request,
 * the server's wrong-password refusal, and the gesture-lock branch where routing waits for
 * UnlockGestureActivity's result. The static helpers lastTip and memberOfStoredToken are shared
 * with LoginInAdvanceActivityNewTest.
 */
package com.lannolor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.lannolor.android.Host;
import com.lannolor.android.R;
import com.lannolor.android.activity.lock.UnlockGestureActivity;
import com.lannolor.android.api.ApiResult;
import com.lannolor.android.api.MemberInfo;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.dialog.LoadingDialog;
import com.lannolor.android.net.AppPreferences;
import com.lannolor.android.net.MemberApi;
import com.lannolor.android.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Log in from LoginActivityNew; the member is stored and the app routes on as srcType asked.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityNewTest {

    private StubServer server;
    private AppPreferences prefs;

    @Before
    public void setUp() {
        server = Host.startServer();
        // The preferences the assertions read the stored member, token and lock settings from.
        prefs = DdApplication.getAppPreferences();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static LoginActivityNew open(int srcType, long srcId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivityNew.class)
                .putExtra("srcType", srcType).putExtra("srcId", srcId);
        // setup() runs the activity through create, start and resume, so the form is ready for
        // submit.
        return Robolectric.buildActivity(LoginActivityNew.class, intent).setup().get();
    }

    /**
     * Fills both fields and clicks confirm without waiting; callers wait for whatever outcome they
     * expect.
     */
    private static void submit(LoginActivityNew login, String phone, String password) {
        ((EditText) login.findViewById(R.id.login_change_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.edit_password_change)).setText(password);
        login.findViewById(R.id.btn_confirm_change).performClick();
    }

    /** The text of the last tip dialog shown. */
    static String lastTip() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Yields null when no dialog has been shown yet or the dialog has no dialog_text view,
        // which is why the waits compare with a literal's equals rather than calling equals on
        // this value.
        TextView text = dialog == null ? null : (TextView) dialog.findViewById(R.id.dialog_text);
        return text == null ? null : text.getText().toString();
    }

    /** What the server answers to the stored token (info.json, a member call). */
    static MemberInfo memberOfStoredToken() {
        // Slot 0 holds the ApiResult and slot 1 the member; the member is written before the
        // result so that once the wait sees slot 0 set, slot 1 is already filled.
        final Object[] answer = new Object[2];
        DdApplication.getMemberApi().fetchMemberInfo(new MemberApi.MemberInfoCallback() {
            @Override
            public void onResult(ApiResult info, MemberInfo memberInfo) {
                answer[1] = memberInfo;
                answer[0] = info;
            }
        });
        Host.waitFor(() -> answer[0] != null);
        // The result's code is used as the failure message when the call did not succeed.
        assertTrue(((ApiResult) answer[0]).getCode(), ((ApiResult) answer[0]).isSuccess());
        return (MemberInfo) answer[1];
    }

    /** A product's buy button asked for login (srcType 2 + its id): stored member, back to the product. */
    @Test
    public void loginStoresTheMemberAndReturnsToTheProduct() {
        LoginActivityNew login = open(2, 1003L);
        submit(login, "13800138000", "abc12345");
        // Finishing marks the end of the login flow, after which the started intent and stored
        // fields can be checked.
        Host.waitFor(login::isFinishing);

        Intent next = Host.nextStarted();
        assertEquals(FinancialDetailActivityNew.class.getName(), next.getComponent().getClassName());
        assertEquals(1003L, next.getLongExtra("id", 0));
        // The login screen also reports RESULT_OK to whoever started it.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("10001", prefs.getMemberId());
        assertEquals("13800138000", prefs.getPhone());
        assertEquals("小理", prefs.getNickName());
        assertEquals("小理", memberOfStoredToken().getNick());
    }

    /** Empty or invalid fields are refused before any request; a wrong password shows the server's refusal. */
    @Test
    public void refusals() {
        LoginActivityNew login = open(1, 0);
        submit(login, "", "abc12345");
        assertEquals(login.getString(R.string.phone_empty), lastTip());
        // An eleven-digit number starting 128 is refused locally as invalid, not as empty.
        submit(login, "12800138000", "abc12345");
        assertEquals(login.getString(R.string.phone_number_invalid), lastTip());
        submit(login, "13800138000", "");
        assertEquals(login.getString(R.string.password_empty), lastTip());
        // No LoadingDialog among every dialog shown so far is the evidence that the three refusals
        // never reached the server.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse("a request went out", shown instanceof LoadingDialog);
        }

        submit(login, "13800138000", "abc12399");
        Host.waitFor(() -> "账号或密码错误".equals(lastTip()));
        // A refused login leaves the token as an empty string and keeps the screen open.
        assertEquals("", prefs.getToken());
        assertFalse(login.isFinishing());
    }

    /**
     * The lock after login follows the member's stored pattern: none routes on at once with the
     * server's message; a stored one asks for it first and routes on after the unlock.
     */
    @Test
    public void lockFollowsTheStoredPatternAndRoutingRunsAfter() {
        LoginActivityNew login = open(1, 0);
        submit(login, "13800138000", "abc12345");
        // No lock is set for member 10001, so the success tip appears without any unlock step.
        Host.waitFor(() -> "登录成功".equals(lastTip()));
        assertFalse(prefs.isOpenLock("10001"));
        // Finishing happens only after the main looper is advanced by a second, so the screen
        // closes some time after the tip rather than at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(login.isFinishing());

        // Storing a pattern alone is enough: after this login isOpenLock becomes true and
        // UnlockGestureActivity is started for result before any routing.
        prefs.setLockPassword("10001", "0125");
        login = open(1, 0);
        ShadowActivity shadow = shadowOf(login);
        submit(login, "13800138000", "abc12345");
        Host.waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult unlock = shadow.getNextStartedActivityForResult();
        assertEquals(UnlockGestureActivity.class.getName(), unlock.intent.getComponent().getClassName());
        assertTrue(prefs.isOpenLock("10001"));
        assertFalse(login.isFinishing());

        // Delivering RESULT_OK from the unlock screen is what brings up the success tip; finishing
        // again waits for a one-second advance.
        shadow.receiveResult(unlock.intent, Activity.RESULT_OK, new Intent());
        assertEquals("登录成功", lastTip());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(login.isFinishing());
    }
}
