package com.selnoto.lbanners.adapter;

import android.content.Context;
import android.view.View;

import com.selnoto.lbanners.LMBanners;

/**
 * Makes the page view for one banner item.
 */
public interface LBaseAdapter<T> {

    /**
     * position is the item's index in the list, never the pager's looped position.
     */
    View getView(LMBanners banners, Context context, int position, T data);
}
