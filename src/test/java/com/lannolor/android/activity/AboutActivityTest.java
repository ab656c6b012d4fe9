/*
 * Robolectric tests of AboutActivity against a stub server that is started before each test and
 * stopped after it. One test builds the activity fully and waits for the service phone row to
 * fill. It then checks each text field and follows the introduction, weibo and phone rows to the
 * intents they start. The other only creates the activity and taps the rows at once, expecting no
 * intent.
 */
package com.lannolor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.lannolor.android.Host;
import com.lannolor.android.R;
import com.lannolor.android.stubserver.StubServer;
import com.lannolor.android.util.UiUtils;
import com.lannolor.android.webview.BaseJsBridgeWebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The native About page shows the version and the server's contact details and links. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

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
    public void showsVersionContactsAndOpensTheLinks() {
        final AboutActivity screen = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The wait keys on the phone text because the contact fields fill from the server reply
        // after setup returns.
        Host.waitFor(() -> Host.texts(screen.findViewById(R.id.txt_service_tel)).length() > 0);
        assertEquals("当前版本 V" + UiUtils.getAppVersionName() + "\n", Host.texts(screen.findViewById(R.id.txt_version)));
        assertEquals("客服电话\n400-000-0000\n", Host.texts(screen.findViewById(R.id.layout_service_tel)));
        assertEquals("客服QQ\n800000000\n", Host.texts(screen.findViewById(R.id.layout_service_qq)));
        assertEquals("service@service.example\n", Host.texts(screen.findViewById(R.id.txt_service_email)));
        // The company link is built from server.url(), so the check holds wherever the stub server
        // runs.
        assertEquals(server.url() + "/h5/about.html\n", Host.texts(screen.findViewById(R.id.txt_company_url)));

        screen.findViewById(R.id.layout_company_introduction).performClick();
        Intent intro = Host.nextStarted();
        assertEquals(BaseJsBridgeWebViewActivity.class.getName(), intro.getComponent().getClassName());
        assertEquals(server.url() + "/h5/introduction.html", intro.getStringExtra("url"));
        screen.findViewById(R.id.layout_weibo).performClick();
        assertEquals(server.url() + "/h5/weibo.html", Host.nextStarted().getStringExtra("url"));
        screen.findViewById(R.id.layout_service_tel).performClick();
        assertEquals("tel://400-000-0000", Host.nextStarted().getDataString());
    }

    @Test
    public void rowsTappedBeforeTheContactsLoadDoNothing() {
        // create() runs only onCreate, unlike setup(), and the rows are tapped at once with no
        // wait for a reply.
        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class).create().get();
        for (int row : new int[] {R.id.layout_company_introduction, R.id.layout_weibo, R.id.layout_service_tel, R.id.layout_service_qq}) {
            screen.findViewById(row).performClick();
        }
        assertNull(Host.nextStarted());
    }
}
