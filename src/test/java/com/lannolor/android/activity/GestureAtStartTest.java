/*
 * Covers what the splash screen starts for a logged-in member, depending on the gesture-lock flags
 * and the stored pattern in AppPreferences. Each test sets these for the member and builds
 * SplashActivity. It reads the screen the splash started and drives it with
 * CreateGestureActivityTest.draw, which takes cell indices. It then hands that screen's result
 * back to the splash, because Robolectric does not do so. Finally assertMainStartsAfterTheSplash
 * checks that MainActivity follows. setUp resets FlagHolder.enabled so each splash behaves as if
 * it were the first run of the process.
 */
package com.lannolor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lannolor.android.Host;
import com.lannolor.android.R;
import com.lannolor.android.activity.lock.CreateGestureActivity;
import com.lannolor.android.activity.lock.CreateGestureActivityTest;
import com.lannolor.android.activity.lock.UnlockGestureActivity;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.cache.FlagHolder;
import com.lannolor.android.net.AppPreferences;
import com.lannolor.android.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Gesture at start: a logged-in member with the lock on and a stored pattern must draw it
 * before the splash goes on (a wrong one keeps the unlock screen); a member who chose the lock and
 * has no pattern creates one, which is stored, and the tip shows before the splash goes on.
 */
@RunWith(RobolectricTestRunner.class)
public class GestureAtStartTest {

    private StubServer server;
    private AppPreferences prefs;

    @Before
    public void setUp() {
        server = Host.startServer();
        Host.login("13800138000", "abc12345");
        prefs = DdApplication.getAppPreferences();
        prefs.setFeatureGuide(true);
        // a fresh start of the app: MainActivity has not run in this process yet
        FlagHolder.enabled.set(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Hands the finished screen's result back to the splash, as the system does. */
    private void giveResult(SplashActivity splash, Intent started, Activity screen) {
        // This passes the original request intent together with the code and data the finished
        // screen recorded, which reaches the splash's result handling as the system would deliver
        // it.
        shadowOf(splash).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private void assertMainStartsAfterTheSplash() {
        // Four seconds of looper time covers the splash's delayed start. Intents for other screens
        // are skipped; nextStarted runs out to null if MainActivity never starts, which fails the
        // assert.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent next = Host.nextStarted();
        while (next != null && !next.getComponent().getClassName().equals(MainActivity.class.getName())) {
            next = Host.nextStarted();
        }
        assertTrue("MainActivity started", next != null);
    }

    @Test
    public void lockedMemberUnlocksWithTheStoredPattern() {
        prefs.setOpenLock(prefs.getMemberId(), true);
        // Patterns are stored as a string of cell indices in draw order, so drawing 0, 1, 2, 5, 8
        // matches "01258".
        prefs.setLockPassword(prefs.getMemberId(), "01258");

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent started = Host.nextStarted();
        assertEquals(UnlockGestureActivity.class.getName(), started.getComponent().getClassName());
        UnlockGestureActivity unlock = Host.open(started);

        // The sequence 0, 1, 2, 4 differs from the stored pattern, so the unlock screen must stay
        // open and show the error text.
        CreateGestureActivityTest.draw(unlock, 0, 1, 2, 4);
        assertFalse(unlock.isFinishing());
        assertTrue(Host.texts(unlock.getWindow().getDecorView()).contains("手势密码错误，请重新绘制"));

        CreateGestureActivityTest.draw(unlock, 0, 1, 2, 5, 8);
        // Unlocking finishes the screen with RESULT_OK, and only after that result is handed over
        // does the splash go on to MainActivity.
        assertTrue(unlock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(unlock).getResultCode());
        giveResult(splash, started, unlock);
        assertMainStartsAfterTheSplash();
    }

    @Test
    public void memberWhoChoseTheLockCreatesAPattern() {
        prefs.setOpenLock(prefs.getMemberId(), false);
        prefs.setChooseLock(prefs.getMemberId(), true);
        prefs.setLockPassword(prefs.getMemberId(), "");

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent started = Host.nextStarted();
        assertEquals(CreateGestureActivity.class.getName(), started.getComponent().getClassName());
        CreateGestureActivity create = Host.open(started);
        // Creation takes the same pattern twice, first to enter it and then to confirm it. Cells
        // 3, 4, 5 and 8 are then stored as "3458".
        CreateGestureActivityTest.draw(create, 3, 4, 5, 8);
        CreateGestureActivityTest.draw(create, 3, 4, 5, 8);
        giveResult(splash, started, create);

        // Besides storing the pattern, giving the creation result to the splash turns the lock on
        // for the member.
        assertEquals("3458", prefs.getLockPassword(prefs.getMemberId()));
        assertTrue(prefs.isOpenLock(prefs.getMemberId()));
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertEquals("手势密码设置成功", ((TextView) tip.findViewById(R.id.dialog_text)).getText().toString());
        assertMainStartsAfterTheSplash();
    }

    @Test
    public void theSplashGoesOnWithNoPatternToUnlockOrWhenCreationIsLeft() {
        prefs.setOpenLock(prefs.getMemberId(), true);
        prefs.setLockPassword(prefs.getMemberId(), "");
        // The lock is on but no pattern is stored, so there is nothing to unlock and the splash
        // must reach MainActivity without a lock screen.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertMainStartsAfterTheSplash();

        prefs.setOpenLock(prefs.getMemberId(), false);
        prefs.setChooseLock(prefs.getMemberId(), true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent started = Host.nextStarted();
        assertEquals(CreateGestureActivity.class.getName(), started.getComponent().getClassName());
        // A canceled result with no data stands for leaving the creation screen, and the splash
        // must still go on.
        shadowOf(splash).receiveResult(started, Activity.RESULT_CANCELED, null);
        assertMainStartsAfterTheSplash();
    }
}
