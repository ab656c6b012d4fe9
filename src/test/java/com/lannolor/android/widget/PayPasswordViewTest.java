/*
 * Drives PayPasswordView through its on-screen keypad and through hardware key events. Every
 * password handed to the listener is collected into passwords. Filled boxes are counted by
 * searching the view tree for TextViews showing "●". Six digits must trigger exactly one callback,
 * and any digit after that is ignored.
 */
package com.lannolor.android.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * PayPasswordView: the sixth digit hands the password to the listener, delete takes back the
 * last digit, and nothing is taken past six.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayPasswordViewTest {

    /**
     * Each call to onPasswordInput appends here, so the list's size is the number of callbacks.
     */
    private final List<String> passwords = new ArrayList<String>();

    private Activity activity;

    private View createView() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The first argument is passed as null; the listener is the only way the test sees a
        // result.
        return PayPasswordView.create(null, activity, new PayPasswordView.PayPasswordListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onPasswordInput(String password) {
                passwords.add(password);
            }
        }).getView();
    }

    @Test
    public void keypadFillsSixBoxesThenReportsThePassword() {
        View view = createView();
        // 1, 2, delete, 3, 4, 5, 6 leaves the digits 1, 3, 4, 5, 6: five boxes and no callback
        // yet.
        for (String key : new String[]{"1", "2", "删除", "3", "4", "5", "6"}) {
            findText(view, key).get(0).performClick();
        }
        assertEquals(5, findText(view, "●").size());
        assertEquals(0, passwords.size());

        // 7 fills the sixth box and fires the callback with "134567"; the 8 after it is not taken.
        findText(view, "7").get(0).performClick();
        findText(view, "8").get(0).performClick();

        assertEquals(6, findText(view, "●").size());
        assertEquals(1, passwords.size());
        assertEquals("134567", passwords.get(0));
    }

    @Test
    public void typedDigitsAndDeleteWorkLikeTheKeypad() {
        View view = createView();
        // The view needs a window and a main-looper pass before it can take focus and receive keys
        // sent through the activity.
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        view.requestFocus();
        // 9 is typed then deleted, leaving nothing, so 0 to 5 make the six digits "012345".
        int[] keys = {KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_DEL, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_1,
                KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_5};
        for (int key : keys) {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        assertEquals(1, passwords.size());
        assertEquals("012345", passwords.get(0));
    }

    /**
     * Searches depth-first, returning every TextView whose whole text equals the given text.
     * Keypad keys are found by their label and filled boxes by "●".
     */
    private static List<TextView> findText(View view, String text) {
        List<TextView> found = new ArrayList<TextView>();
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            found.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                found.addAll(findText(group.getChildAt(i), text));
            }
        }
        return found;
    }
}
