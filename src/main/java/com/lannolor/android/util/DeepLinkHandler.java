package com.lannolor.android.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * App links (ddjr://...) that a web page opens: the screen of this app that declares the link's
 * scheme and host opens with the link as its data; a link no screen declares is ignored.
 */
public class DeepLinkHandler {

    public static void handle(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage(activity.getPackageName());
        // startActivity throws ActivityNotFoundException when no screen of this package declares
        // the link, so the link is checked first.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }
}
