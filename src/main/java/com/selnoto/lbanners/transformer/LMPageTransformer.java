package com.selnoto.lbanners.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Base of the banner page transformers: splits the page position into the page left of the
 * current one ([-1,0]), the page right of it ((0,1]) and the pages out of sight.
 */
public abstract class LMPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        // 0 is the page at rest, -1 fully off to the left, 1 fully off to the right.
        if (position < -1 || position > 1) {
            scrollInvisible(view, position);
        } else if (position <= 0) {
            scrollLeft(view, position);
        } else {
            scrollRight(view, position);
        }
    }

    public abstract void scrollInvisible(View view, float position);

    public abstract void scrollLeft(View view, float position);

    public abstract void scrollRight(View view, float position);
}
