/*
 * Static helpers that start other screens from a given activity: the dialer, after the user
 * confirms the call, and the login page.
 */
package com.lannolor.android.navigation;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lannolor.android.activity.LoginActivityNew;
import com.lannolor.android.util.UiUtils;

/**
 * 页面跳转: the screens and system actions a web page asks for through the JS bridge.
 */
public class Navigator {

    /**
     * Asks first (title, number); on confirm the dialer opens with the number, whose dashes are
     * dropped.
     */
    public static void callPhone(final Activity activity, String title, final String phoneNum) {
        UiUtils.showChoseDialog(activity, title, phoneNum, "取消", "呼叫", new UiUtils.OnChoseListener() {
            @Override
            public void onConfirm(View view) {
                // ACTION_DIAL only fills in the dialer and needs no call permission; e.g. 12-34
                // becomes tel:1234.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum.replace("-", "")));
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Opens the login page over the caller, which is back on top once the member has logged in.
     */
    public static void toLogin(Activity activity) {
        // There are no flags and no request code, so the caller stays in the back stack below the
        // login page.
        activity.startActivity(new Intent(activity, LoginActivityNew.class));
    }
}
