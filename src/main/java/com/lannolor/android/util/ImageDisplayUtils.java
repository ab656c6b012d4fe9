/*
 * Displays images from a URI into an ImageView through the shared Universal Image Loader instance,
 * which must be initialised before any of these calls. Six fixed option sets are built once when
 * the class loads. They differ mainly in memory and disk caching, in a loading placeholder and,
 * for one set, in scaling and bitmap format. Each public method passes the view and URI with one
 * set, and one method also forwards a loading listener.
 */
package com.lannolor.android.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lannolor.android.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 加载图片工具类.
 */

public final class ImageDisplayUtils {

    /**
     * Caches in memory and on disk, and stretches the image to exactly the view's size. It decodes
     * as RGB_565 (two bytes per pixel, no alpha) and honours EXIF rotation. Builder setters
     * overwrite, so of the two displayer calls only the SimpleBitmapDisplayer is kept, here and in
     * each set below that repeats them.
     */
    private static DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
            .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(20))
            .displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer()).build();
    ;

    /**
     * Same as the default set, plus the img_off resource shown while the image loads.
     */
    private static DisplayImageOptions placeholderOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(R.mipmap.img_off).considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
            .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(20))
            .displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer()).build();
    ;

    /**
     * Memory cache only, so a new process fetches the image again.
     */
    private static DisplayImageOptions noDiskCacheOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(false).considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
            .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(20))
            .displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer()).build();
    ;

    /**
     * No caching at all, so every display call loads from the URI.
     */
    private static DisplayImageOptions noCacheOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(false).cacheOnDisk(false).considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
            .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(20))
            .displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer()).build();
    ;

    /**
     * This set has no stretch scale type or RGB_565 setting; loadImage uses it.
     */
    private static DisplayImageOptions circleOptions = new DisplayImageOptions.Builder()
            .cacheOnDisk(true).considerExifParams(true).resetViewBeforeLoading(true).displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer()).build();

    /**
     * Disk cache only, so each display decodes the image again from disk or network.
     */
    private static DisplayImageOptions noMemoryCacheOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(false).cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
            .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(20))
            .displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer()).build();
    ;

    public static void displayImageNoCache(ImageView imageView, String uri) {
        // Skips both caches, so a changed image at the same URI shows on the next call.
        ImageLoader.getInstance().displayImage(uri, imageView, noCacheOptions);
    }

    public static void displayImageWithListener(ImageView imageView, String uri, ImageLoadingListener listener) {
        // The listener receives the loader's start, failure, completion and cancel events for this
        // one request.
        ImageLoader.getInstance().displayImage(uri, imageView, defaultOptions, listener);
    }

    public static void displayImage(ImageView imageView, String uri) {
        ImageLoader.getInstance().displayImage(uri, imageView, defaultOptions);
    }

    public static void displayImageWithPlaceholder(ImageView imageView, String uri) {
        ImageLoader.getInstance().displayImage(uri, imageView, placeholderOptions);
    }

    public static void displayImageNoDiskCache(ImageView imageView, String uri) {
        ImageLoader.getInstance().displayImage(uri, imageView, noDiskCacheOptions);
    }

    public static void loadImage(ImageView imageView, String uri) {
        // Uses circleOptions, so the bitmap keeps the loader's default scale type and bitmap
        // format.
        ImageLoader.getInstance().displayImage(uri, imageView, circleOptions);
    }

}
