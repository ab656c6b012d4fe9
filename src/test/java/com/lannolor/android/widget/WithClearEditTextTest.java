/*
 * Puts a WithClearEditText into a real window so that it can take focus and be measured, then
 * checks its right compound drawable. That drawable is absent while the field is empty and present
 * once it holds text. Touches near the left edge and inside the right padding show that only a tap
 * on the icon's area clears the field.
 */
package com.lannolor.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * WithClearEditText: the clear icon shows while the focused field has text; a tap on it empties
 * the field, a tap elsewhere does not.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WithClearEditTextTest {

    @Test
    public void tapOnTheClearIconEmptiesTheField() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        WithClearEditText edit = new WithClearEditText(activity);
        root.addView(edit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Without a window the field cannot take focus, and getWidth stays 0, which would make the
        // tap on the icon miss.
        activity.setContentView(root);
        // Runs the pending layout pass so that width, height and padding hold real values.
        shadowOf(Looper.getMainLooper()).idle();

        edit.requestFocus();
        // Index 2 of getCompoundDrawables is the right drawable; no text means no clear icon.
        assertNull(edit.getCompoundDrawables()[2]);
        edit.setText("6222021234567890");
        assertNotNull(edit.getCompoundDrawables()[2]);
        shadowOf(Looper.getMainLooper()).idle();

        // A tap 5 px from the left edge is on the text, not on the icon, so the text stays.
        tap(edit, 5);
        assertEquals("6222021234567890", edit.getText().toString());

        // Two pixels inside the right padding falls on the icon's area, so the tap clears the
        // field and the icon goes away with the text.
        tap(edit, edit.getWidth() - edit.getPaddingRight() - 2);
        assertEquals("", edit.getText().toString());
        assertNull(edit.getCompoundDrawables()[2]);
    }

    /**
     * Sends a down and an up at the same point 50 ms apart, the shape of a tap.
     */
    private static void tap(WithClearEditText edit, float x) {
        long now = SystemClock.uptimeMillis();
        float y = edit.getHeight() / 2f;
        edit.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        edit.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
