/*
 * Runs the splash start-up in Robolectric against a fresh stub server for each test, with shadowed
 * tab classes so that MainActivity's tabs start. The stored guide flag decides whether the guide
 * appears: the first test leaves it alone, and the others set it to true first. Timed launches are
 * reached through runFor, which lets real time and the main looper's clock pass together. Started
 * activities are taken in order from Host.nextStarted and opened with Host.open. Each test checks
 * both what starts and what must not start, such as MainActivity after a tapped advert.
 */
package com.lannolor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lannolor.android.Host;
import com.lannolor.android.R;
import com.lannolor.android.cache.FlagHolder;
import com.lannolor.android.api.Index;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.stubserver.StubServer;
import com.lannolor.android.webview.BaseJsBridgeWebViewActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

/**
 * The first start goes through the guide, a later one shows the server's advert on
 * the timed splash and then MainActivity with the server's index on the Home tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabShadows.RealTabActivity.class, TabShadows.RealTabHost.class,
        TabShadows.RealTabSpec.class, TabShadows.TabActivityManager.class})
public class SplashActivityTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = Host.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
        FlagHolder.enabled.set(true); // MainActivity cleared it; as in a fresh process, for the tests that follow
    }

    /** Lets the splash's delay run in step with the clock while the server's answers arrive. */
    private static void runFor(long millis) throws InterruptedException {
        // Works in 50 ms steps. Each step sleeps in real time so answers from the server have time
        // to arrive, then moves the main looper's clock by the same 50 ms to run posts that are
        // due. 2600 gives 52 steps; a length that is not a multiple of 50 is rounded up, so 2610
        // gives 53.
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void firstRunGoesThroughTheGuideOnce() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent toGuide = Host.nextStarted();
        assertEquals(WelcomeGuideActivity.class.getName(), toGuide.getComponent().getClassName());

        WelcomeGuideActivity guide = Host.open(toGuide);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.in_viewpager);
        LinearLayout dots = (LinearLayout) guide.findViewById(R.id.in_ll);
        View start = guide.findViewById(R.id.bt_next);
        assertEquals(3, pager.getAdapter().getCount());
        Set<String> seen = new HashSet<String>();
        // Each dot is clicked in turn, and the looper is idled a second so the page change settles
        // before the pager's text is recorded and the start button is checked.
        for (int page = 0; page < 3; page++) {
            dots.getChildAt(page).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            seen.add(Host.texts(pager));
            // the start button replaces the dots on the last page only
            assertEquals(page == 2 ? View.VISIBLE : View.GONE, start.getVisibility());
        }
        // The set gathers the text of all three pages, so each word only has to appear on some
        // page.
        assertTrue(String.join("", seen).contains("安全"));
        assertTrue(String.join("", seen).contains("便捷"));

        start.performClick();
        assertEquals(MainActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertTrue(guide.isFinishing());

        // the next start skips the guide: the timed splash, then MainActivity
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Nothing starts at once: MainActivity may only follow after the timed wait, and this null
        // check catches an immediate jump.
        assertNull(Host.nextStarted());
        runFor(2600);
        assertEquals(MainActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void laterRunShowsTheAdvertThenHomeWithTheServersIndex() throws Exception {
        // With the guide flag set, the splash does not start the guide and goes straight to its
        // advert and timer.
        DdApplication.getAppPreferences().setFeatureGuide(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final ImageView advert = (ImageView) splash.findViewById(R.id.img_load);
        // the server's splash picture replaces the default art
        final Drawable.ConstantState art = splash.getResources().getDrawable(R.drawable.splash_bg).getConstantState();
        // The two are compared by ConstantState. The default art's state differs from that of a
        // bitmap set from the server's picture, so the wait ends only once a different bitmap is
        // shown.
        Host.waitFor(() -> advert.getDrawable() instanceof BitmapDrawable && advert.getDrawable().getConstantState() != art);
        assertNull(Host.nextStarted());

        runFor(2600);
        Intent toMain = Host.nextStarted();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The index arrives as a serializable extra, so its notice is compared with the value
        // seeded at the server.
        Index index = (Index) toMain.getSerializableExtra("index");
        JSONObject seeded = server.state().seed.getJSONObject("index");
        assertEquals(seeded.getString("notice"), index.getNotice());

        final MainActivity main = Host.open(toMain);
        // Right after MainActivity opens, the Home tab must be the current child of its local
        // activity manager.
        assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof HomeActivityNew);
        Host.waitFor(() -> Host.texts(main.getWindow().getDecorView()).contains("新手福利"));
        String texts = Host.texts(main.getWindow().getDecorView());
        assertTrue(texts.contains(seeded.getString("notice")));
        assertTrue(texts.contains(index.getProductList().get(0).getName()));
        assertTrue(texts.contains("首页"));
    }

    @Test
    public void tappedAdvertOpensItsPageInsteadOfTheTimedLaunch() throws Exception {
        DdApplication.getAppPreferences().setFeatureGuide(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final ImageView advert = (ImageView) splash.findViewById(R.id.img_load);
        // Waits until a click listener is attached before tapping, since performClick on a view
        // without one does nothing.
        Host.waitFor(advert::hasOnClickListeners);

        advert.performClick();
        Intent page = Host.nextStarted();
        assertEquals(BaseJsBridgeWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.state().seed.getJSONObject("splash").getString("linkUrl"), page.getStringExtra("url"));
        assertTrue(page.getBooleanExtra("advert", false));
        assertTrue(splash.isFinishing());
        // After the tap, letting the timed delay pass must not start MainActivity as well.
        runFor(2600);
        assertNull(Host.nextStarted());
    }
}
