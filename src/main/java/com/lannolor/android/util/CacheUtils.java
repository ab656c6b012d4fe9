/*
 * Measures and clears the app's internal and external cache directories. getFolderSize sums file
 * lengths recursively, and formatFileSize turns the byte total into a two-decimal string with a
 * unit; getTotalCacheSize combines both. clearAllCache deletes both trees depth-first through
 * deleteDir. The external directory is included only while external storage is mounted.
 */
package com.lannolor.android.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存.
 */

public class CacheUtils {

    //获取指定文件大小
    public static long getFolderSize(File file) {

        long size = 0;
        try {
            // listFiles returns null for a non-directory or unreadable path, and a null file
            // throws here. Either exception is caught below, so the method returns what was summed
            // before it, which is 0 in these cases.
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                // 如果下面还有文件
                if (fileList[i].isDirectory()) {
                    // Recurses into subdirectories; directory entries themselves add no bytes.
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 格式化单位
     */
    public static String formatFileSize(double size) {
        double kiloByte = size / 1024;
        String result;
        // Units step by 1024. Below 1024 bytes the result is the fixed "0K".
        if (kiloByte < 1) {
            result = "0K";
            return result;
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Going through Double.toString keeps the decimal as printed, so half-up rounding to
            // two places works on that value. For example, 1536 bytes is 1.5 kilobytes, shown as
            // "1.50KB", and 5242880 bytes gives "5.00MB".
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            result = result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "KB";
            return result;
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            result = result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "MB";
            return result;
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            result = result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
            return result;
        }
        // Every size from 1024 GB upward is shown in TB, however large.
        BigDecimal result4 = new BigDecimal(teraBytes);
        result = result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                + "TB";
        return result;

    }

    /**
     * 获取总的缓存大小
     */
    public static String getTotalCacheSize(Context context) {
        long cacheSize = getFolderSize(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return formatFileSize(cacheSize);
    }

    //删除指定目录下文件及目录
    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    /**
     * Deletes children first because File.delete removes only empty directories. The first child
     * that cannot be deleted stops the walk and returns false, leaving the rest in place. A null
     * dir counts as success, and a plain file skips the loop and is deleted directly. The cache
     * directory itself is removed as well.
     */
    private static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir == null || dir.delete();
    }

}
