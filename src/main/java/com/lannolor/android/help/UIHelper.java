package com.lannolor.android.help;

import android.content.Context;
import android.content.Intent;

import com.lannolor.android.webview.BaseJsBridgeWebViewActivity;

/**
 * 页面跳转帮助类.
 */
public class UIHelper {

    /**
     * Opens the web page with the JS bridge on url.
     */
    public static void showJsBridgeWebViewActivity(Context context, String url) {
        Intent intent = new Intent(context, BaseJsBridgeWebViewActivity.class);
        // The web activity reads its address from the "url" extra, so keep this key in step with
        // it.
        intent.putExtra("url", url);
        // context should be an Activity. Starting from another Context without
        // FLAG_ACTIVITY_NEW_TASK throws.
        context.startActivity(intent);
    }
}
