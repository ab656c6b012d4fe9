// Plain stand-in for the Umeng share SDK (com.umeng.socialize), not served by the registry and not
// rebuilt: only the members this app calls. A share thumbnail given by its image URL.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

    public enum CompressStyle {
        SCALE, QUALITY
    }

    public CompressStyle compressStyle = CompressStyle.SCALE;
    public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;

    private final String imageUrl;

    public UMImage(Context context, String imageUrl) {
        // The context is ignored and no image is loaded; only the URL is kept.
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
