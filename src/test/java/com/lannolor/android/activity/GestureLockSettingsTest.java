/*
 * Walks the gesture-lock settings after a login to the stub server. The first test turns the lock
 * on from SettingActivityNew by confirming its dialog and creating a pattern. It then changes the
 * pattern through GestureLockActivity, where AlterGestureLockActivity must receive the old pattern
 * before a new one is created. Last, it turns the lock off, checks the settings label, and
 * confirms a new splash reaches MainActivity without any lock screen. The second test shows that
 * forgetting the pattern refuses a wrong login password and leads to pattern creation on the right
 * one. giveResult passes each finished screen's result to its caller by hand.
 */
package com.lannolor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lannolor.android.Host;
import com.lannolor.android.R;
import com.lannolor.android.activity.lock.AlterGestureLockActivity;
import com.lannolor.android.activity.lock.CreateGestureActivity;
import com.lannolor.android.activity.lock.CreateGestureActivityTest;
import com.lannolor.android.base.DdApplication;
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
 * Gesture lock settings: turned on from the settings (CreateGestureActivity), changed
 * (AlterGestureLockActivity checks the old pattern, then a new one is created), turned off
 * (GestureLockActivity), after which the next start goes straight to the splash. Forgetting the
 * pattern asks for the login password at the server.
 */
@RunWith(RobolectricTestRunner.class)
public class GestureLockSettingsTest {

    private StubServer server;
    private AppPreferences prefs;

    @Before
    public void setUp() {
        server = Host.startServer();
        Host.login("13800138000", "abc12345");
        prefs = DdApplication.getAppPreferences();
        prefs.setFeatureGuide(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void giveResult(Activity caller, Intent started, Activity screen) {
        shadowOf(caller).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /**
     * This asserts instead of returning null, so an empty queue of started screens fails with a
     * clear message rather than a NullPointerException.
     */
    private static String startedClass() {
        Intent next = Host.nextStarted();
        assertNotNull("a screen started", next);
        return next.getComponent().getClassName();
    }

    /** The text of the latest tip dialog (UiUtils.showToast), or null. */
    private static String latestTip() {
        // This expects a dialog to exist already and returns null only when that dialog has no
        // dialog_text view.
        TextView text = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void turnOnChangeAndTurnOff() {
        // turn on: the settings' gesture row offers to create a pattern
        SettingActivityNew settings = Robolectric.buildActivity(SettingActivityNew.class).setup().get();
        // The settings screen loads the member's data from the server; waiting until the phone is
        // stored makes the tap below act on a loaded screen.
        Host.waitFor(() -> "13800138000".equals(prefs.getPhone()));
        settings.findViewById(R.id.layout_gesture_lock).performClick();
        // The tap accepts the dialog's offer to set a pattern, and this starts the creation
        // screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.round_confirm).performClick();
        Intent started = Host.nextStarted();
        assertEquals(CreateGestureActivity.class.getName(), started.getComponent().getClassName());
        CreateGestureActivity create = Host.open(started);
        CreateGestureActivityTest.draw(create, 0, 3, 6, 7);
        CreateGestureActivityTest.draw(create, 0, 3, 6, 7);
        giveResult(settings, started, create);
        // The pattern is stored as cell indices in draw order: 0, 3, 6, 7 gives "0367".
        assertEquals("0367", prefs.getLockPassword(prefs.getMemberId()));
        assertTrue(prefs.isOpenLock(prefs.getMemberId()));

        // change: with a pattern kept, the row now opens GestureLockActivity
        settings = Robolectric.buildActivity(SettingActivityNew.class).setup().get();
        settings.findViewById(R.id.layout_gesture_lock).performClick();
        started = Host.nextStarted();
        assertEquals(GestureLockActivity.class.getName(), started.getComponent().getClassName());
        GestureLockActivity lock = Host.open(started);
        lock.findViewById(R.id.layout_gesture_alter).performClick();
        started = Host.nextStarted();
        assertEquals(AlterGestureLockActivity.class.getName(), started.getComponent().getClassName());
        AlterGestureLockActivity alter = Host.open(started);
        // This differs from the stored 0367 only in its last cell, so the change screen must stay
        // open.
        CreateGestureActivityTest.draw(alter, 0, 3, 6, 8);
        assertFalse(alter.isFinishing());
        CreateGestureActivityTest.draw(alter, 0, 3, 6, 7);
        giveResult(lock, started, alter);
        // Once the old pattern is accepted, GestureLockActivity starts the next screen, which is
        // driven as a creation screen without checking its class.
        started = Host.nextStarted();
        create = Host.open(started);
        CreateGestureActivityTest.draw(create, 2, 4, 6, 7, 8);
        CreateGestureActivityTest.draw(create, 2, 4, 6, 7, 8);
        giveResult(lock, started, create);
        // The new draw 2, 4, 6, 7, 8 replaces the old pattern as "24678".
        assertEquals("24678", prefs.getLockPassword(prefs.getMemberId()));

        // turn off, then start again: straight to the splash and MainActivity
        lock = Robolectric.buildActivity(GestureLockActivity.class).setup().get();
        // This tap is expected to switch the lock off for the member.
        lock.findViewById(R.id.img_gesture_status).performClick();
        assertFalse(prefs.isOpenLock(prefs.getMemberId()));
        final SettingActivityNew off = Robolectric.buildActivity(SettingActivityNew.class).setup().get();
        // Waiting for the name shows the screen's server load has finished, so the label check
        // below is not read too early.
        Host.waitFor(() -> ((TextView) off.findViewById(R.id.txt_name)).getText().length() > 0);
        assertEquals(View.VISIBLE, off.findViewById(R.id.txt_no_setting).getVisibility());
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        String next = startedClass();
        while (!next.equals(MainActivity.class.getName())) {
            // Any class inside a lock package started before MainActivity fails the test. If
            // MainActivity never starts, startedClass fails once the queue is empty.
            assertFalse(next.contains(".lock."));
            next = startedClass();
        }
    }

    @Test
    public void forgetAsksForTheLoginPassword() {
        GestureLockActivity lock = Robolectric.buildActivity(GestureLockActivity.class).setup().get();
        // The phone is stored before the forget tap, ahead of the password check.
        prefs.setPhone("13800138000");
        lock.findViewById(R.id.layout_gesture_forget).performClick();
        Intent started = Host.nextStarted();
        ForgetGesturePasswordActivity forget = Host.open(started);
        EditText password = (EditText) forget.findViewById(R.id.edit_password);

        password.setText("wrong999");
        forget.findViewById(R.id.btn_confirm).performClick();
        // The stub server rejects the wrong password with this tip, and the screen stays open so
        // the member can retry.
        Host.waitFor(() -> "账号或密码错误".equals(latestTip()));
        assertFalse(forget.isFinishing());

        password.setText("abc12345");
        forget.findViewById(R.id.btn_confirm).performClick();
        Host.waitFor(forget::isFinishing);
        giveResult(lock, started, forget);
        // The accepted password's result, given to GestureLockActivity, leads it to start pattern
        // creation.
        assertEquals(CreateGestureActivity.class.getName(), startedClass());
    }
}
