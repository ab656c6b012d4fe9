/*
 * Keeps one clear drawable and puts it in the right compound-drawable slot only while the field is
 * focused and not empty, leaving the other three slots as they are. Focus and text changes re-run
 * that check; a touch lift over the icon empties the text, which in turn hides the icon.
 */
package com.lannolor.android.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.lannolor.android.R;

/**
 * EditText with a clear icon at its right end, shown while it has focus and text; a tap on the
 * icon empties the field. The icon is the layout's drawableRight, else widget_clear.
 */
public class WithClearEditText extends EditText {

    private Drawable clearDrawable;

    public WithClearEditText(Context context) {
        this(context, null);
    }

    public WithClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public WithClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Index 2 is the right drawable; one set in the layout is taken over as the clear icon.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = getResources().getDrawable(R.drawable.widget_clear);
        }
        // setCompoundDrawables uses the drawable's own bounds, so they must be set before the icon
        // is first shown.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        refreshClearIcon();
    }

    private void refreshClearIcon() {
        boolean visible = isFocused() && length() > 0;
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        refreshClearIcon();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Also called from the EditText constructor, before the icon is set.
        if (clearDrawable != null) {
            refreshClearIcon();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The icon is hit when the lift's x lies between the width minus the total right padding
        // and the width minus the plain right padding, which spans the icon and the gap before it;
        // y is not checked.
        boolean onClearIcon = event.getAction() == MotionEvent.ACTION_UP
                && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getTotalPaddingRight()
                && event.getX() <= getWidth() - getPaddingRight();
        // The normal touch handling still runs before the text is cleared, and its result is what
        // gets returned.
        boolean handled = super.onTouchEvent(event);
        if (onClearIcon) {
            setText("");
        }
        return handled;
    }
}
