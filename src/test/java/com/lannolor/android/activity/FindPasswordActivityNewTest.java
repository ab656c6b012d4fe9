/*
 * Drives the two-screen password reset against the stub server. It enters the phone, asks for a
 * code and waits for the sent tip, then types the code the server recorded. It continues to the
 * set screen and enters the new password twice. After the success tip, the set screen finishes
 * with RESULT_OK, and passing that result back to the first screen finishes it as well. The
 * server's member record and two real login calls then confirm that only the new password is
 * accepted.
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
import com.lannolor.android.api.ApiResult;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.net.MemberApi;
import com.lannolor.android.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * Reset a forgotten login password (FindPasswordActivityNew, FindPasswordSetActivityNew).
 */
@RunWith(RobolectricTestRunner.class)
public class FindPasswordActivityNewTest {

    private static final String PHONE = "13800138000";

    private StubServer server;

    @Before
    public void setUp() {
        server = Host.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The text of the last tip dialog shown. */
    private static String lastTip() {
        // Both null checks matter: waitFor can poll before any dialog exists, or while the latest
        // dialog has no dialog_text view. In either case this returns null and the poll keeps
        // going instead of throwing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = dialog == null ? null : (TextView) dialog.findViewById(R.id.dialog_text);
        return text == null ? null : text.getText().toString();
    }

    private static boolean loginAccepted(String password) {
        // A one-element array lets the anonymous callback hand its result out, because a captured
        // local cannot be reassigned.
        final ApiResult[] result = new ApiResult[1];
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("account", PHONE);
        params.put("password", password);
        DdApplication.getMemberApi().login(params, new MemberApi.LoginCallback() {
            @Override
            public void onResult(ApiResult info, int memberStep) {
                result[0] = info;
            }
        });
        // The login answers through the callback, so this waits for it before reading the result;
        // memberStep is ignored.
        Host.waitFor(() -> result[0] != null);
        return result[0].isSuccess();
    }

    @Test
    public void resetThePassword() {
        FindPasswordActivityNew find = Robolectric.buildActivity(FindPasswordActivityNew.class).setup().get();
        ((EditText) find.findViewById(R.id.edit_phone_forget)).setText(PHONE);
        find.findViewById(R.id.txt_code_change).performClick();
        Host.waitFor(() -> "验证码已发送".equals(lastTip()));
        ((EditText) find.findViewById(R.id.edit_code_change)).setText(server.lastCode(PHONE));
        find.findViewById(R.id.btn_next_confirm).performClick();

        Intent next = Host.nextStarted();
        assertEquals(FindPasswordSetActivityNew.class.getName(), next.getComponent().getClassName());
        FindPasswordSetActivityNew set = Host.open(next);
        ((EditText) set.findViewById(R.id.edit_password_change)).setText("newpass88");
        ((EditText) set.findViewById(R.id.edit_password_change_confirm)).setText("newpass88");
        set.findViewById(R.id.btn_confirm_password).performClick();
        Host.waitFor(() -> "密码重置成功，请重新登录".equals(lastTip()));
        // Advancing the main looper by a second lets the screen's delayed finish run after the tip
        // is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(set.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
        // Robolectric does not send a finished activity's result to its caller, so the OK result
        // is passed to the first screen by hand.
        shadowOf(find).receiveResult(next, Activity.RESULT_OK, null);
        assertTrue(find.isFinishing());

        assertEquals("newpass88", server.member(PHONE).password);
        // A rejected old password shows the reset replaced it and did not just add the new one.
        assertFalse(loginAccepted("abc12345"));
        assertTrue(loginAccepted("newpass88"));
    }
}
