/*
 * Supplies banner pages for an LMBanners carousel from RemittanceContent items. Each page is a
 * center-cropped ImageView that shows the item's image path and has a click handler; the handler
 * picks the destination from the item's jump type. A jump type of "-1" opens the JS-bridge web
 * view on the content URL, and any other value opens the bulletin content screen with the title,
 * creation time and image path as extras.
 */
package com.lannolor.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.selnoto.lbanners.LMBanners;
import com.selnoto.lbanners.adapter.LBaseAdapter;
import com.lannolor.android.activity.PatformBulletinContentActivity;
import com.lannolor.android.api.RemittanceContent;
import com.lannolor.android.util.ImageDisplayUtils;
import com.lannolor.android.webview.BaseJsBridgeWebViewActivity;

public class BannerFactory implements LBaseAdapter<RemittanceContent> {

    private Context context ;

    public BannerFactory(Context context) {
        this.context = context;
    }

    /**
     * Builds a fresh ImageView on each call, and the click handler closes over the item and the
     * context passed to this method.
     */
    @Override
    public View getView(LMBanners LMBanner, final Context context, final int position, final RemittanceContent item) {
        ImageView i = new ImageView(context);
        i.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageDisplayUtils.displayImageWithPlaceholder(i, item.getImgPath());
        i.setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // TextUtils.equals treats a null jump type as unequal to "-1", so a null
                        // jump type takes the bulletin branch.
                        if (TextUtils.equals(item.getJumpType(),"-1")){     //   外部链接

                            Intent intent = new Intent(context, BaseJsBridgeWebViewActivity.class);
                            intent.putExtra("url",item.getContentUrl());
                            context.startActivity(intent);
                        }else {
                            Intent intent = new Intent(context, PatformBulletinContentActivity.class);
                            intent.putExtra("title",item.getTitle());
                            intent.putExtra("gmtCreate",item.getGmtCreate());
                            intent.putExtra("imgPath",item.getImgPath());
                            context.startActivity(intent);
                        }
                    }
                }
        );
        return i;
    }

}
