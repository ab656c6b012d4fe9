/*
 * openCamera and openAlbum start the system camera or gallery with fixed request codes.
 * handleResult, called from the activity's onActivityResult, uses those codes to choose the source
 * URI. scaleInto decodes the image twice, first for its size only and then with a power-of-two
 * sample size, and writes it as JPEG at quality 85. It reports the file only on success. Both
 * files live in StoragePaths.getCacheDir(), so each new photo overwrites the last.
 */
package com.lannolor.android.widget.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.lannolor.android.util.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Takes a photo with the camera or picks one from the gallery. The activity passes its
 * onActivityResult to handleResult, which writes the picture, scaled down to at most MAX_SIDE
 * pixels a side, to crop.jpg in the cache directory and hands that file to the callback.
 */
public class PhotoPicker {

    public static final int REQUEST_CAMERA = 3021;
    public static final int REQUEST_ALBUM = 3022;

    private static final int MAX_SIDE = 1280;

    /**
     * The camera writes here and handleResult reads the same path back, so both calls must resolve
     * the same cache directory.
     */
    private static File cameraFile() {
        return new File(StoragePaths.getCacheDir(), "camera.jpg");
    }

    public static void openCamera(Activity activity) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = cameraFile();
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(activity, "com.lannolor.android.fileprovider", file));
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        }
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public static void openAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, REQUEST_ALBUM);
    }

    /** Does nothing for other request codes, a cancel, or a picture that can't be read. */
    public static void handleResult(int requestCode, int resultCode, Intent data, Activity activity,
                                    PhotoPickerCallback callback) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        Uri source;
        if (requestCode == REQUEST_CAMERA) {
            // The picture is read from the output file given to the camera, not from data.
            source = Uri.fromFile(cameraFile());
        } else if (requestCode == REQUEST_ALBUM && data != null && data.getData() != null) {
            source = data.getData();
        } else {
            return;
        }
        try {
            File picked = new File(StoragePaths.getCacheDir(), "crop.jpg");
            if (scaleInto(activity, source, picked)) {
                callback.onPicked(picked);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static boolean scaleInto(Activity activity, Uri source, File target) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(activity, source, options);
        int sample = 1;
        // Doubles the sample size until the longer side fits; e.g. 4000×3000 gives 4000/2 = 2000,
        // then 4000/4 = 1000 ≤ 1280, so the sample is 4.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = decode(activity, source, options);
        // decodeStream returns null for data it can't read, and handleResult then calls nothing.
        if (bitmap == null) {
            return false;
        }
        FileOutputStream out = new FileOutputStream(target);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        } finally {
            // The stream is closed and the bitmap recycled even if compress throws; the bitmap is
            // not used after this.
            out.close();
            bitmap.recycle();
        }
        return true;
    }

    private static Bitmap decode(Activity activity, Uri source, BitmapFactory.Options options) throws IOException {
        // Opens a fresh stream on each call, because the bounds pass has already consumed the
        // first one.
        InputStream in = activity.getContentResolver().openInputStream(source);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
