/*
 * Resolves two file locations: a download directory on shared external storage, created on demand,
 * and a cache directory that falls back to internal storage.
 */
package com.lannolor.android.util;

import android.content.Context;
import android.os.Environment;

import com.lannolor.android.base.DdApplication;

import java.io.File;

/**
 * 存储路径.
 */
public final class StoragePaths {

    /** 应用在外部存储上的根目录, 与头像 (huiding/images) 和协议 (huiding/agreements) 同级. */
    private static final String APP_DIR = "huiding";

    private StoragePaths() {
    }

    /**
     * 更新安装包的下载目录: 外部存储下的 huiding/download/, 不存在时创建.
     */
    public static String getDownloadDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), APP_DIR + File.separator + "download");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The trailing separator lets callers append a file name directly to the returned path.
        return dir.getPath() + File.separator;
    }

    /**
     * 图片裁剪等临时文件的缓存目录: 外部缓存目录, 不可用时为内部缓存目录.
     */
    public static File getCacheDir() {
        Context context = DdApplication.getAppContext();
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir;
    }
}
