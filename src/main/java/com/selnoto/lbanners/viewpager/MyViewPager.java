package com.selnoto.lbanners.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * ViewPager whose page-change animation time can be set (ViewPager keeps its Scroller private).
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Every page change, by hand or by setCurrentItem, then scrolls for duration ms. */
    public void setScrollDuration(final int duration) {
        try {
            // Private field names of the support ViewPager; if either is missing, the catch leaves
            // the pager unchanged.
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            // A static field, so it is read with null; the pager keeps its own easing curve.
            Interpolator interpolator = (Interpolator) interpolatorField.get(null);
            scrollerField.set(this, new Scroller(getContext(), interpolator) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
                    super.startScroll(startX, startY, dx, dy, duration);
                }
            });
        } catch (Exception e) {
            // The pager keeps its own scroll time.
            e.printStackTrace();
        }
    }
}
