/*
 * Builds each page of an LMBanners carousel as an ImageView that Glide loads from the advert's
 * image URL. A tap opens BaseJsBridgeWebViewActivity with the advert's link under the "url" extra.
 * The tap does nothing when the link is null or empty.
 */
package com.lannolor.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.selnoto.lbanners.LMBanners;
import com.selnoto.lbanners.adapter.LBaseAdapter;
import com.lannolor.android.api.Advert;
import com.lannolor.android.webview.BaseJsBridgeWebViewActivity;

/**
 * 福利页轮播图: one image per advert, loaded from its URL; a tap opens the advert's link in the
 * web view.
 */
public class UrlWelfareAdapter implements LBaseAdapter<Advert> {

    private Context context;

    public UrlWelfareAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getView(LMBanners banners, final Context context, int position, final Advert advert) {
        ImageView banner = new ImageView(context);
        // FIT_XY stretches the image to fill the whole page, ignoring its aspect ratio.
        banner.setScaleType(ImageView.ScaleType.FIT_XY);
        Glide.with(context).load(advert.getImageUrl()).into(banner);
        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // TextUtils.isEmpty covers both null and "", so an advert without a link shows its
                // image but ignores taps.
                if (!TextUtils.isEmpty(advert.getLinkUrl())) {
                    Intent intent = new Intent(context, BaseJsBridgeWebViewActivity.class);
                    intent.putExtra("url", advert.getLinkUrl());
                    context.startActivity(intent);
                }
            }
        });
        return banner;
    }
}
