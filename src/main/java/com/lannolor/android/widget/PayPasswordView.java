/*
 * Builds in code a vertical panel with a title bar holding a close key, six password boxes and a
 * 4x3 keypad, and collects up to six digits in a StringBuilder. Keypad taps and key events both go
 * through input and delete, which change the buffer and then redraw every box from its length.
 * When the buffer reaches six digits the listener gets the whole string; further digits are
 * dropped until one is deleted. The class is not itself a view: callers place the panel from
 * getView.
 */
package com.lannolor.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannolor.android.R;
import com.lannolor.android.api.PayOrder;

/**
 * 支付密码输入: six boxes above a number keypad. Digits come from the keypad or from key input;
 * each fills the next box. The sixth digit hands the password to the listener; the delete key
 * removes the last digit; the close key cancels.
 */
public class PayPasswordView {

    public interface PayPasswordListener {
        void onCancel();

        void onPasswordInput(String password);
    }

    private static final int LENGTH = 6;
    /**
     * Read three per row: the empty string is a blank, unclickable cell left of 0, and the last
     * entry, the only one longer than one character, acts as the delete key.
     */
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "删除"};

    private final Context context;
    private final PayPasswordListener listener;
    private final StringBuilder password = new StringBuilder();
    private final TextView[] boxes = new TextView[LENGTH];
    /**
     * Root layout handed out by getView; it is made focusable in touch mode because key events
     * reach the key listener only while it has focus.
     */
    private final LinearLayout view;

    /** Builds the entry for order, the purchase this password confirms. */
    public static PayPasswordView create(PayOrder order, Context context, PayPasswordListener listener) {
        return new PayPasswordView(context, listener);
    }

    private PayPasswordView(Context context, PayPasswordListener listener) {
        this.context = context;
        this.listener = listener;
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setBackgroundColor(Color.WHITE);
        view.addView(createTitleBar());
        view.addView(createBoxes());
        view.addView(createKeypad());
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down is handled, so each press adds one digit rather than two; key-up
                // and all other keys return false and pass on.
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }
                if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
                    // The key codes for 0..9 are consecutive, so the offset from KEYCODE_0 is the
                    // digit itself, e.g. KEYCODE_7 gives "7".
                    input(String.valueOf(keyCode - KeyEvent.KEYCODE_0));
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    delete();
                    return true;
                }
                return false;
            }
        });
    }

    public View getView() {
        return view;
    }

    private void input(String digit) {
        // Once six digits are in, more input is dropped, so the listener is called only on the
        // step that reaches exactly six.
        if (password.length() >= LENGTH) {
            return;
        }
        password.append(digit);
        refreshBoxes();
        if (password.length() == LENGTH) {
            listener.onPasswordInput(password.toString());
        }
    }

    private void delete() {
        if (password.length() > 0) {
            // Removing a digit from a full buffer lets input work again, and the digit that fills
            // it back up notifies the listener a second time.
            password.deleteCharAt(password.length() - 1);
            refreshBoxes();
        }
    }

    private void refreshBoxes() {
        for (int i = 0; i < LENGTH; i++) {
            // A box shows a dot for each entered digit, never the digit itself; boxes past the
            // length are emptied, which is how a deletion clears one.
            boxes[i].setText(i < password.length() ? "●" : "");
        }
    }

    private View createTitleBar() {
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        int padding = dimen(R.dimen.widget_pay_padding);
        bar.setPadding(padding, padding, padding, padding);
        TextView close = text("×", 24, R.color.widget_text_gray);
        close.setPadding(padding, 0, padding, 0);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel();
            }
        });
        bar.addView(close);
        TextView title = text(context.getString(R.string.widget_pay_password_title), 17, R.color.widget_text_black);
        // Zero width with weight 1 gives the title all the space left after the close key.
        bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return bar;
    }

    private View createBoxes() {
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        int padding = dimen(R.dimen.widget_pay_padding);
        row.setPadding(padding, padding, padding, padding * 2);
        int size = dimen(R.dimen.widget_pay_box_size);
        for (int i = 0; i < LENGTH; i++) {
            boxes[i] = text("", 18, R.color.widget_text_black);
            boxes[i].setBackgroundResource(R.drawable.widget_pay_box);
            row.addView(boxes[i], new LinearLayout.LayoutParams(size, size));
        }
        return row;
    }

    private View createKeypad() {
        LinearLayout keypad = new LinearLayout(context);
        keypad.setOrientation(LinearLayout.VERTICAL);
        keypad.setBackgroundColor(context.getResources().getColor(R.color.widget_line));
        int keyHeight = dimen(R.dimen.widget_pay_key_height);
        // 12 keys / 3 gives 4 rows; the key at row r, column c is KEYS[r * 3 + c].
        for (int r = 0; r < KEYS.length / 3; r++) {
            LinearLayout row = new LinearLayout(context);
            for (int c = 0; c < 3; c++) {
                final String key = KEYS[r * 3 + c];
                TextView keyView = text(key, 22, R.color.widget_text_black);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, keyHeight, 1);
                // A 1 px top margin, plus a 1 px right margin on the first two columns, lets the
                // keypad's line-coloured background show through as grid lines.
                lp.setMargins(0, 1, c < 2 ? 1 : 0, 0);
                row.addView(keyView, lp);
                // The blank cell takes the line colour and gets no click listener.
                if (key.length() == 0) {
                    keyView.setBackgroundColor(context.getResources().getColor(R.color.widget_line));
                    continue;
                }
                keyView.setBackgroundResource(R.drawable.widget_key_bg);
                if (key.length() > 1) {
                    keyView.setTextSize(16);
                }
                keyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Any key longer than one character is the delete key; every other key is
                        // a single digit.
                        if (key.length() > 1) {
                            delete();
                        } else {
                            input(key);
                        }
                    }
                });
            }
            keypad.addView(row);
        }
        return keypad;
    }

    private TextView text(String text, int sp, int color) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(sp);
        textView.setTextColor(context.getResources().getColor(color));
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    private int dimen(int res) {
        return context.getResources().getDimensionPixelSize(res);
    }
}
