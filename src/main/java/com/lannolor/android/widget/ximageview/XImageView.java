package com.lannolor.android.widget.ximageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.io.File;

/**
 * Zoomable, pannable image for large pictures (the contract page): a file is decoded in tiles as
 * the user zooms, so it never has to fit in memory at full size.
 */
public class XImageView extends SubsamplingScaleImageView {

    public XImageView(Context context) {
        super(context);
    }

    public XImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A bitmap is already in memory, so it is shown whole rather than decoded in tiles.
     */
    public void setImage(Bitmap bitmap) {
        setImage(ImageSource.bitmap(bitmap));
    }

    public void setImage(File file) {
        setImage(ImageSource.uri(Uri.fromFile(file)));
    }

    /** Decodes the file's tiles in config. */
    public void setImage(File file, Bitmap.Config config) {
        // Set before the image is given, so the decoding of this file uses the config.
        setPreferredBitmapConfig(config);
        setImage(file);
    }
}
