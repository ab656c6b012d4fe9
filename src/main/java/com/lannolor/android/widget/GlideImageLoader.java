package com.lannolor.android.widget;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lzy.imagepicker.loader.ImageLoader;

import java.io.File;

/**
 * The image picker's loader: shows a local image file with Glide, at the given size when one is
 * given.
 */
public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        DrawableRequestBuilder<File> request = Glide.with(activity).load(new File(path))
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        // A size of zero or below on either side leaves sizing to Glide and the view.
        if (width > 0 && height > 0) {
            request = request.override(width, height);
        }
        request.centerCrop().into(imageView);
    }
}
