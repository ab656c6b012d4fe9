/*
 * Runs a CustomRoundDialog on a plain Robolectric activity in two ways. A type 2 dialog is given a
 * message and a confirm listener, then shown, and its confirm button is clicked. A type 1 dialog
 * is only built and never shown, and the test reads which of its buttons are visible.
 */
package com.lannolor.android.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.lannolor.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * CustomRoundDialog: the confirm button runs the caller's listener and closes the dialog; type 1
 * has no cancel button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomRoundDialogTest {

    @Test
    public void confirmCallsTheListenerAndDismisses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous listener record the click, because an anonymous
        // class can only capture effectively final locals.
        final boolean[] clicked = {false};
        CustomRoundDialog dialog = new CustomRoundDialog(activity, 2);
        dialog.setMessage("确定退出登录？");
        dialog.setPositiveButton(R.string.confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked[0] = true;
            }
        });
        dialog.show();

        assertEquals("确定退出登录？", ((TextView) dialog.findViewById(R.id.round_message)).getText().toString());
        // performClick calls the button's own click handler, which must both call the caller's
        // listener and dismiss the dialog for the two asserts below to hold.
        dialog.findViewById(R.id.round_confirm).performClick();

        assertTrue(clicked[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void typeOneHasOnlyTheConfirmButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // show() is never called here, so the asserts need the constructor itself to inflate the
        // layout and set the button visibilities.
        CustomRoundDialog dialog = new CustomRoundDialog(activity, 1);
        assertEquals(View.GONE, dialog.findViewById(R.id.round_cancel).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.round_confirm).getVisibility());
    }
}
