/*
 * Two stateless helpers for local files. getDirectory makes sure a directory exists. getRealPath
 * turns a Uri into a filesystem path: it reads the path directly for file Uris and asks the
 * ContentResolver for the media DATA column for content Uris.
 */
package com.lannolor.android.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 文件工具.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * 返回该路径的目录, 不存在时先创建 (包括上级目录).
     */
    public static File getDirectory(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Uri 对应的本地文件路径: file:// 直接取路径, content:// 查询媒体库的 DATA 列; 取不到时返回 null.
     */
    public static String getRealPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri without a scheme is taken as a plain path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        // Any other scheme, such as http, gives null.
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return null;
        }
        String path = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            // An empty result leaves path null, and only the first row is read.
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                if (index >= 0) {
                    path = cursor.getString(index);
                }
            }
        } catch (Exception e) {
            // Any failure during the query is only logged, so the caller gets null.
            e.printStackTrace();
        } finally {
            // This runs on success and on failure alike, so the cursor is closed before the method
            // returns.
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }
}
