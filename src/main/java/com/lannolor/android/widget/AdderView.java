/*
 * Builds a horizontal row of three TextViews in code: minus, value, plus. Clicks go to onClick,
 * which steps the value by one through setValue, and setValue clamps the value and notifies the
 * listener. setMinValue and setMaxValue only clamp and redraw; they do not notify. show keeps the
 * text and the enabled state of both buttons in step with value after every change.
 */
package com.lannolor.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannolor.android.R;

/**
 * Quantity picker: "-", the value, "+". The value stays within min..max and every change is
 * told to the listener.
 */
public class AdderView extends LinearLayout implements View.OnClickListener {

    public interface OnValueChangeListener {
        void onValueChange(int value);
    }

    private final TextView minusButton;
    private final TextView valueText;
    private final TextView plusButton;
    /**
     * The value starts at 1, within a default range of 1 to Integer.MAX_VALUE.
     */
    private int value = 1;
    private int minValue = 1;
    private int maxValue = Integer.MAX_VALUE;
    private OnValueChangeListener listener;

    public AdderView(Context context) {
        this(context, null);
    }

    public AdderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int size = getResources().getDimensionPixelSize(R.dimen.widget_adder_size);
        minusButton = cell("-", size);
        // The value cell is one and a half times as wide as a button, so a size of 40 px gives a
        // 60 px value cell.
        valueText = cell("", size * 3 / 2);
        plusButton = cell("+", size);
        minusButton.setOnClickListener(this);
        plusButton.setOnClickListener(this);
        show();
    }

    private TextView cell(String text, int width) {
        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        cell.setTextColor(getResources().getColorStateList(R.color.widget_adder_text));
        cell.setBackgroundResource(R.drawable.widget_adder_bg);
        addView(cell, new LayoutParams(width, getResources().getDimensionPixelSize(R.dimen.widget_adder_size)));
        return cell;
    }

    @Override
    public void onClick(View v) {
        // Any view other than plusButton counts as minus. A button disabled at a bound receives no
        // clicks.
        setValue(v == plusButton ? value + 1 : value - 1);
    }

    /** Sets the value, kept within min..max, and tells the listener. */
    public void setValue(int value) {
        // With a range of 1 to 5, setValue(7) gives 5 and setValue(0) gives 1. The listener is
        // called even when the value did not change.
        this.value = Math.max(minValue, Math.min(maxValue, value));
        show();
        if (listener != null) {
            listener.onValueChange(this.value);
        }
    }

    public int getValue() {
        return value;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        // Raising the minimum can pull the value up, but the listener is not told.
        this.value = Math.max(minValue, value);
        show();
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        this.value = Math.min(maxValue, value);
        show();
    }

    public void setOnValueChangeListene(OnValueChangeListener listener) {
        this.listener = listener;
    }

    private void show() {
        valueText.setText(String.valueOf(value));
        // Each button is disabled once the value reaches its bound, so a click can never step past
        // the range.
        minusButton.setEnabled(value > minValue);
        plusButton.setEnabled(value < maxValue);
    }
}
