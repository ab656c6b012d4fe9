/*
 * Builds a banner on a FrameLayout: a HorizonVerticalViewPager fills it, and a horizontal row of
 * dots sits over its bottom edge. setAdapter stores the page maker and items, installs a
 * BannerPagerAdapter, moves a looping banner to the middle copy, rebuilds the dots and restarts
 * auto play. The setters for looping and guide mode repeat that through refresh, while the
 * indicator setters rebuild only the dots. Pager positions are mapped back to item indexes with
 * position % items.size() throughout. autoPlayTask reposts itself every durtion ms, and
 * startAutoPlay, touches and attach or detach decide whether one is pending.
 */
package com.selnoto.lbanners;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selnoto.lbanners.adapter.LBaseAdapter;
import com.selnoto.lbanners.transformer.TransitionEffect;
import com.selnoto.lbanners.utils.ScreenUtils;
import com.selnoto.lbanners.viewpager.HorizonVerticalViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner: a pager of pages made by an LBaseAdapter, with a row of indicator dots, auto play and
 * endless looping. Sizes given to the setters are in dp, times in ms.
 */
public class LMBanners extends FrameLayout {

    /**
     * Chooses the gravity that buildIndicators gives the dot row; any value other than left or
     * right centres it.
     */
    public enum IndicaTorPosition {
        BOTTOM_LEFT, BOTTOM_MID, BOTTOM_RIGHT
    }

    /** A looping banner repeats its pages this many times, starting in the middle copy. */
    private static final int LOOP_COPIES = 1000;

    private HorizonVerticalViewPager viewPager;
    private LinearLayout indicatorLayout;

    /**
     * The cast in setAdapter erases the item type, so this one field holds any adapter.
     */
    private LBaseAdapter<Object> adapter;
    private List<Object> items = new ArrayList<Object>();

    private boolean guide = false;
    private boolean autoPlay = true;
    private boolean canLoop = true;
    private boolean vertical = false;
    /**
     * Milliseconds between auto-play moves.
     */
    private int durtion = 3000;
    private int selectIndicatorRes;
    private int unSelectIndicatorRes;
    /**
     * In dp; used for the dot row's bottom, left and right margins.
     */
    private int indicatorBottomPadding = 10;
    /**
     * In dp; the width and height of each dot.
     */
    private int indicatorWidth = 5;
    private TransitionEffect effect = TransitionEffect.Default;
    private IndicaTorPosition indicatorPosition = IndicaTorPosition.BOTTOM_MID;

    private Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            // When looping, the count is items times LOOP_COPIES, so the end is far off: with 3
            // items started at 1500, the 1500th move is the one that wraps.
            int next = viewPager.getCurrentItem() + 1;
            // Without looping the banner goes back to its first page after the last one.
            if (next >= viewPager.getAdapter().getCount()) {
                next = 0;
            }
            // Only the wrap to page 0 jumps without animation.
            viewPager.setCurrentItem(next, next != 0);
            postDelayed(this, durtion);
        }
    };

    public LMBanners(Context context) {
        this(context, null);
    }

    public LMBanners(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LMBanners(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        viewPager = new HorizonVerticalViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Added with default layout params; buildIndicators replaces them with the chosen gravity
        // and margins.
        addView(indicatorLayout);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Maps a pager position to its item: with 3 items, position 1501 selects dot 1.
                selectIndicator(position % items.size());
            }
        });
    }

    /** Shows one page per item of list, each made by adapter. */
    @SuppressWarnings("unchecked")
    public <T> void setAdapter(LBaseAdapter<T> adapter, List<T> list) {
        // These casts are unchecked; the pager only ever hands an item of list to the adapter that
        // came with it.
        this.adapter = (LBaseAdapter<Object>) adapter;
        this.items = list == null ? new ArrayList<Object>() : (List<Object>) list;
        // A new adapter resets the pages and their count, which depends on isLooping.
        viewPager.setAdapter(new BannerPagerAdapter());
        if (isLooping()) {
            // items.size() times 500 is a multiple of the size, so the start page shows item 0
            // with as many copies on each side: 4 items start at 2000 of 4000.
            int middle = items.size() * LOOP_COPIES / 2;
            viewPager.setCurrentItem(middle - middle % items.size(), false);
        }
        // Comes after setCurrentItem because buildIndicators reads the current item to mark its
        // dot.
        buildIndicators();
        startAutoPlay();
    }

    /** A guide is paged by the user only: no looping and no auto play. */
    public void isGuide(boolean guide) {
        this.guide = guide;
        // Rebuilds through setAdapter, since guide mode changes both the page count and auto play.
        refresh();
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        // startAutoPlay drops any pending move, so passing false stops auto play at once.
        startAutoPlay();
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        // Afterwards the pager is back at the middle copy or the first page.
        refresh();
    }

    /** Vertical banners page up and down with the depth effect. */
    public void setVertical(boolean vertical) {
        this.vertical = vertical;
        viewPager.setIsVertical(vertical);
        viewPager.initTransformer();
        if (!vertical) {
            // Vertical banners get no horizontal effect; it is applied again here when switching
            // back to horizontal.
            viewPager.setPageTransformer(true, effect.createTransformer());
        }
    }

    public void setHoriZontalTransitionEffect(TransitionEffect effect) {
        // Kept so that setVertical(false) can apply it again; Default gives a null transformer,
        // which is the plain slide.
        this.effect = effect;
        if (!vertical) {
            viewPager.setPageTransformer(true, effect.createTransformer());
        }
    }

    /** Time of the scroll from one page to the next. */
    public void setScrollDurtion(int duration) {
        viewPager.setScrollDuration(duration);
    }

    /** Time each page stays before auto play moves on. */
    public void setDurtion(int durtion) {
        this.durtion = durtion;
        // Restarting makes the current page wait the new time in full.
        startAutoPlay();
    }

    public void setSelectIndicatorRes(int res) {
        selectIndicatorRes = res;
        // The dots are recreated so that every one gets the new resource.
        buildIndicators();
    }

    public void setUnSelectUnIndicatorRes(int res) {
        unSelectIndicatorRes = res;
        buildIndicators();
    }

    public void setIndicatorBottomPadding(int dp) {
        indicatorBottomPadding = dp;
        buildIndicators();
    }

    /** Size of one indicator dot. */
    public void setIndicatorWidth(int dp) {
        indicatorWidth = dp;
        buildIndicators();
    }

    public void setIndicatorPosition(IndicaTorPosition position) {
        indicatorPosition = position;
        buildIndicators();
    }

    public void showIndicatorLayout() {
        indicatorLayout.setVisibility(View.VISIBLE);
    }

    private boolean isLooping() {
        // Looping needs at least two items and is off in guide mode.
        return canLoop && !guide && items.size() > 1;
    }

    private void refresh() {
        // Does nothing until setAdapter has supplied an adapter.
        if (adapter != null) {
            setAdapter(adapter, items);
        }
    }

    private void buildIndicators() {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Converts dp to pixels: 10 dp at density 2 is 20 px.
        int margin = ScreenUtils.dip2px(getContext(), indicatorBottomPadding);
        lp.bottomMargin = margin;
        lp.leftMargin = margin;
        lp.rightMargin = margin;
        if (indicatorPosition == IndicaTorPosition.BOTTOM_LEFT) {
            lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
        } else if (indicatorPosition == IndicaTorPosition.BOTTOM_RIGHT) {
            lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        } else {
            lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        }
        indicatorLayout.setLayoutParams(lp);
        indicatorLayout.removeAllViews();
        // A single page needs no indicator.
        int count = items.size() > 1 ? items.size() : 0;
        int size = ScreenUtils.dip2px(getContext(), indicatorWidth);
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            dot.setScaleType(ImageView.ScaleType.FIT_XY);
            LinearLayout.LayoutParams dotLp = new LinearLayout.LayoutParams(size, size);
            // Half a dot on each side leaves one dot width between dots: 5 dp at density 2 gives
            // 10 px dots spaced 10 px apart.
            dotLp.leftMargin = size / 2;
            dotLp.rightMargin = size / 2;
            indicatorLayout.addView(dot, dotLp);
        }
        if (count > 0) {
            // Marks the dot of the current item, which for a looping banner is its position modulo
            // the item count.
            selectIndicator(viewPager.getCurrentItem() % count);
        }
    }

    private void selectIndicator(int index) {
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            ImageView dot = (ImageView) indicatorLayout.getChildAt(i);
            // Every dot is reset, so only one carries the selected resource.
            dot.setImageResource(i == index ? selectIndicatorRes : unSelectIndicatorRes);
        }
    }

    private void startAutoPlay() {
        // Removing first keeps at most one task pending.
        removeCallbacks(autoPlayTask);
        // A guide, a single item or a detached view posts nothing, so no move is scheduled while
        // the banner is off the window.
        if (autoPlay && !guide && isAttachedToWindow() && items.size() > 1) {
            postDelayed(autoPlayTask, durtion);
        }
    }

    /** A finger on the banner holds auto play until it lifts. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The masked action separates a second finger's ACTION_POINTER_DOWN and ACTION_POINTER_UP
        // from these cases, so a second finger neither stops nor restarts auto play.
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            removeCallbacks(autoPlayTask);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // A lifted finger or a cancelled gesture starts a full durtion wait again.
            startAutoPlay();
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Auto play runs only while the banner is on screen (attached to a window). */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The pending move is removed as the banner leaves the window, so it does not run while
        // detached.
        removeCallbacks(autoPlayTask);
        super.onDetachedFromWindow();
    }

    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Looping multiplies the pages so the user can swipe either way for a long time.
            return isLooping() ? items.size() * LOOP_COPIES : items.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each copy repeats the items in order; the adapter gets the item index, not the pager
            // position.
            int index = position % items.size();
            View page = adapter.getView(LMBanners.this, getContext(), index, items.get(index));
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page view itself is the key that instantiateItem returned.
            return view == object;
        }
    }
}
