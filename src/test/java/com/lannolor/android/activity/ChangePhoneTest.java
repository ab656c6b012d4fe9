/*
 * Tests changing the bound phone across three screens in sequence, each opened from the intent the
 * previous one started. Codes are read back from the stub server after each screen asks for them.
 * At the end the server no longer knows the old phone, the app's stored phone is the new one, and
 * the new phone can log in with the same password.
 */
package com.lannolor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.lannolor.android.Host;
import com.lannolor.android.R;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Change the bound phone through ModifyPhoneActivityNew, ResetPhoneActivityNew and
 * ModifyNewPhoneActivityNew; the new phone logs in afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangePhoneTest {

    /**
     * The seed member's phone, logged in before each test.
     */
    private static final String OLD = "13800138000";
    /**
     * Must not belong to any seed member, or the server would not accept the move.
     */
    private static final String NEW = "13900001111";

    private StubServer server;

    @Before
    public void setUp() {
        server = Host.startServer();
        Host.login(OLD, "abc12345");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void changesPhoneThroughThreeScreens() {
        // the code to the old phone is asked for when the screen opens
        Intent first = new Intent().putExtra("mobile", "138****8000");
        ModifyPhoneActivityNew oldPhone = Robolectric.buildActivity(ModifyPhoneActivityNew.class, first).setup().get();
        // Opening the screen is what asks for the code, so the wait ends once the server has
        // issued one for OLD.
        Host.waitFor(() -> server.lastCode(OLD) != null);
        ((EditText) oldPhone.findViewById(R.id.edit_code)).setText(server.lastCode(OLD));
        oldPhone.findViewById(R.id.btn_next).performClick();
        // peek does not remove the intent, so the wait leaves it queued for Host.nextStarted
        // below.
        Host.waitFor(() -> shadowOf(oldPhone).peekNextStartedActivity() != null);

        ResetPhoneActivityNew reset = Host.open(Host.nextStarted());
        ((EditText) reset.findViewById(R.id.edit_phone)).setText(NEW);
        reset.findViewById(R.id.btn_next).performClick();
        Host.waitFor(() -> shadowOf(reset).peekNextStartedActivity() != null);

        Intent third = Host.nextStarted();
        // The new number travels to the third screen in the "mobile" extra, and the code is sent
        // there.
        assertEquals(NEW, third.getStringExtra("mobile"));
        ModifyNewPhoneActivityNew newPhone = Host.open(third);
        Host.waitFor(() -> server.lastCode(NEW) != null);
        ((EditText) newPhone.findViewById(R.id.edit_code)).setText(server.lastCode(NEW));
        newPhone.findViewById(R.id.btn_next).performClick();
        // The change is complete only when the app's stored phone becomes NEW, so the server
        // checks wait until then.
        Host.waitFor(() -> NEW.equals(DdApplication.getAppPreferences().getPhone()));

        // The member is moved, not copied: the old phone must not look it up.
        assertNull(server.member(OLD));
        Host.login(NEW, "abc12345");
    }
}
