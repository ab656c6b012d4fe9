package com.lannolor.android.widget.banner;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads the banner images of the shop with Glide.
 */
public class GlideImageShopLoader implements Banner.ImageLoader {

    @Override
    public void displayImage(Context context, String path, ImageView imageView) {
        // centerCrop matches the page's scale type. The context ties the request to its lifecycle.
        Glide.with(context).load(path).centerCrop().into(imageView);
    }
}
