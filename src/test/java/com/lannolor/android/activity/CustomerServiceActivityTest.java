/*
 * Tests the customer service screen: it must show the contact ways the server returns, and calling
 * must go through a confirm dialog to a dial intent. The text of the whole window is collected
 * once and searched, so the test does not depend on the layout.
 */
package com.lannolor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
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

/** Customer service shows the server's contact ways, and the phone can be called. */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceActivityTest {

    private StubServer server;

    @Before
    public void setUp() {
        // No login is needed; the contact ways come from the server without a member session.
        server = Host.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsTheContactWaysAndDialsThePhone() {
        CustomerServiceActivity screen = Robolectric.buildActivity(CustomerServiceActivity.class).setup().get();
        final TextView tel = screen.findViewById(R.id.txt_service_tel);
        // The phone text being filled in marks that the server's contact data has arrived.
        Host.waitFor(() -> tel.length() > 0);
        String texts = Host.texts(screen.getWindow().getDecorView());
        // The collected texts are the assertion message, so a failure shows what the screen
        // actually had.
        assertTrue(texts, texts.contains("联系客服") && texts.contains("400-000-0000") && texts.contains("800000000")
                && texts.contains("工作日 9:00-18:00") && texts.contains("service@service.example")
                && texts.contains("理财服务号"));

        screen.findViewById(R.id.layout_service_tel).performClick();
        // The tap opens a confirm dialog first; only its confirm button starts the dial.
        ShadowDialog.getLatestDialog().findViewById(R.id.chose_confirm).performClick();
        Intent dial = Host.nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The shown number "400-000-0000" is dialed with the dashes removed.
        assertEquals("tel:4000000000", dial.getDataString());
    }
}
