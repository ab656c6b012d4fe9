// Plain stand-in for the Umeng share SDK (com.umeng.socialize), not served by the registry and not
// rebuilt: only the members this app calls. Shares go through the system chooser (ShareAction),
// which returns no result, so there is nothing to route back or to release.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** No share activity is started for a result, so no result belongs to a share. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Does nothing here, where Umeng frees its share resources.
     */
    public void release() {
    }
}
