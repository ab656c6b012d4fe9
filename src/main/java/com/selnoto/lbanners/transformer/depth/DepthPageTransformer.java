package com.selnoto.lbanners.transformer.depth;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/**
 * Keeps pages within one page of the center fully visible and makes pages further out transparent.
 * Visible pages are shifted by minus width times position in X, which cancels the pager's
 * horizontal offset, and by height times position in Y, so they move vertically.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        if (position < -1) { // [-Infinity,-1)
            ViewHelper.setAlpha(view, 0);
        } else if (position <= 0) { // [-1,0]
            ViewHelper.setAlpha(view, 1);
            // For example, position -0.5 shifts the page right by half its width and up by half
            // its height.
            ViewHelper.setTranslationX(view, -view.getWidth() * position);
            ViewHelper.setTranslationY(view, view.getHeight() * position);
        } else if (position <= 1) { // (0,1]
            ViewHelper.setAlpha(view, 1);
            ViewHelper.setTranslationX(view, -view.getWidth() * position);
            ViewHelper.setTranslationY(view, view.getHeight() * position);
        } else { // (1,+Infinity]
            ViewHelper.setAlpha(view, 0);
        }
    }

}
