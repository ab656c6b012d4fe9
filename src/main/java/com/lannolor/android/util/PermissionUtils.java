/*
 * Opens the camera or album picker when the needed runtime permissions are already granted.
 * Otherwise it asks for them with request code 1 for the camera or 2 for the album. The picker is
 * not opened after a grant here; the result arrives through the activity's permission-result
 * callback with that code.
 */
package com.lannolor.android.util;

import android.Manifest;
import android.app.Activity;
import android.support.v4.app.ActivityCompat;

import com.lannolor.android.widget.photo.PhotoPicker;

import pub.devrel.easypermissions.EasyPermissions;

public class PermissionUtils {
    /**
     * 请求拍照权限
     */
    public static void requestCameraPermission(Activity activity) {
        // A null activity is ignored, and no request is made.
        if (activity != null) {
            // All three permissions must be granted. If any one is missing, all three are
            // requested together.
            if (EasyPermissions.hasPermissions(activity, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                PhotoPicker.openCamera(activity);
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                },1);
            }
        }
    }

    /**
     * 请求打开相册权限
     */
    public static void requestStoragePermission(Activity activity) {
        // Only write access is checked and requested here. Unlike requestCameraPermission, the
        // activity must not be null.
        if (EasyPermissions.hasPermissions(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PhotoPicker.openAlbum(activity);
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
        }
    }
}
