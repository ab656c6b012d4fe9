/*
 * Shares a web link, with a title, a description and a thumbnail image, through the Umeng social
 * library to one of three platforms. Each public entry point returns without sharing when the link
 * URL is empty. Otherwise it passes its SHARE_MEDIA constant to initShare, which builds a UMWeb
 * and launches a ShareAction. All shares report to one static listener, whose onStart sets the
 * system-jump flag in the app preferences.
 */
package com.lannolor.android.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.lannolor.android.api.JsShareInfo;
import com.lannolor.android.base.DdApplication;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareSDK {

    private static Activity mActivity;

    /**
     * Maps to SHARE_MEDIA.QQ; the WEIXIN and WEIXIN_CIRCLE methods below differ only in that
     * constant.
     */
    public static void createQQShare(Activity activity, JsShareInfo mJsShareInfo) {
        if (!TextUtils.isEmpty(mJsShareInfo.getLinkUrl())) {
            initShare(activity, mJsShareInfo, SHARE_MEDIA.QQ);
        }
    }

    public static void createWeixinShare(Activity activity, JsShareInfo mJsShareInfo) {
        if (!TextUtils.isEmpty(mJsShareInfo.getLinkUrl())) {
            initShare(activity, mJsShareInfo, SHARE_MEDIA.WEIXIN);
        }
    }

    public static void createWeixinCircle(Activity activity, JsShareInfo mJsShareInfo) {
        if (!TextUtils.isEmpty(mJsShareInfo.getLinkUrl())) {
            initShare(activity, mJsShareInfo, SHARE_MEDIA.WEIXIN_CIRCLE);
        }
    }

    /**
     * Keeps the activity in a static field and starts the share from it, attaching the image URL
     * as a network thumbnail of the link.
     */
    private static void initShare(Activity activity, JsShareInfo mJsShareInfo, SHARE_MEDIA share_media) {
        mActivity = activity;

        String linkUrl = mJsShareInfo.getLinkUrl();
        String imgUrl = mJsShareInfo.getImgUrl();
        UMImage image = new UMImage(activity, imgUrl);//网络图片
        // QUALITY is the compress style in effect because it is assigned last; the output format
        // is PNG.
        image.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩，默认为大小压缩
        image.compressStyle = UMImage.CompressStyle.QUALITY;//质量压缩
        image.compressFormat = Bitmap.CompressFormat.PNG;//压缩格式设置，分为 PNG 和 JPEG

        UMWeb web = new UMWeb(linkUrl);
        web.setTitle(mJsShareInfo.getTitle());
        web.setThumb(image);
        web.setDescription(mJsShareInfo.getDesc());

        new ShareAction(mActivity).setPlatform(share_media)
                .withMedia(web)
                .setCallback(umShareListener)
                .share();
    }

    /**
     * One listener instance is shared by every share, and it receives the platform in each
     * callback.
     */
    private static UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            // Sets the system-jump flag in the app preferences when any share starts; no callback
            // here clears it.
            DdApplication.getAppPreferences().setSystemJumpClick(true);
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Only the error message is logged, and the failure reaches no caller.
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);

        }
    };
}
