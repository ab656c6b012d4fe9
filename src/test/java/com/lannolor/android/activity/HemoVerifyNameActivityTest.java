/*
 * Logs in the seed member and opens HemoVerifyNameActivity with isSetPwd true. It waits out the
 * loading dialog, fills the name, id, bank, city, card number and phone, and asks for a code.
 * Sending the code adds a pending card record to the stub server. A code different from the
 * server's is refused: the field clears and the card stays pending. The server's own code then
 * marks the card verified with the chosen bank code, card number and city.
 */
package com.lannolor.android.activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.NumberPicker;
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

import java.util.Map;

/**
 * The Hemo screen (Kotlin, started by the host; the seed member has a transaction
 * password, so isSetPwd is true) binds a second card: banks from initHemoAuthCard, the code sent
 * by Hemo_sendCode, a wrong code refused by the server, the right one binds the card.
 */
@RunWith(RobolectricTestRunner.class)
public class HemoVerifyNameActivityTest {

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

    /**
     * An empty string while no dialog exists lets the equals checks inside waitFor keep polling
     * instead of throwing.
     */
    private static String dialogText() {
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest == null ? "" : Host.texts(latest.getWindow().getDecorView());
    }

    @Test
    public void bindsTheCardWithTheServersCode() {
        Intent intent = new Intent().putExtra("isSetPwd", true);
        HemoVerifyNameActivity screen = Robolectric.buildActivity(HemoVerifyNameActivity.class, intent).setup().get();
        assertEquals("其他支付通道:绑定银行卡", ((TextView) screen.findViewById(R.id.txt_title)).getText().toString());
        final Dialog loading = ShadowDialog.getLatestDialog();
        // The loading dialog is captured first and waited out, so the fields are filled only after
        // the screen's startup load is done.
        Host.waitFor(() -> !loading.isShowing());

        ((TextView) screen.findViewById(R.id.edit_name)).setText("张三");
        ((TextView) screen.findViewById(R.id.edit_card)).setText("110101199001011234");
        // The bank chooser helper from the YiLian test picks a bank by its shown name.
        YiLianVerifyNameBindBankCardActivityTest.chooseBank(screen, "招商银行");
        assertEquals("招商银行", ((TextView) screen.findViewById(R.id.edit_bank)).getText().toString());
        screen.findViewById(R.id.edit_city).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.cityselect_province)).setValue(3);
        picker.findViewById(R.id.cityselect_confirm).performClick();
        ((TextView) screen.findViewById(R.id.edit_bank_card_no)).setText("6225880000007654");
        ((TextView) screen.findViewById(R.id.edit_bank_tel)).setText(MoneyOps.PHONE);
        final Button send = (Button) screen.findViewById(R.id.btn_version_code);
        send.performClick();
        // The button text ends in a seconds countdown only once the send has gone through.
        Host.waitFor(() -> send.getText().toString().endsWith("秒"));

        final State.Member m = server.member(MoneyOps.PHONE);
        // The new card is the last entry in the member's list. Because this map is the server's
        // own, later reads of status show live changes.
        Map<String, Object> card = m.cards.get(m.cards.size() - 1);
        assertEquals("待认证", card.get("status"));
        String code = server.lastCode(MoneyOps.PHONE);
        final TextView codeField = (TextView) screen.findViewById(R.id.edit_version_code);
        // This picks a code that cannot match the server's: "111111" when the server's code is
        // "000000", otherwise "000000".
        codeField.setText(code.equals("000000") ? "111111" : "000000");
        screen.findViewById(R.id.btn_next).performClick();
        Host.waitFor(() -> dialogText().equals("验证码错误\n"));
        // A refused code clears the field, so the right code must be typed again.
        assertEquals("", codeField.getText().toString());
        assertEquals("待认证", card.get("status"));

        codeField.setText(code);
        screen.findViewById(R.id.btn_next).performClick();
        Host.waitFor(() -> dialogText().equals("提交成功!\n"));
        assertEquals("已认证", card.get("status"));
        assertEquals("CMB", card.get("bankCode"));
        assertEquals("6225880000007654", card.get("cardNo"));
        assertEquals("330100", card.get("city"));
        // Two cards means the seed member's existing card plus the one bound here; no duplicate
        // was added.
        assertEquals(2, m.cards.size());
    }
}
