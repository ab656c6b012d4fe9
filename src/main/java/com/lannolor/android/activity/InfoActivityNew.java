/*
 * Shows the member's profile fields. Only for members at step 1 does the real-name row open the
 * verification screen. memberStep is read from the intent once in onCreate and decides both the
 * row's arrow icon and its click. The profile is fetched again each time the screen resumes and
 * written into the four text views.
 */
package com.lannolor.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannolor.android.R;
import com.lannolor.android.api.ApiResult;
import com.lannolor.android.api.MemberInfo;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.net.MemberApi;
import com.lannolor.android.util.UiUtils;

/**
 * 个人资料: real name, ID card, phone and nickname from MemberApi.fetchMemberInfo. SettingActivityNew
 * passes "memberStep"; at 1 (no real name yet) the real-name row leads to VerifyNameActivityNew.
 */
public class InfoActivityNew extends BaseActivity implements View.OnClickListener {

    private TextView nameText;      //真实姓名
    private TextView idCardText;    //身份证号
    private TextView phoneText;     //手机号
    private TextView nicknameText;  //昵称
    /**
     * Defaults to 0 when the extra is missing, which hides the icon and makes the real-name row do
     * nothing.
     */
    private int memberStep;

    private MemberApi.MemberInfoCallback infoCallback = new MemberApi.MemberInfoCallback() {
        @Override
        public void onResult(ApiResult result, MemberInfo info) {
            if (result.isSuccess()) {
                // An empty or null name shows the not-verified text instead, and an empty nickname
                // shows the not-set text.
                nameText.setText(TextUtils.isEmpty(info.getName()) ? getString(R.string.nonverify) : info.getName());
                idCardText.setText(info.getIdCardNumber());
                phoneText.setText(info.getMobile());
                nicknameText.setText(TextUtils.isEmpty(info.getNick()) ? getString(R.string.operate_not_set) : info.getNick());
            } else {
                // On failure the four fields keep the text they had before.
                UiUtils.showApiError(InfoActivityNew.this, result);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.layout_info_name:
                // 未实名认证时去认证
                if (memberStep == 1) {
                    startActivity(new Intent(this, VerifyNameActivityNew.class));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_new);
        memberStep = getIntent().getIntExtra("memberStep", 0);

        ((RelativeLayout) findViewById(R.id.btn_back)).setOnClickListener(this);
        TextView titleText = (TextView) findViewById(R.id.txt_title);
        titleText.setText(R.string.setting_user_info);
        titleText.setTextColor(getResources().getColor(R.color.white));

        findViewById(R.id.layout_info_name).setOnClickListener(this);
        // The arrow is shown on the same condition that makes the row clickable in onClick.
        findViewById(R.id.icon_info_name).setVisibility(memberStep == 1 ? View.VISIBLE : View.GONE);
        nameText = (TextView) findViewById(R.id.txt_info_name);
        idCardText = (TextView) findViewById(R.id.txt_info_idcard);
        phoneText = (TextView) findViewById(R.id.txt_info_phone);
        nicknameText = (TextView) findViewById(R.id.txt_info_nickname);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching in onResume refreshes the fields on every return to this screen, including from
        // VerifyNameActivityNew; no loading dialog is shown.
        DdApplication.getMemberApi().fetchMemberInfo(infoCallback);
    }
}
