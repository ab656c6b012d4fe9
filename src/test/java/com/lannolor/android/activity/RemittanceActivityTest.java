/*
 * Opens RemittanceActivity against a stub server without logging in and waits for the notice
 * layout to hold three cards. It checks the tab labels and the first card's title and date, then
 * taps two cards. The second card starts the web view with a URL on the stub server. The first
 * starts PatformBulletinContentActivity with its title, date and image path.
 */
package com.lannolor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.LinearLayout;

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

/**
 * The older notices screen (RemittanceActivity) shows the server's notices as cards under the
 * activity tabs; a card opens its web link (jumpType -1) or the in-app notice page.
 */
@RunWith(RobolectricTestRunner.class)
public class RemittanceActivityTest {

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
    public void showsTheNoticesAndOpensThem() {
        RemittanceActivity screen = Robolectric.buildActivity(RemittanceActivity.class).setup().get();
        final LinearLayout notices = (LinearLayout) screen.findViewById(R.id.patform_bulletin);
        // Notices load asynchronously, and three children means they have all been added.
        Host.waitFor(() -> notices.getChildCount() == 3);
        String texts = Host.texts(screen.getWindow().getDecorView());
        assertTrue(texts, texts.contains("汇圈") && texts.contains("精彩活动") && texts.contains("往期活动"));
        assertEquals("端午节放假安排\n2024-06-01\n", Host.texts(notices.getChildAt(0)));

        // Card 1 is the one with a web link, so tapping it starts BaseJsBridgeWebViewActivity.
        notices.getChildAt(1).performClick();
        Intent web = Host.nextStarted();
        assertEquals(BaseJsBridgeWebViewActivity.class.getName(), web.getComponent().getClassName());
        // Expected URLs are built on server.url(), so they follow the stub's address rather than a
        // fixed host.
        assertEquals(server.url() + "/h5/upgrade.html", web.getStringExtra("url"));

        // Card 0 has no web link, so it opens the in-app notice page with its fields as extras.
        notices.getChildAt(0).performClick();
        Intent page = Host.nextStarted();
        assertEquals(PatformBulletinContentActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("端午节放假安排", page.getStringExtra("title"));
        assertEquals("2024-06-01", page.getStringExtra("gmtCreate"));
        // The image path is the stub server's address joined to the path the notice carries.
        assertEquals(server.url() + "/img/notice1-C0504D.png", page.getStringExtra("imgPath"));
    }
}
