/*
 * Logs a member in on the stub, then starts binding a second bank card through the bank API
 * without confirming it. It opens the card page and checks that both cards are listed and the add
 * prompt is hidden. Tapping the pending card must start the code screen with that card's
 * memberBankId. The test then enters the last code the stub sent, waits for the screen to finish,
 * and reads the card's status from the server. The second test opens the code screen with only a
 * phone extra and checks the sent-to notice and the disabled send button.
 */
package com.lannolor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannolor.android.Host;
import com.lannolor.android.R;
import com.lannolor.android.api.ApiResult;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.net.BankApi;
import com.lannolor.android.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * The card page lists the member's cards from the server; a card still waiting for its SMS
 * code opens the code screen with its id, which gets a new code and confirms the card.
 */
@RunWith(RobolectricTestRunner.class)
public class ManageBankCardActivityNewTest {

    /**
     * This number is the login phone, the tel sent with the new card, and the key that lastCode
     * reads the SMS code under.
     */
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

    /** A second card whose binding was started (code sent) but never confirmed. */
    private void startBindingASecondCard() {
        // The one-element array lets the anonymous callback pass its ApiResult out to the waiting
        // test.
        final ApiResult[] result = new ApiResult[1];
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("bankCode", "CCB");
        params.put("bankCardNo", "6217000010009876543");
        params.put("name", "张三");
        params.put("idNo", "110101199001011234");
        params.put("tel", PHONE);
        params.put("bankCity", "110100");
        params.put("methodType", "send_code_v2.0");
        DdApplication.getBankApi().sendBindCode(params, new BankApi.SendCodeCallback() {
            @Override
            public void onResult(ApiResult r, String memberBankId, String name, String bankCardNo, String bizId) {
                result[0] = r;
            }
        });
        // sendBindCode answers through its callback, so the test polls until the result is set
        // before asserting on it.
        Host.waitFor(() -> result[0] != null);
        // If this fails the binding never began, and the card page would list only one card.
        assertTrue(result[0].isSuccess());
    }

    @Test
    public void pendingCardIsConfirmedWithTheSmsCode() {
        startBindingASecondCard();
        final ManageBankCardActivityNew page = Robolectric.buildActivity(ManageBankCardActivityNew.class).setup().get();
        final LinearLayout list = (LinearLayout) page.findViewById(R.id.layout_bank_list);
        // Card rows are added only once the list loads; until then the layout has no children.
        Host.waitFor(() -> list.getChildCount() > 0);
        String texts = Host.texts(list);
        assertTrue(texts, texts.contains("工商银行\n储蓄卡\n**** **** **** 4567"));
        assertTrue(texts, texts.contains("建设银行\n储蓄卡\n**** **** **** 6543"));
        // With two cards listed, the add prompt must be hidden.
        assertEquals(View.GONE, page.findViewById(R.id.add_show_layout).getVisibility());

        // Rows and dividers alternate after a leading divider: the second card is child 3.
        list.getChildAt(3).performClick();
        Intent codeIntent = Host.nextStarted();
        assertEquals(VerifyCodeActivityNew.class.getName(), codeIntent.getComponent().getClassName());
        // Index 1 in the server's card list is the second card, the one begun in
        // startBindingASecondCard, so its id is what the code screen must receive.
        String cardId = String.valueOf(server.member(PHONE).cards.get(1).get("memberBankId"));
        assertEquals(cardId, codeIntent.getStringExtra("memberBankId"));

        // Host.open builds the activity from the intent that the card click started.
        final VerifyCodeActivityNew codeScreen = Host.open(codeIntent);
        final Button send = (Button) codeScreen.findViewById(R.id.btn_code_verification);
        // The send button turns disabled when a code is requested and the countdown runs. Waiting
        // for that comes before reading the stub's last code.
        Host.waitFor(() -> !send.isEnabled());
        ((TextView) codeScreen.findViewById(R.id.edit_code)).setText(server.lastCode(PHONE));
        codeScreen.findViewById(R.id.btn_next).performClick();
        // The screen finishes after the code is accepted, and only then is the card's status read.
        Host.waitFor(() -> codeScreen.isFinishing());

        // The status is read from the server's record, not from the screen.
        assertEquals("已认证", server.member(PHONE).cards.get(1).get("status"));
    }

    @Test
    public void codeScreenOpenedWithThePhoneSaysWhereTheCodeWent() {
        // the code was sent already: the screen only counts down
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("tel", PHONE);
        VerifyCodeActivityNew codeScreen = Robolectric.buildActivity(VerifyCodeActivityNew.class, intent).setup().get();
        assertEquals("验证码已发送至" + PHONE, Host.texts(codeScreen.findViewById(R.id.txt_code_notify)).trim());
        // With the tel extra the code counts as already sent, so the send button starts disabled.
        assertFalse(codeScreen.findViewById(R.id.btn_code_verification).isEnabled());
    }
}
