/*
 * Builds and shows a new bottom-anchored share sheet on each call. One click handler sends the
 * page to the chosen target through ShareHelper and then closes the sheet.
 */
package com.lannolor.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lannolor.android.R;
import com.lannolor.android.api.ShareInfo;
import com.lannolor.android.share.ShareHelper;

/**
 * 分享对话框: the user picks WeChat, WeChat Moments or QQ and ShareHelper shares the page there.
 */
public class ShareDialog {

    public static void show(final Activity activity, final ShareInfo shareInfo) {
        // A fresh dialog on every call; only the click handler holds it, so it lives until it is
        // dismissed.
        final Dialog dialog = new Dialog(activity, R.style.custom_animation_dialog);
        dialog.setContentView(R.layout.dialog_share);

        // One handler serves all four buttons. The cancel button matches no case, so it only
        // closes the dialog, and each share target is followed by the same dismiss.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.share_wechat:
                        ShareHelper.shareWeixin(activity, shareInfo);
                        break;
                    case R.id.share_wechat_circle:
                        ShareHelper.shareWeixinCircle(activity, shareInfo);
                        break;
                    case R.id.share_qq:
                        ShareHelper.shareQq(activity, shareInfo);
                        break;
                }
                dialog.dismiss();
            }
        };
        dialog.findViewById(R.id.share_wechat).setOnClickListener(listener);
        dialog.findViewById(R.id.share_wechat_circle).setOnClickListener(listener);
        dialog.findViewById(R.id.share_qq).setOnClickListener(listener);
        dialog.findViewById(R.id.share_cancel).setOnClickListener(listener);

        // The window is sized after setContentView so the sheet spans the full width, takes its
        // content's height and sits at the screen bottom.
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        dialog.show();
    }
}
