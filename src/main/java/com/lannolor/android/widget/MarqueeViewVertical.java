/*
 * Builds one single-line TextView per message inside a ViewFlipper and lets the flipper advance
 * every INTERVAL milliseconds. The in and out animations are set once in the constructor, so each
 * flip slides the next line up from one view height below while the current line slides up out of
 * sight.
 */
package com.lannolor.android.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lannolor.android.R;

import java.util.List;

/**
 * Shows messages one line at a time; every few seconds the line moves up and the next one comes
 * in from below, round and round.
 */
public class MarqueeViewVertical extends ViewFlipper {

    private static final int INTERVAL = 3000;
    private static final int ANIM_DURATION = 500;

    public MarqueeViewVertical(Context context) {
        this(context, null);
    }

    public MarqueeViewVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(INTERVAL);
        setInAnimation(slide(1, 0));
        setOutAnimation(slide(0, -1));
    }

    /**
     * Offsets are fractions of the view's own height: slide(1, 0) starts one full height below,
     * and slide(0, -1) ends one height above.
     */
    private static Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(ANIM_DURATION);
        return animation;
    }

    /** Replaces the messages and starts rolling through them (a single one just stays). */
    public void startWithList(List<String> messages) {
        // Flipping is stopped and the old lines are removed first, so a new list never mixes with
        // the last one; a null list leaves the view empty.
        stopFlipping();
        removeAllViews();
        if (messages == null) {
            return;
        }
        for (String message : messages) {
            TextView line = new TextView(getContext());
            line.setText(message);
            line.setSingleLine(true);
            line.setEllipsize(TextUtils.TruncateAt.END);
            line.setGravity(Gravity.CENTER_VERTICAL);
            line.setTextColor(getResources().getColor(R.color.widget_text_black));
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (messages.size() > 1) {
            startFlipping();
        }
    }
}
