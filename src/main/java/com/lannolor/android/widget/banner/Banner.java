/*
 * Builds an image carousel on a FrameLayout that stacks a ViewPager under two bottom indicators: a
 * row of dots centred and a page-number label at the right. setImages and setImageLoader only
 * store their values; start reads them to make a new pager adapter, one dot per image and the
 * first autoPlayTask post. Each page change, whether by swipe or by autoPlayTask, reaches
 * showIndicator through the page-change listener, so the dots and label follow the pager. Auto
 * play reposts itself every INTERVAL ms until stopAutoPlay removes it.
 */
package com.lannolor.android.widget.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannolor.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Image carousel: setImages(...).setImageLoader(...).start() shows one page per image and moves
 * to the next one every few seconds until stopAutoPlay. The indicator is a row of dots or the
 * page number, see updateBannerStyle.
 */
public class Banner extends FrameLayout {

    /** Puts the image at path into imageView. */
    public interface ImageLoader {
        void displayImage(Context context, String path, ImageView imageView);
    }

    private static final int STYLE_NONE = 0;
    private static final int STYLE_DOTS = 1;
    private static final int STYLE_NUMBER = 2;

    /**
     * Milliseconds a page stays before auto play moves on.
     */
    private static final int INTERVAL = 3000;

    private final ViewPager viewPager;
    private final LinearLayout dotLayout;
    private final TextView numberText;
    private List<String> images = new ArrayList<String>();
    private ImageLoader imageLoader;
    private int style = STYLE_DOTS;

    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            // Wraps to the first page after the last: with 5 images, item 4 gives (4 + 1) % 5 = 0.
            int next = (viewPager.getCurrentItem() + 1) % images.size();
            // The jump back to the first page is made without animation, so the pager does not
            // scroll back across every page; the other moves slide.
            viewPager.setCurrentItem(next, next != 0);
            // Reposting from inside run keeps one chain going; stopAutoPlay breaks it by removing
            // this runnable.
            postDelayed(this, INTERVAL);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // One margin keeps the dots off the bottom edge and also pads and spaces the number label.
        int margin = getResources().getDimensionPixelSize(R.dimen.widget_banner_indicator_margin);
        dotLayout = new LinearLayout(context);
        LayoutParams dotLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dotLp.bottomMargin = margin;
        addView(dotLayout, dotLp);
        numberText = new TextView(context);
        numberText.setTextColor(getResources().getColor(R.color.white));
        numberText.setBackgroundResource(R.drawable.widget_banner_number_bg);
        numberText.setPadding(margin, 0, margin, 0);
        LayoutParams numberLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.RIGHT);
        numberLp.setMargins(margin, margin, margin, margin);
        addView(numberText, numberLp);
        // Keeps the indicator in step with swipes and auto play alike.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
    }

    public Banner setImages(List<String> images) {
        // A null list becomes empty; otherwise the list is kept as given and read again by start
        // and by the adapter.
        this.images = images == null ? new ArrayList<String>() : images;
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    /** Shows the images from the first one and starts auto play. */
    public Banner start() {
        // A new adapter on each call makes the pager rebuild every page from the current images
        // and loader.
        viewPager.setAdapter(new ImagePagerAdapter());
        dotLayout.removeAllViews();
        int size = getResources().getDimensionPixelSize(R.dimen.widget_banner_dot_size);
        for (int i = 0; i < images.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setImageResource(R.drawable.widget_banner_dot);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            // Half a dot of margin on each side leaves one dot size between neighbours.
            lp.setMargins(size / 2, 0, size / 2, 0);
            dotLayout.addView(dot, lp);
        }
        updateBannerStyle(style);
        // Removing a pending task first keeps repeated start calls from running several chains at
        // once.
        stopAutoPlay();
        // Auto play needs two pages; with one image or none, no task is posted.
        if (images.size() > 1) {
            postDelayed(autoPlayTask, INTERVAL);
        }
        return this;
    }

    /** STYLE_NONE, STYLE_DOTS or STYLE_NUMBER ("2/5"). */
    public void updateBannerStyle(int style) {
        // Any value other than the dots or number style hides both indicators.
        this.style = style;
        // One image needs no indicator.
        boolean many = images.size() > 1;
        dotLayout.setVisibility(many && style == STYLE_DOTS ? VISIBLE : GONE);
        numberText.setVisibility(many && style == STYLE_NUMBER ? VISIBLE : GONE);
        showIndicator(viewPager.getCurrentItem());
    }

    public void stopAutoPlay() {
        removeCallbacks(autoPlayTask);
    }

    private void showIndicator(int position) {
        for (int i = 0; i < dotLayout.getChildCount(); i++) {
            // Only the dot at position is selected; its drawable decides how that looks.
            dotLayout.getChildAt(i).setSelected(i == position);
        }
        // Shows a 1-based count: position 1 of 5 images reads 2/5.
        numberText.setText((position + 1) + "/" + images.size());
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Without a loader the page stays an empty image view.
            if (imageLoader != null) {
                imageLoader.displayImage(getContext(), images.get(position), imageView);
            }
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page view itself is the key that instantiateItem returns.
            return view == object;
        }
    }
}
