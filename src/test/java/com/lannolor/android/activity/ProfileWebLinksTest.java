/*
 * Logs in, opens the Profile tab once and walks the links. For each link it checks the intent
 * handed to the web view activity, then opens that intent and reads the URL its WebView last
 * loaded, so both the extra and the page actually requested are covered.
 */
package com.lannolor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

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

/** The Profile tab's invite / common problems / about links open their web pages. */
@RunWith(RobolectricTestRunner.class)
public class ProfileWebLinksTest {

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
    public void webLinksOpenTheirPages() {
        Host.login("13800138000", "abc12345");
        ProfileActivityNew profile = Robolectric.buildActivity(ProfileActivityNew.class).setup().get();
        // buttons and urls are parallel arrays: the link at index i must open the URL at index i.
        // A new link needs its entry at the same position in both arrays.
        int[] buttons = {R.id.btn_invite_firend, R.id.btn_common_problems, R.id.btn_about};
        String[] urls = {"https://www.lender.example/home/invite/index.html",
                "https://dev.lender.example/h5/moveH5/index.html",
                "https://www.lender.example/home/introduce/index.html"};
        for (int i = 0; i < buttons.length; i++) {
            profile.findViewById(buttons[i]).performClick();
            Intent intent = Host.nextStarted();
            assertEquals(BaseJsBridgeWebViewActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(urls[i], intent.getStringExtra("url"));
            // The page is opened from the recorded intent so that the load itself is checked, not
            // just the extra; the Robolectric WebView shadow records the URL instead of fetching
            // it.
            BaseJsBridgeWebViewActivity page = Host.open(intent);
            assertEquals(urls[i], shadowOf(page.<android.webkit.WebView>findViewById(R.id.activity_web_wv))
                    .getLastLoadedUrl());
        }
    }
}
