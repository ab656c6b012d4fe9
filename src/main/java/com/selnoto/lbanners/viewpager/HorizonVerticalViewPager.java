/*
 * A pager that can work vertically. When vertical is set, touch coordinates are swapped between
 * the axes, scaled to the view's size, before the superclass sees them, and initTransformer
 * installs DepthPageTransformer so pages slide vertically. The flag starts false and setIsVertical
 * only stores it, so initTransformer must be called after setIsVertical(true) for the transformer
 * to apply.
 */
package com.selnoto.lbanners.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.selnoto.lbanners.transformer.depth.DepthPageTransformer;

public class HorizonVerticalViewPager extends MyViewPager {
	
	private boolean vertical = false;

	public HorizonVerticalViewPager(Context context) {
		super(context);
		initTransformer();
	}
	
	public HorizonVerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initTransformer();
	}

	public HorizonVerticalViewPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		initTransformer();
	}

	/**
	 * Changes the event in place: the new x is y scaled to the width and the new y is x scaled to
	 * the height. On a 1080 by 1920 view, (100, 480) becomes (270, about 177.8), and swapping
	 * again gives back (100, 480).
	 */
	private MotionEvent swapXY(MotionEvent ev) {
		float width = getWidth();
		float height = getHeight();
		ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
		return ev;
	}
	
	/**
	 * Constructors call this while vertical is still false, so there it does nothing.
	 */
	public void initTransformer() {
		if (vertical) {
			// Passing true asks the pager to draw its pages in reverse order.
			setPageTransformer(true, new DepthPageTransformer());
			setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercepted;
		if (vertical) {
			intercepted = super.onInterceptTouchEvent(swapXY(ev));
			// Swaps the event back, because the same event object keeps being dispatched after
			// interception is decided.
			swapXY(ev);
		}
		else{
			intercepted = super.onInterceptTouchEvent(ev);
		}
		return intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (vertical) {
			return super.onTouchEvent(swapXY(ev));
		} else {
			return super.onTouchEvent(ev);
		}
	}
	
	public void setIsVertical(boolean vertical) {
		this.vertical = vertical;
	}

}
