/*
 * Starts the contract screen directly with the account and product extras it needs. It waits until
 * the contract image is present, then checks that the server recorded a contract for that product
 * and that confirming closes the screen.
 */
package com.lannolor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lannolor.android.Host;
import com.lannolor.android.R;
import com.lannolor.android.stubserver.StubServer;
import com.lannolor.android.widget.ximageview.XImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** Signing a product's purchase contract (ReadAgreenActivity, FinancialApi.createContract). */
@RunWith(RobolectricTestRunner.class)
public class ReadAgreenActivityTest {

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

    @Test
    public void theServerRecordsTheSignatureAndTheContractIsShown() {
        // accountId goes as a String and srcId as a long; 1003 is the product whose contract the
        // server must record.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadAgreenActivity.class)
                .putExtra("accountId", "10001").putExtra("srcId", 1003L);
        ReadAgreenActivity screen = Robolectric.buildActivity(ReadAgreenActivity.class, intent).setup().get();
        final XImageView contract = (XImageView) screen.findViewById(R.id.agreen_img);
        // The server state is read only once the contract image is present.
        Host.waitFor(contract::hasImage);
        // Exactly one contract must be recorded, and it must be for product 1003.
        assertEquals(Collections.singleton(1003L), server.member(MoneyOps.PHONE).contracts);
        assertEquals("产品合同\n", Host.texts(screen.findViewById(R.id.txt_title)));

        screen.findViewById(R.id.agreen).performClick();
        assertTrue(screen.isFinishing());
    }
}
