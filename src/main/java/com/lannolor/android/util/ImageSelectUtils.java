/*
 * Opens the camera or the album through PhotoPicker when the needed runtime permissions are held,
 * and otherwise requests them. Request code 1 (camera) or 2 (album) comes back to the activity's
 * onRequestPermissionsResult. Neither method retries the opening itself, so the caller must call
 * again after a grant.
 */
package com.lannolor.android.util;

import android.Manifest;
import android.app.Activity;
import android.support.v4.app.ActivityCompat;

import com.lannolor.android.widget.photo.PhotoPicker;

import pub.devrel.easypermissions.EasyPermissions;

public class ImageSelectUtils {
    /**
     * 根据 activity权限 打开照相机
     *
     * @param activity
     */
    public static void doTakePhoto(Activity activity) {

        // A null activity does nothing. The camera path needs all three permissions, and lacking
        // any one of them requests all three again.
        if (activity != null) {
            if (EasyPermissions.hasPermissions(activity,
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {
                // 已经申请过权限，做想做的事
                PhotoPicker.openCamera(activity);
            } else {
                // 没有申请过权限，现在去申请
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE}
                        , 1);
            }
        }
    }

    /**
     * 根据 activity权限 打开系统相册
     *
     * @param activity
     */
    public static void getPickPhoto(Activity activity) {

        // Only write-storage is checked and requested here, and the activity is not checked for
        // null.
        if (EasyPermissions.hasPermissions(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PhotoPicker.openAlbum(activity);
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
        }

    }
}
