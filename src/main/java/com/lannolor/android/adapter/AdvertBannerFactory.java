/*
 * Supplies the banner carousel with one full-size ImageView per Advert and decides what a tap does
 * from the advert's type string.
 */
package com.lannolor.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.selnoto.lbanners.LMBanners;
import com.selnoto.lbanners.adapter.LBaseAdapter;
import com.lannolor.android.activity.MainActivity;
import com.lannolor.android.api.Advert;
import com.lannolor.android.util.ImageDisplayUtils;
import com.lannolor.android.webview.BaseJsBridgeWebViewActivity;

public class AdvertBannerFactory implements LBaseAdapter<Advert> {
	private Context context;

	public AdvertBannerFactory(Context context) {
		this.context = context;
	}

	@Override
	public View getView(LMBanners banners, final Context context, int position, final Advert advert) {
		// A new view is built on every call; nothing is recycled.
		ImageView banner = new ImageView(context);
		banner.setScaleType(ImageView.ScaleType.FIT_XY);
		ImageDisplayUtils.displayImage(banner, advert.getImageUrl());

		banner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String type = advert.getType();
				// Type "-1" opens linkUrl in the web view, but only when it is non-empty. Type "2"
				// brings MainActivity forward with index 1. Any other type ignores taps.
				if (TextUtils.equals(type, "-1")) {// 外链，打开链接地址
					if (!TextUtils.isEmpty(advert.getLinkUrl())) {
						Intent intent = new Intent(context, BaseJsBridgeWebViewActivity.class);
						intent.putExtra("url", advert.getLinkUrl());
						context.startActivity(intent);
					}
				} else if (TextUtils.equals(type, "2")) {
					Intent intent = new Intent(context, MainActivity.class);
					// CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity in the task,
					// dropping the activities above it, instead of stacking a new one.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("index", 1);
					context.startActivity(intent);
				}
			}
		});

		return banner;
	}
}
