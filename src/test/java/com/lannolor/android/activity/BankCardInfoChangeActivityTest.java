/*
 * Tests the edit of the bound card's city and branch, from the picker dialog to the server's
 * stored card and the success screen. The city comes from the picker dialog and the branch names
 * are typed in. Pressing next must send all four values, finish the edit screen and start the
 * success screen. The test then opens that screen from the captured intent and checks its text and
 * its finish button.
 */
package com.lannolor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lannolor.android.Host;
import com.lannolor.android.R;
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
 * The member changes the city and branch of the bound card (the host starts the screen);
 * the server keeps the change and the success screen follows.
 */
@RunWith(RobolectricTestRunner.class)
public class BankCardInfoChangeActivityTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = Host.startServer();
        // The card being edited belongs to the member logged in here; the server's confirmed card
        // for this phone is what gets checked.
        Host.login(MoneyOps.PHONE, "abc12345");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void serverKeepsTheChangedCardInfo() {
        BankCardInfoChangeActivity screen = Robolectric.buildActivity(BankCardInfoChangeActivity.class).setup().get();
        screen.findViewById(R.id.edit_city).performClick();
        // The picker is the newest dialog because the city field's click is what opened it.
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.cityselect_province)).setValue(2);
        picker.findViewById(R.id.cityselect_confirm).performClick();
        // Province index 2 yields this city, and the server is expected to store the matching
        // province alongside it.
        assertEquals("广州市", ((TextView) screen.findViewById(R.id.edit_city)).getText().toString());
        ((TextView) screen.findViewById(R.id.branch)).setText("广州分行");
        ((TextView) screen.findViewById(R.id.subbranch)).setText("天河支行");
        screen.findViewById(R.id.next).performClick();

        // A lambda can't assign a local variable, so a one-element array keeps the non-null intent
        // found inside the wait.
        final Intent[] next = new Intent[1];
        Host.waitFor(() -> (next[0] = Host.nextStarted()) != null);
        assertEquals(BankCardInfoSuccessActivity.class.getName(), next[0].getComponent().getClassName());
        // The edit screen must close itself when it moves on, so back does not return to a stale
        // form.
        assertTrue(screen.isFinishing());
        Map<String, Object> card = server.member(MoneyOps.PHONE).confirmedCard();
        assertEquals("广东省", card.get("accountProvince"));
        assertEquals("广州市", card.get("accountCity"));
        assertEquals("广州分行", card.get("branch"));
        assertEquals("天河支行", card.get("subbranch"));

        BankCardInfoSuccessActivity done = Host.open(next[0]);
        // Every "返回\n" line is stripped from the collected texts, so only the title, message and
        // button lines are compared.
        assertEquals("修改银行卡信息\n银行卡信息修改成功\n完成\n",
                Host.texts(done.findViewById(android.R.id.content)).replace("返回\n", ""));
        // The success screen's next button only closes it.
        done.findViewById(R.id.next).performClick();
        assertTrue(done.isFinishing());
    }
}
