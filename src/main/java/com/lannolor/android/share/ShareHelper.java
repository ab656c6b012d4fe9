/*
 * Shares a web link to WeChat, WeChat Moments or QQ through the Umeng social SDK. Each public
 * method checks that the ShareInfo has a non-empty URL and does nothing otherwise. shareTo then
 * builds a web card from the info's URL, title, description and thumbnail image, and starts the
 * share. The Activity of the latest call is kept in a static field. One static listener receives
 * the callbacks of every share; it logs them and, on start, sets an app preference flag.
 */
package com.lannolor.android.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.lannolor.android.api.ShareInfo;
import com.lannolor.android.base.DdApplication;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 分享.
 */

public class ShareHelper {
    /**
     * Overwritten on each shareTo call, so only the Activity of the most recent share is held.
     */
    private static Activity currentActivity;
    private static UMShareListener listener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            Log.d("plat", "platform" + share_media);
            // This is the only callback that does more than log. The flag is set as soon as the
            // platform share starts, whatever its later result.
            DdApplication.getAppPreferences().setSystemJumpClick(true);
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Log.d("plat", "platform" + share_media);

        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {

            if (throwable != null) {
                Log.d("throw", "throw:" + throwable.getMessage());
            }

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Log.d("plat", "platform" + share_media);

        }
    };

    public static void shareWeixin(Activity activity, ShareInfo shareInfo) {
        // A null or empty URL skips the share without any callback or message; the QQ and Moments
        // variants below follow the same rule.
        if (!TextUtils.isEmpty(shareInfo.getUrl())) {
            shareTo(activity, shareInfo, SHARE_MEDIA.WEIXIN);
        }
    }


    public static void shareQq(Activity activity, ShareInfo shareInfo) {
        if (!TextUtils.isEmpty(shareInfo.getUrl())) {
            shareTo(activity, shareInfo, SHARE_MEDIA.QQ);
        }
    }

    public static void shareWeixinCircle(Activity activity, ShareInfo shareInfo) {
        if (!TextUtils.isEmpty(shareInfo.getUrl())) {
            shareTo(activity, shareInfo, SHARE_MEDIA.WEIXIN_CIRCLE);
        }
    }

    private static void shareTo(Activity activity, ShareInfo shareInfo, SHARE_MEDIA platform) {
        currentActivity = activity;
        String shareUrl = shareInfo.getUrl();
        String shareImageUrl = shareInfo.getImageUrl();
        UMImage thumb = new UMImage(activity, shareImageUrl);

        thumb.compressStyle = UMImage.CompressStyle.SCALE;//压缩方式可以是大小，也可以是质量
        // The second assignment replaces the first, so quality compression is the style in effect,
        // and the thumbnail is encoded as PNG.
        thumb.compressStyle = UMImage.CompressStyle.QUALITY;
        thumb.compressFormat = Bitmap.CompressFormat.PNG;

        UMWeb umWeb = new UMWeb(shareUrl);
        umWeb.setTitle(shareInfo.getTitle());
        umWeb.setThumb(thumb);
        umWeb.setDescription(shareInfo.getDescription());
        // Uses the field just set, which here equals the activity argument, and attaches the
        // shared listener.
        new ShareAction(currentActivity).setPlatform(platform)
                .withMedia(umWeb)
                .setCallback(listener).share();
    }
}
