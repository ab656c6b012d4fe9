/*
 * Reports the type of the active network, or -1 when there is none.
 */
package com.lannolor.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络管理
 *
 */
public class NetworkUtil {

    /**
     * 获取网络类型
     *
     * @param context
     * @return -1：没有网络，否则为 NetworkInfo.getType() 的值
     */
    public static int getNetType(Context context) {
        int netType = -1;
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        if (networkInfo == null) {
            return netType;
        }
        netType = networkInfo.getType();
        return netType;
    }

    /**
     * Any exception from the lookup, such as one from a null context, is swallowed and yields
     * null. getNetType then returns -1, as if the device were offline.
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        NetworkInfo info = null;

        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            info = cm.getActiveNetworkInfo();
        } catch (Exception e) {
        }

        return info;
    }
}
