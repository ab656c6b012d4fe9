/*
 * Drives the YiLian bind-card screen end to end against a stub server for a freshly registered
 * member. The test fills in name, ID, bank, city, card, phone and amount, and requests an SMS
 * code, which leaves a pending card at the server. It then enters the code, sets the transaction
 * password on the screen that opens next, and returns its result. The test then checks the
 * member's balance, card, name, password and log at the server. The helpers register and
 * chooseBank are package-level statics, so other tests in the package can reuse them.
 */
package com.lannolor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lannolor.android.Host;
import com.lannolor.android.R;
import com.lannolor.android.api.ApiResult;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.net.ApiService;
import com.lannolor.android.net.MemberApi;
import com.lannolor.android.stubserver.State;
import com.lannolor.android.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A member just registered, without card or transaction password, opens the YiLian screen
 * (started by the host): real name, card and amount, the SMS code the server sent, then the
 * password screen, then the submit binds the card and credits the recharge at the server.
 */
@RunWith(RobolectricTestRunner.class)
public class YiLianVerifyNameBindBankCardActivityTest {

    /**
     * The member's account phone, also entered as the card's phone.
     */
    static final String PHONE = "13900002222";

    private StubServer server;

    @Before
    public void setUp() {
        server = Host.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Registers a phone at the server (code, then registration) and logs it in. */
    static void register(StubServer server, String phone) {
        // A one-element array lets the anonymous callbacks hand their result out, because captured
        // locals must be effectively final; the code then waits for the slot to become non-null.
        final ApiResult[] result = new ApiResult[1];
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("mobile", phone);
        params.put("verifyType", "001");
        DdApplication.getApiService().sendVerifyCode(params, new ApiService.VerifyCodeCallback() {
            @Override
            public void onResult(ApiResult r) {
                result[0] = r;
            }
        });
        Host.waitFor(() -> result[0] != null);
        // Cleared so that the wait after registering does not succeed on the code-sending result
        // that is still stored.
        result[0] = null;
        params = new HashMap<String, Object>();
        params.put("account", phone);
        // Reads the code the stub server last issued for this phone, in place of an SMS.
        params.put("regVerifyCode", server.lastCode(phone));
        params.put("pwd", "abc12345");
        DdApplication.getMemberApi().register(params, new MemberApi.RegisterCallback() {
            @Override
            public void onResult(ApiResult r, List functions) {
                result[0] = r;
            }
        });
        Host.waitFor(() -> result[0] != null);
        // If registration fails, the result code becomes the failure message.
        assertTrue(result[0].getCode(), result[0].isSuccess());
    }

    /** Picks a bank in BankListActivity once the screen holds the server's bank list. */
    static void chooseBank(Activity screen, String bankName) {
        final Intent[] listIntent = new Intent[1];
        // The click sits inside the waited condition, so it repeats until the started intent
        // carries a "banklist" extra. Before the screen holds the server's list, a click starts an
        // intent without it.
        Host.waitFor(() -> {
            screen.findViewById(R.id.edit_bank).performClick();
            listIntent[0] = Host.nextStarted();
            return listIntent[0].getSerializableExtra("banklist") != null;
        });
        // Opens the bank list from the captured intent and clicks the named row. Its result intent
        // is then handed back to the calling screen as though the list had returned.
        BankListActivity banks = Host.open(listIntent[0]);
        MoneyOps.clickRow((ListView) banks.findViewById(R.id.list_view), bankName);
        shadowOf(screen).receiveResult(listIntent[0], Activity.RESULT_OK, shadowOf(banks).getResultIntent());
    }

    @Test
    public void bindsTheCardAndCreditsTheRecharge() {
        register(server, PHONE);
        YiLianVerifyNameBindBankCardActivity screen =
                Robolectric.buildActivity(YiLianVerifyNameBindBankCardActivity.class).setup().get();
        final TextView title = (TextView) screen.findViewById(R.id.tv_title);
        // The title is empty until the screen's first server answer arrives. Its text then tells
        // the mode: binding here, recharging on the second open.
        Host.waitFor(() -> title.getText().length() > 0);
        assertEquals("易联支付通道:绑定银行卡", title.getText().toString());

        ((TextView) screen.findViewById(R.id.edt_ownername)).setText("李四");
        ((TextView) screen.findViewById(R.id.edt_idcardnumber)).setText("110101199202022345");
        chooseBank(screen, "建设银行");
        screen.findViewById(R.id.edit_city).performClick();
        // Confirms the city dialog with whatever it shows selected, since no city is picked.
        ShadowDialog.getLatestDialog().findViewById(R.id.cityselect_confirm).performClick();
        ((TextView) screen.findViewById(R.id.edit_bankcardnumber)).setText("6217000010001234567");
        ((TextView) screen.findViewById(R.id.edit_cardtel)).setText(PHONE);
        ((TextView) screen.findViewById(R.id.edt_chargeMoney)).setText("100");
        final Button send = (Button) screen.findViewById(R.id.verifycodebtn);
        send.performClick();
        // The send button turning disabled shows the code request has gone through. From then on
        // the server holds the new card as pending.
        Host.waitFor(() -> !send.isEnabled());
        assertEquals("待认证", server.member(PHONE).cards.get(0).get("status"));

        ((TextView) screen.findViewById(R.id.verifycodeedit)).setText(server.lastCode(PHONE));
        // Next opens the password screen instead of submitting, because this member has no
        // transaction password yet.
        screen.findViewById(R.id.btn_next).performClick();
        Intent pwdIntent = Host.nextStarted();
        assertEquals(WithdrawPasswordSetActivityNew.class.getName(), pwdIntent.getComponent().getClassName());
        WithdrawPasswordSetActivityNew pwd = Host.open(pwdIntent);
        ((TextView) pwd.findViewById(R.id.edit_psw)).setText("135790");
        ((TextView) pwd.findViewById(R.id.edit_psw_confirm)).setText("135790");
        pwd.findViewById(R.id.btn_next).performClick();
        // The password screen reports RESULT_OK once the password is accepted. Only then is the
        // result handed back to the bind screen, which submits.
        Host.waitFor(() -> shadowOf(pwd).getResultCode() == Activity.RESULT_OK);
        shadowOf(screen).receiveResult(pwdIntent, Activity.RESULT_OK, null);

        final State.Member m = server.member(PHONE);
        // The success dialog showing as its only text marks the end of the submission.
        Host.waitFor(() -> Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).equals("提交成功!\n"));
        // Amounts are held in hundredths at the server: the 100 entered becomes 10000, and the
        // later 50 brings it to 15000.
        assertEquals(10000, m.balance);
        assertEquals("已认证", m.cards.get(0).get("status"));
        // The server records the code of the bank chosen from the list, not its name.
        assertEquals("CCB", m.cards.get(0).get("bankCode"));
        assertEquals("6217000010001234567", m.cards.get(0).get("cardNo"));
        assertEquals("李四", m.name);
        assertEquals("135790", m.tradePassword);
        assertEquals("recharge", m.log.get(0).get("logType"));

        // opened again, the screen recharges through the bound card, which stays one card
        final YiLianVerifyNameBindBankCardActivity again =
                Robolectric.buildActivity(YiLianVerifyNameBindBankCardActivity.class).setup().get();
        // With a card bound, the second open comes up in recharge mode. Only the amount and SMS
        // code are filled and no password step follows.
        Host.waitFor(() -> ((TextView) again.findViewById(R.id.tv_title)).getText().toString().equals("易联支付通道:充值"));
        ((TextView) again.findViewById(R.id.edt_chargeMoney)).setText("50");
        again.findViewById(R.id.verifycodebtn).performClick();
        Host.waitFor(() -> !again.findViewById(R.id.verifycodebtn).isEnabled());
        ((TextView) again.findViewById(R.id.verifycodeedit)).setText(server.lastCode(PHONE));
        again.findViewById(R.id.btn_next).performClick();
        Host.waitFor(() -> m.balance == 15000);
        // The recharge reuses the bound card rather than adding another.
        assertEquals(1, m.cards.size());
    }
}
