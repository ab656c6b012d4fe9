/*
 * Fades banner pages by position. Hidden pages get alpha 0, and pages moving left or right fade
 * linearly from 1 at position 0 to mMinScale at position ±1.
 */
package com.selnoto.lbanners.transformer;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/**
 * Description: The changing style of alpha
 */
public class AlphaPageTransformer extends LMPageTransformer{

    private float mMinScale = 0.4f;

    @Override
    public void scrollInvisible(View view, float position) {
        ViewHelper.setAlpha(view, 0);
    }

    @Override
    public void scrollLeft(View view, float position) {
        // For example, position -0.5 gives 0.4 + 0.6 × 0.5 = 0.7.
        ViewHelper.setAlpha(view, mMinScale + (1 - mMinScale) * (1 + position));
    }

    @Override
    public void scrollRight(View view, float position) {
        ViewHelper.setAlpha(view, mMinScale + (1 - mMinScale) * (1 - position));
    }
}
