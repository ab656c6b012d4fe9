// Plain stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk), not served by the registry and
// not rebuilt: only the members this app calls. No push service runs here, so none issues an id.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    /** Issued by the push service on registration; no such service reaches this machine. */
    private static String regId;

    /** The registration id, or null while none was issued (the callers then send ""). */
    public static String getRegId(Context context) {
        // Never assigned, so always null here; the SDK's client gives the id once registered.
        return regId;
    }
}
