package com.lannolor.android.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

import com.lannolor.android.R;

/**
 * One-line notice that scrolls its text from the right edge out at the left, again and again.
 * It can be paused where it is, resumed from there, and stopped back at the start. The marquee
 * methods share their names with TextView's own hidden marquee methods, which TextView calls for
 * its ellipsize="marquee" mode; that mode is switched off here.
 */
public class MarqueeTextView extends TextView {

    private Scroller scroller;
    private boolean running;
    private int pausedX;

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(null);
    }

    /**
     * Puts the text's left edge at the view's right edge, so the pass enters from the right.
     */
    public void startMarquee() {
        running = true;
        scrollFrom(-getWidth());
    }

    public void pauseMarquee() {
        if (!running) {
            return;
        }
        running = false;
        // With no pass in flight, resume starts from the right.
        pausedX = -getWidth();
        if (scroller != null && !scroller.isFinished()) {
            // Brings currX up to the present; otherwise it holds the value from the last drawn
            // frame.
            scroller.computeScrollOffset();
            pausedX = scroller.getCurrX();
            scroller.abortAnimation();
            // After abortAnimation the scroller no longer moves the view, so this holds the text
            // where the pass was cut.
            scrollTo(pausedX, 0);
        }
    }

    public void resumeMarquee() {
        if (!running) {
            running = true;
            scrollFrom(pausedX);
        }
    }

    /**
     * Ends the pass and puts the text back at the left edge; a running marquee starts its next
     * pass from the right, a paused one does so on resume. (TextView also calls this whenever it
     * lays out new text.)
     */
    public void stopMarquee() {
        // A paused marquee then resumes from the right, not from the old pause point.
        pausedX = -getWidth();
        if (scroller != null) {
            scroller.abortAnimation();
        }
        scrollTo(0, 0);
    }

    /** Scrolls from x until the text has left the view at the left edge. */
    private void scrollFrom(int x) {
        // The pass ends at scrollX equal to the text width, which is when the text has fully left
        // at the left. Example: width 300, text 500: from -300, distance 800.
        int distance = (int) getPaint().measureText(getText().toString()) - x;
        // distance is zero or less when the pause point is already past the end.
        if (getWidth() == 0 || TextUtils.isEmpty(getText()) || distance <= 0) {
            // Starts again when text or a size arrives.
            return;
        }
        if (scroller == null) {
            scroller = new Scroller(getContext(), new LinearInterpolator());
            // TextView's computeScroll moves scrollX from this scroller on each frame.
            setScroller(scroller);
        }
        int speed = getResources().getDimensionPixelSize(R.dimen.widget_marquee_speed);
        // speed is pixels per second. Example: 800 px at 100 px/s gives 8000 ms.
        scroller.startScroll(x, 0, distance, 0, distance * 1000 / speed);
        invalidate();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Runs after super has applied the frame. A finished pass starts the next one only while
        // running, so a paused view stays still.
        if (running && scroller != null && scroller.isFinished()) {
            scrollFrom(-getWidth());
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (running) {
            scrollFrom(-getWidth());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (running) {
            // w is the new width; getWidth() already returns it here.
            scrollFrom(-w);
        }
    }
}
