/*
 * Wraps a plain RecyclerView in the pull-to-refresh library's base view, scrolling vertically
 * only. The base view asks isReadyForPullStart and isReadyForPullEnd whether a pull may begin;
 * here that is when the list cannot scroll any further up or any further down.
 */
package com.lannolor.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * RecyclerView with pull down to refresh and pull up to load more. Both directions are on
 * unless the layout sets ptrMode.
 */
public class PullRefreshRecyclerView extends PullToRefreshBase<RecyclerView> {

    public PullRefreshRecyclerView(Context context) {
        super(context, Mode.BOTH);
    }

    public PullRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, com.handmark.pulltorefresh.library.R.styleable.PullToRefresh);
        // Mode.BOTH is applied only when the layout leaves ptrMode unset, so a mode set from XML
        // by the base constructor is kept.
        if (!a.hasValue(com.handmark.pulltorefresh.library.R.styleable.PullToRefresh_ptrMode)) {
            setMode(Mode.BOTH);
        }
        a.recycle();
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        return new RecyclerView(context);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return !getRefreshableView().canScrollVertically(-1);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return !getRefreshableView().canScrollVertically(1);
    }
}
