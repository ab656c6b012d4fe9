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
     * Every options set except circleOptions calls displayer twice; the later displayer call is
     * the one that applies.
     */
    private static DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
            .b(true).c(true).d(true)
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .bitmapConfig(Bitmap.Config.RGB_565).a(true)
            .displayer(new com.nostra13.universalimageloader.core.b.b(20))
            .displayer(new com.nostra13.universalimageloader.core.b.c()).build();
    ;

    private static DisplayImageOptions placeholderOptions = new DisplayImageOptions.Builder()
            .b(true).c(true).a(R.mipmap.img_off).d(true)
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .bitmapConfig(Bitmap.Config.RGB_565).a(true)
            .displayer(new com.nostra13.universalimageloader.core.b.b(20))
            .displayer(new com.nostra13.universalimageloader.core.b.c()).build();
    ;

    private static DisplayImageOptions noDiskCacheOptions = new DisplayImageOptions.Builder()
            .b(true).c(false).d(true)
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .bitmapConfig(Bitmap.Config.RGB_565).a(true)
            .displayer(new com.nostra13.universalimageloader.core.b.b(20))
            .displayer(new com.nostra13.universalimageloader.core.b.c()).build();
    ;

    private static DisplayImageOptions noCacheOptions = new DisplayImageOptions.Builder()
            .b(false).c(false).d(true)
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .bitmapConfig(Bitmap.Config.RGB_565).a(true)
            .displayer(new com.nostra13.universalimageloader.core.b.b(20))
            .displayer(new com.nostra13.universalimageloader.core.b.c()).build();
    ;

    /**
     * This set has no stretch scale type or RGB_565 setting and no public method uses it.
     */
    private static DisplayImageOptions circleOptions = new DisplayImageOptions.Builder()
            .c(true).d(true).a(true).displayer(new com.nostra13.universalimageloader.core.b.c()).build();

    /**
     * No public method here uses this set.
     */
    private static DisplayImageOptions noMemoryCacheOptions = new DisplayImageOptions.Builder()
            .b(false).c(true).d(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .bitmapConfig(Bitmap.Config.RGB_565).a(true)
            .displayer(new com.nostra13.universalimageloader.core.b.b(20))
            .displayer(new com.nostra13.universalimageloader.core.b.c()).build();
    ;

    public static void displayImageNoCache(ImageView imageView, String uri) {
        ImageLoader.getInstance().displayImage(uri, imageView, noCacheOptions);
    }

    public static void displayImageWithListener(ImageView imageView, String uri, ImageLoadingListener listener) {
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

}
