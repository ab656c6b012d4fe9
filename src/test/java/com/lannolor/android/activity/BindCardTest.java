/*
 * Tests card binding end to end for a member just registered at the stub server. The flow runs
 * from the empty card page through the real-name screen and the bank list result, then the city
 * picker and the SMS code, to the password-setting screen. Each screen after the first is opened
 * from the intent the previous one started, and the bank list result is fed back by hand. At the
 * end the server's member record must hold the name, the ID number and exactly one verified card.
 */
package com.lannolor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lannolor.android.Host;
import com.lannolor.android.R;
import com.lannolor.android.stubserver.State;
import com.lannolor.android.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A member just registered at the server adds a card from the card page: real name and ID
 * number, then bank (from the bank list), city, card number, phone and the SMS code the server sent.
 * The server then holds the bound card and the real name, and the password-setting screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class BindCardTest {

    /**
     * This phone must not belong to a seed member, so the register helper can create it fresh.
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

    @Test
    public void newMemberBindsACardWithTheSmsCode() {
        // Registration is reused from another test class; there is no login here, so the session
        // from registering is what the screens use.
        YiLianVerifyNameBindBankCardActivityTest.register(server, PHONE);

        // 银行卡: a member without a card gets the add button, which opens the real-name step.
        ManageBankCardActivityNew cards = Robolectric.buildActivity(ManageBankCardActivityNew.class).setup().get();
        // The add layout appears only once the server has answered with no cards.
        Host.waitFor(() -> cards.findViewById(R.id.add_show_layout).isShown());
        cards.findViewById(R.id.btn_add).performClick();
        VerifyNameActivityNew nameScreen = Host.open(Host.nextStarted());

        ((TextView) nameScreen.findViewById(R.id.edit_name)).setText("李四");
        ((TextView) nameScreen.findViewById(R.id.edit_card)).setText("110101199202022345");
        nameScreen.findViewById(R.id.btn_next).performClick();
        Intent bindIntent = Host.nextStarted();
        assertEquals(VerifyBankCardActivityNew.class.getName(), bindIntent.getComponent().getClassName());
        VerifyBankCardActivityNew bind = Host.open(bindIntent);
        // The newest dialog right after opening is the loading one; the form is used only after it
        // has closed.
        final Dialog loading = ShadowDialog.getLatestDialog();
        Host.waitFor(() -> !loading.isShowing());

        // The bank list gets the server's banks and hands the chosen one back.
        bind.findViewById(R.id.edit_bank).performClick();
        Intent listIntent = Host.nextStarted();
        BankListActivity banks = Host.open(listIntent);
        ListView list = (ListView) banks.findViewById(R.id.list_view);
        assertEquals(4, list.getAdapter().getCount());
        // Row 1 is chosen; with the server's four banks it is the bank that must come back as
        // bankCode "CCB".
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(banks).getResultCode());
        // Robolectric does not deliver results between activities on its own, so the list's result
        // intent is passed to the bind screen by hand.
        shadowOf(bind).receiveResult(listIntent, Activity.RESULT_OK, shadowOf(banks).getResultIntent());
        assertEquals("建设银行", ((TextView) bind.findViewById(R.id.edit_bank)).getText().toString());

        bind.findViewById(R.id.edit_city).performClick();
        // Confirming without moving the wheels takes the picker's first city.
        ShadowDialog.getLatestDialog().findViewById(R.id.cityselect_confirm).performClick();
        assertEquals("北京市", ((TextView) bind.findViewById(R.id.edit_city)).getText().toString());

        ((TextView) bind.findViewById(R.id.edit_bank_card_no)).setText("6217000010001234567");
        ((TextView) bind.findViewById(R.id.edit_bank_tel)).setText(PHONE);
        final Button send = (Button) bind.findViewById(R.id.btn_version_code);
        send.performClick();
        // A disabled send button is the sign that the code request went out, so the server has a
        // code to read.
        Host.waitFor(() -> !send.isEnabled());
        ((TextView) bind.findViewById(R.id.edit_version_code)).setText(server.lastCode(PHONE));
        bind.findViewById(R.id.btn_next).performClick();

        final Intent[] next = new Intent[1];
        Host.waitFor(() -> (next[0] = Host.nextStarted()) != null);
        assertEquals(WithdrawPasswordSetActivityNew.class.getName(), next[0].getComponent().getClassName());
        assertTrue(bind.isFinishing());

        State.Member m = server.member(PHONE);
        assertEquals("李四", m.name);
        assertEquals("110101199202022345", m.idCard);
        assertEquals(1, m.cards.size());
        assertEquals("CCB", m.cards.get(0).get("bankCode"));
        assertEquals("6217000010001234567", m.cards.get(0).get("cardNo"));
        assertEquals("已认证", m.cards.get(0).get("status"));
        // Step 4 is what the server reports after both the real name and the card are recorded.
        assertEquals(4, m.memberStep());
    }
}
