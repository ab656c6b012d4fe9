/*
 * Loads a picture from the intent's Uri, lets the user pan and pinch it under a fixed square
 * frame, and saves the framed part as a 300-pixel square JPEG. decode samples the picture down on
 * the way in. Once layout gives the frame a size, fitImage sets the shared matrix so the picture
 * covers the frame, and the touch and scale handlers then add their moves and scales to that same
 * matrix. clip inverts the matrix to find the frame's rectangle in bitmap pixels, crops and scales
 * that part, writes the file and finishes with the file's Uri.
 */
package com.lannolor.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.lannolor.android.R;
import com.lannolor.android.util.FileUtils;
import com.lannolor.android.util.UiUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 裁剪头像: shows the picture given as the intent's data (camera file or gallery content) under a
 * square frame; the user moves and pinches it, and "选取" writes the part inside the frame to
 * huiding/images/temp.jpg on external storage, the file SettingActivityNew uploads, and returns
 * its Uri as the result's data.
 */
public class ClipImageActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Power-of-two sampling keeps the longer decoded side at or below this value, which bounds the
     * bitmap's memory.
     */
    private static final int MAX_SIDE = 1280;   // 解码后的最大边长
    private static final int AVATAR_SIDE = 300; // 头像边长

    private ImageView clipImage;
    private View clipFrame;
    private Bitmap bitmap;
    /**
     * Maps bitmap pixels to image-view coordinates. fitImage resets it, drags and pinches add to
     * it, and clip reads its inverse.
     */
    private Matrix matrix = new Matrix();
    /**
     * Stays false until fitImage runs with a laid-out frame. Until then every layout change
     * retries the fit; after that, layout changes leave the user's moves alone.
     */
    private boolean fitted;
    private ScaleGestureDetector scaleDetector;
    private float lastX;
    private float lastY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_image);

        clipImage = (ImageView) findViewById(R.id.img_clip);
        clipFrame = findViewById(R.id.view_clip_frame);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);

        bitmap = decode(getIntent().getData());
        if (bitmap == null) {
            UiUtils.showToast(this, R.string.clip_image_unreadable);
            finish();
            return;
        }
        clipImage.setImageBitmap(bitmap);
        clipImage.setOnTouchListener(this);
        // The frame has no size yet in onCreate, so the first fit waits for a layout pass.
        clipImage.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (!fitted) {
                    fitImage();
                }
            }
        });
        scaleDetector = new ScaleGestureDetector(this, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scaling about the pinch focus keeps the point between the fingers fixed on
                // screen.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                        detector.getFocusX(), detector.getFocusY());
                clipImage.setImageMatrix(matrix);
                return true;
            }
        });
    }

    /**
     * The picture, scaled down so its longer side is at most MAX_SIDE; null when it can't be read.
     */
    private Bitmap decode(Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the size into outWidth and outHeight, without allocating
            // pixels.
            options.inJustDecodeBounds = true;
            decodeStream(uri, options);
            options.inSampleSize = 1;
            // Example: for a 4000x3000 picture, 4000/1 and 4000/2 are above 1280 and 4000/4 = 1000
            // is not, so the picture decodes at 1000x750.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            return decodeStream(uri, options);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Opens a fresh stream for each pass because the bounds pass consumes the first one. A
     * FileNotFoundException from openInputStream is an IOException and reaches decode's catch.
     */
    private Bitmap decodeStream(Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream in = getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    /** The frame's square in the image view's coordinates. */
    private RectF frameRect() {
        // Subtracting the two views' positions moves the frame into the image view's coordinates;
        // this holds when both views share a parent.
        float left = clipFrame.getLeft() - clipImage.getLeft();
        float top = clipFrame.getTop() - clipImage.getTop();
        return new RectF(left, top, left + clipFrame.getWidth(), top + clipFrame.getHeight());
    }

    /** Scales the picture to cover the frame and centres it there. */
    private void fitImage() {
        RectF frame = frameRect();
        // Before layout the frame is 0 wide. Returning here leaves fitted false, so the next
        // layout change tries again.
        if (frame.width() <= 0) {
            return;
        }
        // The larger ratio makes the picture cover the frame in both directions. A 1000x500
        // picture under a 600x600 frame takes max(0.6, 1.2) = 1.2 and becomes 1200x600.
        float scale = Math.max(frame.width() / bitmap.getWidth(), frame.height() / bitmap.getHeight());
        matrix.setScale(scale, scale);
        // Centres the scaled picture on the frame. In that example the picture's left edge moves
        // to the frame's centre minus 600.
        matrix.postTranslate(frame.centerX() - bitmap.getWidth() * scale / 2,
                frame.centerY() - bitmap.getHeight() * scale / 2);
        clipImage.setImageMatrix(matrix);
        fitted = true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector sees every event, the second finger's included, so pinching works alongside
        // dragging.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // 单指拖动
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    // Drags only with one finger and no pinch in progress, so a pinch does not
                    // also move the picture.
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    clipImage.setImageMatrix(matrix);
                }
                // Updated on every move, including skipped ones, so the first one-finger move
                // after a pinch does not jump.
                lastX = event.getX();
                lastY = event.getY();
                break;
            default:
                break;
        }
        // Consuming ACTION_DOWN is what makes the view deliver the following move events here.
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.btn_confirm:
                clip();
                break;
            default:
                break;
        }
    }

    /** Writes the part of the picture inside the frame and returns it to the caller. */
    private void clip() {
        // Confirming before the first layout still crops against a fitted picture.
        if (!fitted) {
            fitImage();
        }
        RectF area = frameRect();
        Matrix inverse = new Matrix();
        // The inverse takes the frame from view coordinates back to bitmap pixels. With scale 1.2
        // and offset (-300, 0), a frame of (0,0)-(600,600) becomes (250,0)-(750,500).
        matrix.invert(inverse);
        inverse.mapRect(area);
        // Clips the area to the bitmap. If the picture has been dragged wholly outside the frame
        // there is no overlap, and nothing is written.
        if (!area.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            UiUtils.showToast(this, R.string.clip_image_outside);
            return;
        }
        // Truncating can leave a width or height of 0, which createBitmap rejects, so each side is
        // kept at least 1 pixel.
        Bitmap clipped = Bitmap.createBitmap(bitmap, (int) area.left, (int) area.top,
                Math.max(1, (int) area.width()), Math.max(1, (int) area.height()));
        // The crop is stretched to 300x300 whatever its size; the 500x500 area above is scaled
        // down to 300x300.
        Bitmap avatar = Bitmap.createScaledBitmap(clipped, AVATAR_SIDE, AVATAR_SIDE, true);
        // Each confirm overwrites the same temp.jpg.
        File out = new File(FileUtils.getDirectory(Environment.getExternalStorageDirectory().getPath() + "/huiding/images/"), "temp.jpg");
        try {
            FileOutputStream stream = new FileOutputStream(out);
            try {
                avatar.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            } finally {
                stream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            UiUtils.showToast(this, R.string.clip_image_unreadable);
            return;
        }
        Intent data = new Intent();
        data.setData(Uri.fromFile(out));
        setResult(RESULT_OK, data);
        finish();
    }
}
