/*
 * Shows a product contract as an image. onCreate reads the member id and loan id from the intent,
 * then loadAgreement asks FinancialApi to create the contract and passes the returned url to
 * loadImage. loadImage shows the image from Universal Image Loader's disk cache when a file is
 * there and downloads it otherwise. Back and the agree button both just finish the activity.
 */
package com.lannolor.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lannolor.android.R;
import com.lannolor.android.api.ApiResult;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.net.FinancialApi;
import com.lannolor.android.util.UiUtils;
import com.lannolor.android.widget.ximageview.XImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ReadAgreenActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView; // 页面标题
    private XImageView agreementImage; // 合同图片
    private Button agreeButton; // 同意按钮
    private Dialog loadingDialog;

    private long sourceId; // 散标id
    private String accountId; // 用户id

    private void loadAgreement() {
        Map<String, Object> params = new HashMap<String, Object>();
        // accountId must be a decimal number, because Long.parseLong throws NumberFormatException
        // for null or other text. The activity therefore needs the accountId extra.
        params.put("memberId", Long.parseLong(accountId));
        // The id is sent as a string, so sourceId 123 becomes "123". Without a srcId extra it is
        // "0".
        params.put("id", sourceId + "");
        DdApplication.getFinancialApi().createContract(params, new FinancialApi.ContractCallback() {
            @Override
            public void onResult(ApiResult result, String url) {
                if (result.isSuccess()) {
                    loadImage(url);
                } else {
                    // On failure only an error is shown, and the image view stays empty.
                    UiUtils.showApiError(ReadAgreenActivity.this, result);
                }
            }
        });
    }

    private void loadImage(final String url) {
        final ImageLoader imageLoader = ImageLoader.getInstance();
        File file = imageLoader.getDiskCache().get(url);
        // A cached file is decoded as ARGB_8888. Otherwise the image is downloaded.
        if (file == null || !file.exists()) {
            ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
                    // After the download the disk cache is checked again. A cached file is
                    // preferred, and the loaded bitmap is used only when no file exists.
                    File file = imageLoader.getDiskCache().get(url);
                    if (file == null || !file.exists()) {
                        agreementImage.setImage(loadedImage);
                        return;
                    }
                    agreementImage.setImage(file);
                }
            });
        } else {
            agreementImage.setImage(file, Bitmap.Config.ARGB_8888);
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back :
                finish();
                break;
            // Agreeing does the same as going back: both close the screen.
            case R.id.agreen :
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_agreen);

        Intent intent = getIntent();
        // 获取用户id
        accountId = intent.getStringExtra("accountId");
        // 获取散标id
        sourceId = intent.getLongExtra("srcId", 0);
        // 返回
        findViewById(R.id.btn_back).setOnClickListener(this);

        // 标题
        titleView = (TextView) findViewById(R.id.txt_title);
        titleView.setText("产品合同");
        titleView.setTextColor(getResources().getColor(R.color.white));
        agreementImage = (XImageView) findViewById(R.id.agreen_img);

        agreeButton = (Button) findViewById(R.id.agreen);
        agreeButton.setOnClickListener(this);
        loadAgreement();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
