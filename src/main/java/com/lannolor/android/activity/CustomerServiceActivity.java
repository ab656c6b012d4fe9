/*
 * Fetches the company info once, when the screen opens, copies five of its fields into the contact
 * rows, and makes the phone and QQ rows act on the text they show. BaseActivity's loading dialog
 * opens before the request and closes either in the callback or in onDestroy, whichever comes
 * first.
 */
package com.lannolor.android.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lannolor.android.R;
import com.lannolor.android.api.ApiResult;
import com.lannolor.android.api.LabelSet;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.navigation.Navigator;
import com.lannolor.android.net.MemberApi;
import com.lannolor.android.util.UiUtils;

/**
 * 联系客服: the service phone, QQ, hours, e-mail and WeChat account from the server (the same
 * company info AboutActivity fetches). A tap on the phone asks and dials, a tap on QQ opens a chat.
 */
public class CustomerServiceActivity extends BaseActivity implements View.OnClickListener {

    private TextView serviceTelText;
    private TextView serviceQqText;
    private TextView serviceTimeText;
    private TextView serviceEmailText;
    private TextView wechatText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_service);
        findViewById(R.id.btn_back).setOnClickListener(this);
        TextView titleView = (TextView) findViewById(R.id.txt_title);
        titleView.setText("联系客服");
        serviceTelText = (TextView) findViewById(R.id.txt_service_tel);
        serviceQqText = (TextView) findViewById(R.id.txt_service_qq);
        serviceTimeText = (TextView) findViewById(R.id.txt_service_time);
        serviceEmailText = (TextView) findViewById(R.id.txt_service_email);
        wechatText = (TextView) findViewById(R.id.txt_wechat);
        findViewById(R.id.layout_service_tel).setOnClickListener(this);
        findViewById(R.id.layout_service_qq).setOnClickListener(this);

        showLoadingDialog();
        DdApplication.getMemberApi().fetchAbout(new MemberApi.AboutCallback() {
            @Override
            public void onResult(ApiResult result, LabelSet info) {
                if (result.isSuccess()) {
                    // The fields are used under other names: subtitle holds the phone, icon the QQ
                    // number, summary the hours, footer the e-mail and badge the WeChat account.
                    serviceTelText.setText(info.getSubtitle());
                    serviceQqText.setText(info.getIcon());
                    serviceTimeText.setText(info.getSummary());
                    serviceEmailText.setText(info.getFooter());
                    wechatText.setText(info.getBadge());
                } else {
                    UiUtils.showApiError(CustomerServiceActivity.this, result);
                }
                // Dismissed after both branches, so a failed request also closes the dialog.
                dismissLoadingDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.layout_service_tel:
                // The rows stay empty until a successful fetch, so taps made before that, or after
                // a failure, do nothing.
                if (serviceTelText.length() > 0) {
                    Navigator.callPhone(this, "联系客服", serviceTelText.getText().toString());
                }
                break;
            case R.id.layout_service_qq:
                if (serviceQqText.length() > 0) {
                    try {
                        // The QQ number is appended exactly as shown in the row, which is filled
                        // only from the server's icon field.
                        Uri uri = Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + serviceQqText.getText());
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    } catch (ActivityNotFoundException e) {
                        UiUtils.showToast(this, "请先安装QQ");
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the dialog if the screen is left before the response arrives, so the dialog's
        // window is not left attached to a finished activity.
        dismissLoadingDialog();
        super.onDestroy();
    }
}
