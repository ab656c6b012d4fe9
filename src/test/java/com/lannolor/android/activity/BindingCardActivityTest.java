/*
 * Tests the web-based card binding: the native screen collects the bank and city and then hands
 * off to a bind page. The test first waits for the loading dialog, which covers the server's bank
 * list request. The bank comes back from BankListActivity through a hand-delivered result, and the
 * city comes from the picker. Next must start the web view with a URL carrying the chosen bank's
 * codes and the city's code, and close this screen.
 */
package com.lannolor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lannolor.android.Host;
import com.lannolor.android.R;
import com.lannolor.android.stubserver.StubServer;
import com.lannolor.android.webview.BaseJsBridgeWebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Binding a card through the web page. The screen (started by the host) gets the banks
 * from the server (initAuthCardBank), the bank is chosen in BankListActivity, the city in the
 * picker, and the bind page opens with the bank's codes and the city code.
 */
@RunWith(RobolectricTestRunner.class)
public class BindingCardActivityTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = Host.startServer();
        // The bind page is for a logged-in member, so the seed member's session is set up before
        // the screen opens.
        Host.login(MoneyOps.PHONE, "abc12345");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void opensTheBindPageForTheChosenBankAndCity() {
        BindingCardActivity screen = Robolectric.buildActivity(BindingCardActivity.class).setup().get();
        final Dialog loading = ShadowDialog.getLatestDialog();
        // Until the loading dialog is gone the bank list is not known, and clicking the bank field
        // could open an empty list.
        Host.waitFor(() -> !loading.isShowing());

        screen.findViewById(R.id.edit_bank).performClick();
        Intent listIntent = Host.nextStarted();
        BankListActivity banks = Host.open(listIntent);
        ListView list = (ListView) banks.findViewById(R.id.list_view);
        assertEquals(4, list.getAdapter().getCount());
        // Picked by the row's text rather than its position, so the result does not depend on the
        // order of the server's banks.
        MoneyOps.clickRow(list, "招商银行");
        // Result delivery between activities is not automatic under Robolectric, so the list's
        // result is fed to this screen explicitly.
        shadowOf(screen).receiveResult(listIntent, Activity.RESULT_OK, shadowOf(banks).getResultIntent());
        assertEquals("招商银行", ((TextView) screen.findViewById(R.id.edit_bank)).getText().toString());

        screen.findViewById(R.id.edit_city).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.cityselect_province)).setValue(3);
        picker.findViewById(R.id.cityselect_confirm).performClick();
        assertEquals("杭州市", ((TextView) screen.findViewById(R.id.edit_city)).getText().toString());

        screen.findViewById(R.id.next).performClick();
        Intent page = Host.nextStarted();
        assertEquals(BaseJsBridgeWebViewActivity.class.getName(), page.getComponent().getClassName());
        // The URL is passed as the assertion message, so a failure shows the URL that was actually
        // built.
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url")
                .endsWith("/bindcard.html?bankInnerCode=CMB&bankCode=CMB&cityCode=330100"));
        assertTrue(screen.isFinishing());
    }
}
