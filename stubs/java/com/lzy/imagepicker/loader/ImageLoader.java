// Small working replacement for ImagePicker (com.lzy.imagepicker), not served by the registry:
// only the members this app calls. How the picker and its callers show an image file (the app
// gives a Glide one).
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

public interface ImageLoader {

    /** Shows the image file at path in imageView; width and height are a size hint, 0 for none. */
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);
}
