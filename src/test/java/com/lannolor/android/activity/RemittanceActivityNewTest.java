/*
 * Opens the notices tab against the stub server and follows each kind of item to the activity it
 * starts. Clicks are judged only by the started intent. assertWebPage expects the web view
 * activity with a URL on the stub server. assertPicturePage expects the bulletin content activity
 * with a title, a date and an image URL. Content loads asynchronously, so each step waits for the
 * expected child count and then advances the main looper so that newly added views are laid out.
 */
package com.lannolor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lannolor.android.Host;
import com.lannolor.android.R;
import com.lannolor.android.fragment.RemMarvellousFragment;
import com.lannolor.android.fragment.RemPastPeriodFragment;
import com.lannolor.android.stubserver.StubServer;
import com.lannolor.android.webview.BaseJsBridgeWebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The notices tab (汇圈) from the server, and where each of its items leads. */
@RunWith(RobolectricTestRunner.class)
public class RemittanceActivityNewTest {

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
    public void noticesActivitiesAndBulletinsOpenByJumpType() {
        RemittanceActivityNew tab = Robolectric.buildActivity(RemittanceActivityNew.class).setup().get();
        final LinearLayout notices = tab.findViewById(R.id.patform_bulletin);
        // Three notice cards are what the stub serves; clicking earlier would fail on missing
        // children.
        Host.waitFor(() -> notices.getChildCount() == 3);
        // Lets the cards and the fragment lists lay out, so their children exist and their text
        // can be read.
        layout();
        String texts = Host.texts(tab.getWindow().getDecorView());
        assertTrue(texts, texts.contains("汇圈") && texts.contains("精彩活动") && texts.contains("往期活动"));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.rem_bannner_img_layout).getVisibility());
        // Each card's texts are the title followed by the date.
        assertEquals("端午节放假安排\n2024-06-01\n", Host.texts(notices.getChildAt(0)));

        // the top notice cards: jumpType -1 opens the web page, 1 the picture page
        notices.getChildAt(1).performClick();
        assertWebPage(Host.nextStarted(), "/h5/upgrade.html");
        notices.getChildAt(0).performClick();
        Intent picture = Host.nextStarted();
        // A picture card hands the picture page its title, its date and an image URL on the
        // server.
        assertPicturePage(picture, "端午节放假安排", "2024-06-01", "/img/notice1-C0504D.png");
        String page = Host.texts(Host.open(picture).getWindow().getDecorView());
        // The opened picture page shows the title in square brackets.
        assertTrue(page, page.contains("[端午节放假安排]"));

        // current activities (a web page) and past ones (jumpType 2: the picture page)
        int tabs = 0;
        // Only the two activity tabs are checked; any other fragment in the manager is skipped.
        for (Fragment fragment : tab.getSupportFragmentManager().getFragments()) {
            boolean current = fragment instanceof RemMarvellousFragment;
            if (!current && !(fragment instanceof RemPastPeriodFragment)) {
                continue; // Glide's own headless fragment
            }
            tabs++;
            RecyclerView list = fragment.getView().findViewById(R.id.fragment_list_rv);
            // The first item of each tab is clicked, and the tab's type decides which page it must
            // open.
            list.getChildAt(0).performClick();
            if (current) {
                assertWebPage(Host.nextStarted(), "/h5/invite.html");
            } else {
                assertPicturePage(Host.nextStarted(), "春季理财节", "2024-03-01", "/img/act2-8064A2.png");
            }
        }
        // A count of two proves that both tabs were found and clicked; otherwise a missing tab
        // would pass silently.
        assertEquals(2, tabs);

        // the notice header: all notices, each opening the same way
        tab.findViewById(R.id.patform_bulletin_lin_layout).performClick();
        PatformBulletinActivity all = Host.open(Host.nextStarted());
        final ListView list = ((PullToRefreshListView) all.findViewById(R.id.list_view)).getRefreshableView();
        // The adapter may still be null while loading, so it is checked before its count is read.
        Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        layout();
        String bulletins = Host.texts(list);
        assertTrue(bulletins, bulletins.contains("银行存管系统升级公告") && bulletins.contains("2024-05-02"));
        // Position 1 is a web notice and position 2 a picture notice, as with the top cards.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertWebPage(Host.nextStarted(), "/h5/upgrade.html");
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertPicturePage(Host.nextStarted(), "关于调整提现到账时间的公告", "2024-05-02", "/img/notice3-5FA85F.png");
    }

    /**
     * Advances the main looper by 100 ms so that posted layout and view work runs.
     */
    private static void layout() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private void assertWebPage(Intent intent, String path) {
        assertEquals(BaseJsBridgeWebViewActivity.class.getName(), intent.getComponent().getClassName());
        // URLs are absolute on the running stub server, so the expected value is built from
        // server.url().
        assertEquals(server.url() + path, intent.getStringExtra("url"));
    }

    private void assertPicturePage(Intent intent, String title, String date, String imagePath) {
        assertEquals(PatformBulletinContentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(title, intent.getStringExtra("title"));
        assertEquals(date, intent.getStringExtra("gmtCreate"));
        // The image path is likewise prefixed with the server's base URL.
        assertEquals(server.url() + imagePath, intent.getStringExtra("imgPath"));
    }
}
