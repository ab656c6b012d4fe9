/*
 * Shows one bulletin: the title from the intent appears in the header and above the content. Glide
 * downloads the image to a file, which a zoomable subsampling view displays at a scale that fits
 * the screen width. A loading dialog appears before the download and is dismissed when the image
 * is ready or fails. imageCacheFile keeps the downloaded file from the ready callback until
 * onDestroy deletes it, and onPause clears Glide's memory cache.
 */
package com.lannolor.android.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.lannolor.android.R;
import com.lannolor.android.util.AppUtils;

import java.io.File;

public class PatformBulletinContentActivity extends BaseActivity implements View.OnClickListener{

    private String title;
    private String date;
    private String url;

    private TextView mTitle;
    private TextView mContentTitle;
    private SubsamplingScaleImageView mContentImg;
    private Dialog mProgressDialog;
    private File imageCacheFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patform_bulletin_content);

        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        date = intent.getStringExtra("gmtCreate");
        url = intent.getStringExtra("imgPath");

        findViewById(R.id.btn_back).setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.tv_title);
        // The header falls back to a default text when the intent has no title, while the content
        // heading always wraps the title in brackets.
        mTitle.setText(title != null ? title : "平台公告");
        mTitle.setTextColor(getResources().getColor(R.color.white));
        mTitle.setTextSize(18);
        mContentTitle = (TextView) findViewById(R.id.content_title);
        mContentImg = (SubsamplingScaleImageView) findViewById(R.id.content_img);

        mProgressDialog = AppUtils.createLoadingDialog(this);
        mProgressDialog.show();

        mContentTitle.setText("[" + title + "]");

        // downloadOnly gives a file rather than a bitmap, so the subsampling view can decode the
        // image from its path.
        Glide.with(this).load(url).downloadOnly(new SimpleTarget<File>() {
            @Override
            public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                imageCacheFile = resource;
                // The view starts at the computed scale, with its centre set to source point (0,0)
                // and orientation 0.
                float initImageScale = getInitImageScale(resource.getAbsolutePath());
                mContentImg.setImage(ImageSource.uri(resource.getAbsolutePath()),
                        new ImageViewState(initImageScale,new PointF(0,0),0));
                if (mProgressDialog != null ||
                        mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                Toast.makeText(PatformBulletinContentActivity.this, "图片加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Reads only the image bounds (inJustDecodeBounds loads no pixels) and compares them with the
     * screen size minus a 30 dp margin. Every branch gives width / dw. The one unmatched case, dw
     * equal to width with dh no larger than height, keeps 1.0, which is the same value. For
     * example, on a screen 1080 px wide at density 3 the margin is 90 px, so width is 990 and an
     * image 1980 px wide gets scale 0.5.
     */
    public float getInitImageScale(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        float dw = options.outWidth;
        float dh = options.outHeight;/*这里的bitmap是个空*/
        DisplayMetrics dm = getResources().getDisplayMetrics();

        int margin = dip2px(this,30);
        int width = dm.widthPixels - margin;
        int height = dm.heightPixels - margin;
        float scale = 1.0f;
        if (dw > width && dh <= height) {
            scale = width * 1.0f / dw;
        } else {
            if (dw <= width && dh> height) {
                scale = width * 1.0f / dw;
            } else {
                if (dw < width && dh< height) {
                    scale = width * 1.0f / dw;
                } else {
                    if (dw > width && dh > height) {
                        scale = width * 1.0f / dw;
                    }
                }
            }
        }
        return scale;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    /**
     * Converts dp to px, rounding to the nearest pixel: 30 dp at density 2.75 gives 82.5 + 0.5,
     * which truncates to 83.
     */
    private int dip2px(Context context, float dipValue){
        float scale = context.getResources().getDisplayMetrics().density;
        return (int)(dipValue * scale + 0.5f);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Frees Glide's memory cache whenever the screen is paused.
        Glide.get(this).clearMemory();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mProgressDialog != null || mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // Deletes the downloaded file once the screen is destroyed.
        if (imageCacheFile != null) {
            imageCacheFile.delete();
        }
    }
}
