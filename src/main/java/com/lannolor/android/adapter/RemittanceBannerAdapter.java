/*
 * Builds each banner page for an LMBanners carousel as a new center-cropped ImageView showing the
 * item's image. Tapping a page opens a web view activity with the content URL when the jump type
 * is "-1". Any other jump type opens a bulletin content activity, with the title, creation time
 * and image path passed as extras.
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

/**
 * 顶部轮播适配器 图片
 *
 */
public class RemittanceBannerAdapter implements LBaseAdapter<RemittanceContent> {

    /**
     * Stored by the constructor, but getView uses the context passed in by the banner instead.
     */
    private Context mContext;

    public RemittanceBannerAdapter(Context context) {
        mContext = context;
    }

    @Override
    public View getView(LMBanners banners, final Context context, int position, final RemittanceContent remittanceContent) {

        // A fresh ImageView is created on each call; nothing is reused between pages.
        ImageView imageView = new ImageView(context);
        /**图片填充*/
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageDisplayUtils.displayImage(imageView, remittanceContent.getImgPath());

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.equals accepts null, so a null jump type does not match "-1" and opens
                // the bulletin page.
                if (TextUtils.equals(remittanceContent.getJumpType(), "-1")) {
                    //跳转到web页面
                    Intent intent = new Intent(context, BaseJsBridgeWebViewActivity.class);
                    intent.putExtra("url", remittanceContent.getContentUrl());
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context,PatformBulletinContentActivity.class);
                    intent.putExtra("title",remittanceContent.getTitle());
                    intent.putExtra("gmtCreate",remittanceContent.getGmtCreate());
                    intent.putExtra("imgPath",remittanceContent.getImgPath());
                    context.startActivity(intent);
                }
            }
        });

        return imageView;
    }
}
