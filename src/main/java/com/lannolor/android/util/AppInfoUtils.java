/*
 * Reads facts about the installed app: the version name through UiUtils, the channel from the
 * manifest meta-data through the PackageManager, and the version strings of update packages found
 * in a directory. The methods keep no state of their own. getChannelName takes its context from
 * DdApplication.getAppContext rather than from a parameter.
 */
package com.lannolor.android.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.lannolor.android.base.DdApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 应用信息: 版本名、渠道名、已下载的更新安装包.
 */
public final class AppInfoUtils {

    /** 渠道写在 AndroidManifest 的 meta-data 中 (友盟统计读同一个键). */
    private static final String CHANNEL_KEY = "UMENG_CHANNEL";

    private AppInfoUtils() {
    }

    /**
     * 应用的版本名 (AndroidManifest 的 versionName), 取不到时为空字符串.
     */
    public static String getVersionName() {
        return UiUtils.getAppVersionName();
    }

    /**
     * 渠道名: application 下 meta-data "UMENG_CHANNEL" 的值, 没有配置时为空字符串.
     */
    public static String getChannelName() {
        Context context = DdApplication.getAppContext();
        try {
            // GET_META_DATA is required here, because without that flag info.metaData is not
            // filled in.
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // metaData.get returns an Object, so a channel that the manifest gives as a number
            // still comes back as its string form.
            if (metaData != null && metaData.get(CHANNEL_KEY) != null) {
                return String.valueOf(metaData.get(CHANNEL_KEY));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // When the package is not found, the error is only logged and the method falls through
            // to the empty string.
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 下载目录中已有的更新安装包的版本号. 安装包按 "前缀_版本号.apk" 命名 (如 huiding_2.1.0.apk 得到
     * "2.1.0"); 目录不存在或不可读时返回 null, 没有安装包时返回空列表.
     */
    public static List<String> listUpdateApks(Context context, String dirPath) {
        if (dirPath == null) {
            return null;
        }
        // listFiles gives null when the path is not a directory or cannot be read.
        File[] files = new File(dirPath).listFiles();
        if (files == null) {
            return null;
        }
        // File.compareTo orders by path name as text, so "x_2.10.apk" sorts before "x_2.9.apk".
        Arrays.sort(files);
        List<String> versions = new ArrayList<String>();
        for (File file : files) {
            String name = file.getName();
            int separator = name.indexOf('_');
            // The last test skips names that have nothing between "_" and ".apk". For "x_.apk",
            // separator is 1, the length is 6 and the end is 2, and since 1 + 1 >= 2 the file is
            // skipped. Only the first "_" counts, so "a_b_1.0.apk" gives "b_1.0".
            if (!file.isFile() || !name.endsWith(".apk") || separator < 0
                    || separator + 1 >= name.length() - ".apk".length()) {
                continue;
            }
            // For "app_3.0.apk", separator is 3, the length is 11 and the end is 7, so
            // substring(4, 7) gives "3.0".
            versions.add(name.substring(separator + 1, name.length() - ".apk".length()));
        }
        return versions;
    }
}
