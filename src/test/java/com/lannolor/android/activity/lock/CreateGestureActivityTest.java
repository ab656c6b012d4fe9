package com.lannolor.android.activity.lock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.lannolor.android.R;
import com.lannolor.android.widget.LockPatternView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * CreateGestureActivity's rule: fewer than four dots are refused; a second drawing that differs
 * from the first starts over (the next drawing counts as a first one again); two equal drawings
 * return the pattern with RESULT_OK.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateGestureActivityTest {

    /**
     * Draws cells (0..8, row * 3 + column) on the screen's pattern view with a finger: down on the
     * first dot's centre, moves over the others, up on the last.
     */
    public static void draw(Activity screen, int... cells) {
        LockPatternView view = (LockPatternView) screen.findViewById(R.id.lock_pattern_view);
        // Layout has to run first so the view has a width to measure cells from.
        shadowOf(Looper.getMainLooper()).idle();
        // The dots form a 3×3 grid inside the padding. For example, a width of 300 with no padding
        // gives 100 px per cell.
        float cell = (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight()) / 3f;
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            // Cell 5 is column 2, row 1, so with 100 px cells it is touched at x = 250, y = 150.
            float x = view.getPaddingLeft() + cell * (cells[i] % 3 + 0.5f);
            float y = view.getPaddingTop() + cell * (cells[i] / 3 + 0.5f);
            // Every event shares the same down time and comes 50 ms after the last, so the view
            // reads them as one stroke.
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 50, action, x, y, 0));
            // UP lands on the last dot. A drawing of one cell gets DOWN followed directly by UP.
            if (i == cells.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 50, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    @Test
    public void shortAndMismatchedDrawingsStartOver() {
        CreateGestureActivity screen = Robolectric.buildActivity(CreateGestureActivity.class).setup().get();
        TextView hint = (TextView) screen.findViewById(R.id.txt_gesture_hint);

        // Three dots are refused, and the next drawing still counts as a first one.
        draw(screen, 0, 1, 2);
        assertEquals("至少连接4个点，请重新绘制", hint.getText().toString());
        draw(screen, 0, 1, 2, 5);
        assertEquals("请再次绘制手势密码", hint.getText().toString());
        draw(screen, 0, 1, 2, 4);
        assertEquals("与上次绘制不一致，请重新绘制", hint.getText().toString());
        assertFalse(screen.isFinishing());

        // started over: this is a first drawing again, and the same one confirms it
        draw(screen, 6, 4, 2, 5, 8);
        // The first drawing after a mismatch only asks for a repeat and does not finish the
        // screen.
        assertFalse(screen.isFinishing());
        draw(screen, 6, 4, 2, 5, 8);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The result holds the cell indices in the order they were drawn.
        assertArrayEquals(new byte[]{6, 4, 2, 5, 8},
                shadowOf(screen).getResultIntent().getByteArrayExtra("pattern"));
    }
}
