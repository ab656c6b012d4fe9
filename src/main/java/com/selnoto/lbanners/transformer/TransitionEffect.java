package com.selnoto.lbanners.transformer;

import android.support.v4.view.ViewPager;

/**
 * Horizontal page-change effects of LMBanners.
 */
public enum TransitionEffect {
    /** The plain ViewPager slide. */
    Default,
    /** Neighbour pages fade out while they slide. */
    Alpha;

    /** The transformer that gives this effect, null for the plain slide. */
    public ViewPager.PageTransformer createTransformer() {
        // A null transformer makes ViewPager drop any effect, so Default restores the plain slide.
        return this == Alpha ? new AlphaPageTransformer() : null;
    }
}
