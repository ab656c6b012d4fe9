/*
 * Drives the password change screen against the stub server, logged in as a seeded member whose
 * password is abc12345. submit fills the old password and the new one twice, then taps confirm.
 * refusal does the same and reads back the text of the dialog the screen shows at once. One test
 * follows an accepted change through to the server's stored password and a fresh login. The other
 * checks that three bad inputs are each refused on the screen and leave the server's password as
 * it was.
 */
package com.lannolor.android.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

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

/**
 * Change the login password (old, new twice).
 */
@RunWith(RobolectricTestRunner.class)
public class ModifyPasswordActivityNewTest {

    private static final String PHONE = "13800138000";

    private StubServer server;
    private ModifyPasswordActivityNew screen;

    @Before
    public void setUp() {
        server = Host.startServer();
        Host.login(PHONE, "abc12345");
        screen = Robolectric.buildActivity(ModifyPasswordActivityNew.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void submit(String old, String first, String second) {
        ((EditText) screen.findViewById(R.id.edit_old)).setText(old);
        ((EditText) screen.findViewById(R.id.edit_password)).setText(first);
        ((EditText) screen.findViewById(R.id.edit_confirm)).setText(second);
        screen.findViewById(R.id.btn_confirm).performClick();
    }

    private String refusal(String old, String first, String second) {
        submit(old, first, second);
        // There is no wait here, so the refusal dialog must already be up when the click returns;
        // that holds only for checks the screen makes before sending any request.
        return Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).trim();
    }

    @Test
    public void changesPasswordAtServer() {
        submit("abc12345", "newpassword1234567", "newpassword1234567");
        // The success dialog appears only after the server answers, so the test waits for it
        // before reading its text.
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("密码修改成功", Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).trim());
        assertEquals("newpassword1234567", server.member(PHONE).password);
        // A second login with the new password checks that the server accepts it for login too,
        // not only that the stored field changed.
        Host.login(PHONE, "newpassword1234567");
    }

    /** Refused before any request: too short, mismatch, no digit; the server keeps the old one. */
    @Test
    public void refusesLengthMismatchAndFormat() {
        // ab12 has only four characters, under the length limit. The mismatch pair differs only in
        // its last digit. newpassword is long enough and matches itself, but it has no digit.
        assertEquals(screen.getString(R.string.new_password_length_hint), refusal("abc12345", "ab12", "ab12"));
        assertEquals(screen.getString(R.string.new_password_comfirm_mistake), refusal("abc12345", "newpass88", "newpass89"));
        assertEquals(screen.getString(R.string.new_password_comfirm_wrong), refusal("abc12345", "newpassword", "newpassword"));
        assertEquals("abc12345", server.member(PHONE).password);
    }
}
