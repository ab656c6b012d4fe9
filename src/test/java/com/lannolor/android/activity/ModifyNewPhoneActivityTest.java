/*
 * Runs the two-step phone change against a stub server with the seed member logged in.
 * validateOldPhone does the first step through the app's own API objects: it sends a code to the
 * old phone, checks that code, and returns the code and sign the server hands back. The test
 * passes these in the intent, enters the code sent to the new phone and confirms. Afterwards the
 * member is found only under the new number, both on the server and in the app's stored phone.
 */
package com.lannolor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.lannolor.android.Host;
import com.lannolor.android.R;
import com.lannolor.android.api.ApiResult;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.net.ApiService;
import com.lannolor.android.net.MemberApi;
import com.lannolor.android.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.HashMap;
import java.util.Map;

/**
 * The older phone change (ModifyNewPhoneActivity, beside ModifyNewPhoneActivityNew): started with
 * the old phone's code and sign as the first step hands them on, it changes the member's phone.
 */
@RunWith(RobolectricTestRunner.class)
public class ModifyNewPhoneActivityTest {

    /**
     * This is the number the member moves to. The test later finds the member under it and expects
     * nothing under the old one.
     */
    private static final String NEW = "13900002222";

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

    /** The first step (ModifyPhoneActivityNew): a code to the old phone, checked by the server. */
    private String[] validateOldPhone() {
        // One-element arrays let the anonymous callbacks pass results back to the waiting test.
        final ApiResult[] sent = new ApiResult[1];
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("verifyType", "031");
        DdApplication.getApiService().sendVerifyCode(params, new ApiService.VerifyCodeCallback() {
            @Override
            public void onResult(ApiResult result) {
                sent[0] = result;
            }
        });
        // The code has to be issued before lastCode can return it, so the test waits for the send
        // to answer first.
        Host.waitFor(() -> sent[0] != null);
        final String[] codeAndSign = new String[2];
        Map<String, Object> check = new HashMap<String, Object>();
        // server.lastCode reads the code the stub issued, in place of the text message a member
        // would read.
        check.put("authCode", server.lastCode(MoneyOps.PHONE));
        DdApplication.getMemberApi().validateChangeMobile(check, new MemberApi.ChangeValidateCallback() {
            @Override
            public void onResult(ApiResult info, String code, String codeSign) {
                assertTrue(info.getCode(), info.isSuccess());
                codeAndSign[0] = code;
                codeAndSign[1] = codeSign;
            }
        });
        // The test waits on the sign, which is set only after the success assertion inside the
        // callback passes.
        Host.waitFor(() -> codeAndSign[1] != null);
        return codeAndSign;
    }

    @Test
    public void changesThePhone() {
        String[] old = validateOldPhone();
        Intent intent = new Intent().putExtra("mobile", NEW).putExtra("oldCode", old[0]).putExtra("oldCodeSign", old[1]);
        final ModifyNewPhoneActivity page = Robolectric.buildActivity(ModifyNewPhoneActivity.class, intent).setup().get();
        // the code to the new phone is asked for when the screen opens
        Host.waitFor(() -> server.lastCode(NEW) != null);
        ((EditText) page.findViewById(R.id.edit_code)).setText(server.lastCode(NEW));
        page.findViewById(R.id.btn_next).performClick();
        // The screen finishes once the change is accepted, so the test waits on isFinishing rather
        // than a fixed delay.
        Host.waitFor(() -> page.isFinishing());

        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(page).getResultCode());
        assertEquals(NEW, DdApplication.getAppPreferences().getPhone());
        // The server looks members up by phone, so the old number no longer finds anyone.
        assertNull(server.member(MoneyOps.PHONE));
        assertEquals(NEW, server.member(NEW).phone);
    }
}
