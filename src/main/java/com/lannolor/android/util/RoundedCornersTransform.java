/*
 * A Glide bitmap transformation that redraws a bitmap with rounded corners, using a radius fixed
 * at construction. transform passes each bitmap to roundBitmap, which paints the source through a
 * shader into an ARGB_8888 bitmap of the same size. getId makes the radius part of the
 * transformation's cache identity.
 */
package com.lannolor.android.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 圆角.
 */

public class RoundedCornersTransform extends BitmapTransformation {
    /**
     * The radius belongs to each instance, and getId below reflects that instance's value.
     */
    private float radius = 0f;

    public RoundedCornersTransform(Context context, int dp) {
        super(context);
        // Converts dp to pixels with the system display density; for example, 5 dp at density 3.0
        // gives a radius of 15 px.
        this.radius = Resources.getSystem().getDisplayMetrics().density * dp;
    }

    private Bitmap roundBitmap(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        // Reuses a pooled bitmap of the same size when one is available. ARGB_8888 keeps an alpha
        // channel, so the corners outside the rounded shape can stay transparent.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(),
                    source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // CLAMP tiling with a rectangle the size of the source maps the source pixel for pixel,
        // and drawRoundRect paints only the rounded area.
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are not used, so the result keeps the source's size.
        return roundBitmap(pool, toTransform);
    }

    @Override
    public String getId() {
        // A 15 px radius, for example, gives the class name followed by "15". Radii that round to
        // the same integer share an id.
        return getClass().getName() + Math.round(radius);
    }
}
