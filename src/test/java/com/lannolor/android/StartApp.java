package com.lannolor.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lannolor.android.activity.MainActivity;
import com.lannolor.android.activity.SplashActivity;
import com.lannolor.android.activity.TabShadows;
import com.lannolor.android.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (not a test: its name keeps it out of the normal test run):
 * <pre>mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false</pre>
 * Starts the server replacement and the app under Robolectric (DdApplication, SplashActivity), and
 * drives it as the system would: each screen the app starts is opened, the main looper runs in
 * step with the clock. A first start (fresh preferences) goes through the guide's three pages and
 * its start button to MainActivity; after quitting (back twice), a second start shows the timed
 * splash with the server's advert, then MainActivity with the Home tab filled from the server's
 * index. Each screen reached is printed with its visible texts; the last one is written to
 * target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabShadows.RealTabActivity.class, TabShadows.RealTabHost.class,
        TabShadows.RealTabSpec.class, TabShadows.TabActivityManager.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private static void runFor(long millis) throws InterruptedException {
        // Real time and looper time advance together in 50ms steps, rounded up, e.g. 2600ms is 52
        // steps.
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static void print(String title, View view) {
        System.out.println();
        System.out.println("=== " + title);
        System.out.print(Host.texts(view));
    }

    private static void print(Activity activity, String note) {
        print(activity.getClass().getSimpleName() + (note.isEmpty() ? "" : " (" + note + ")"),
                activity.getWindow().getDecorView());
    }

    /** The next screen the app started, opened as the system would. */
    private static <T extends Activity> T openNext() {
        Intent next = Host.nextStarted();
        if (next == null) {
            throw new AssertionError("the app started no screen");
        }
        return Host.open(next);
    }

    private static MainActivity mainWithHome() {
        final MainActivity main = openNext();
        // Waits until the Home tab shows both texts, which come with the server's index.
        Host.waitFor(() -> Host.texts(main.getWindow().getDecorView()).contains("热门推荐")
                && Host.texts(main.getWindow().getDecorView()).contains("%"));
        print(main, "Home tab: " + main.getLocalActivityManager().getCurrentActivity().getClass().getSimpleName());
        // A dialog may show over MainActivity on arrival; it is printed as well.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            print("dialog on MainActivity", dialog.getWindow().getDecorView());
        }
        return main;
    }

    @Test
    public void start() throws Exception {
        StubServer server = Host.startServer();
        System.out.println("server replacement at " + server.url());

        // ---- first start: fresh preferences, the guide
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        print(splash, "first start");
        Activity guide = openNext();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.in_viewpager);
        LinearLayout dots = (LinearLayout) guide.findViewById(R.id.in_ll);
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            // Tapping dot i pages the guide to page i; a second of looper time lets the scroll
            // finish.
            dots.getChildAt(page).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Pager children are not in page order; child 0 is only a fallback.
            View shown = pager.getChildAt(0);
            for (int i = 0; i < pager.getChildCount(); i++) {
                // Page i is laid out at i times the pager width, so this finds the page now shown.
                if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                    shown = pager.getChildAt(i);
                }
            }
            View start = guide.findViewById(R.id.bt_next);
            print(guide.getClass().getSimpleName() + " page " + (page + 1), shown);
            // The start button is printed only on pages where it is visible.
            if (start.getVisibility() == View.VISIBLE) {
                System.out.print(Host.texts(start));
            }
        }
        guide.findViewById(R.id.bt_next).performClick();
        MainActivity main = mainWithHome();

        // the update offered on the first start: later
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The update dialog may not appear; it is only dismissed when it shows.
        if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.btn_cancel) != null) {
            dialog.findViewById(R.id.btn_cancel).performClick();
            System.out.println("(update dialog: 取消)");
        }
        // quit: back twice within two seconds
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.dispatchKeyEvent(back);
        // The first back is expected to show a dialog; the print fails if none was ever shown.
        print("back once", ShadowDialog.getLatestDialog().getWindow().getDecorView());
        main.dispatchKeyEvent(back);
        // Gives the second back time to finish MainActivity.
        runFor(800);
        System.out.println("back twice: MainActivity finishing = " + main.isFinishing());

        // ---- next start: the timed splash with the server's advert
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final ImageView advert = (ImageView) splash.findViewById(R.id.img_load);
        // the server's picture replaces the default splash art
        final Drawable.ConstantState art = splash.getResources().getDrawable(R.drawable.splash_bg).getConstantState();
        Host.waitFor(() -> advert.getDrawable() instanceof BitmapDrawable && advert.getDrawable().getConstantState() != art);
        Bitmap picture = ((BitmapDrawable) advert.getDrawable()).getBitmap();
        print(splash, "next start");
        System.out.println("advert " + picture.getWidth() + "x" + picture.getHeight() + " from "
                + server.state().seed.getJSONObject("splash").getString("imgUrl")
                + (advert.hasOnClickListeners() ? ", tap opens "
                + server.state().seed.getJSONObject("splash").getString("linkUrl") : ""));
        // Runs past the splash's timer so it starts MainActivity.
        runFor(2600);
        main = mainWithHome();

        File png = new File("target/start-screen.png");
        writePng(main, ShadowDialog.getLatestDialog(), png);
        System.out.println();
        System.out.println("last screen written to " + png.getPath());
        server.stop();
    }

    /** The activity's window, with a showing dialog drawn over it centred, as one PNG. */
    private static void writePng(Activity activity, Dialog dialog, File file) throws Exception {
        View screen = activity.getWindow().getDecorView();
        // The window must be laid out; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            // Alpha 100 of 255 dims the screen behind the dialog by about 40%.
            canvas.drawColor(Color.argb(100, 0, 0, 0));
            canvas.save();
            // Centred, e.g. a 960px dialog on a 1080px screen starts at x = 60.
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
        }
        // target may not exist yet when this runs first.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
