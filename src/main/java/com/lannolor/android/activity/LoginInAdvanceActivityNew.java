/*
 * First login step: checks the entered phone number, then asks the user manager whether that
 * number should log in or register. It then opens either the password screen or the registration
 * screen, passing on the mobile, the show name and the source fields. The next screen is started
 * with request code 1. When it returns RESULT_OK, this screen also sets RESULT_OK and finishes, so
 * a successful login closes both screens.
 */
package com.lannolor.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannolor.android.R;
import com.lannolor.android.api.PerLogin;
import com.lannolor.android.api.Response;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.help.UIHelper;
import com.lannolor.android.manager.UserManager;
import com.lannolor.android.util.AppUtils;
import com.lannolor.android.util.NumberUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新登录第一个界面 输入手机号
 */

public class LoginInAdvanceActivityNew extends BaseActivity implements View.OnClickListener {
    private EditText mEditPhone;
    private Button mBtnNext;

    private long mSrcId;
    private int mSrcType;

    private TextView btn_agreement;
    private TextView btn_privacy;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_in_advance_new;
    }

    @Override
    public boolean setStatusBarTranslucent() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Defaults are 0 for srcId and 1 for srcType; both are passed on unchanged to the next
        // screen.
        mSrcId = intent.getLongExtra("srcId", 0);
        mSrcType = intent.getIntExtra("srcType", 1);

        RelativeLayout btnBack = (RelativeLayout) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        TextView mTitle = (TextView) findViewById(R.id.tv_title);
        mTitle.setText("登录/注册");
        mTitle.setTextColor(getResources().getColor(R.color.white));
        mTitle.setTextSize(18);

        mEditPhone = (EditText) findViewById(R.id.edit_phone);
        mBtnNext = (Button) findViewById(R.id.btn_confirm);
        mBtnNext.setOnClickListener(this);

        btn_agreement = (TextView) findViewById(R.id.btn_agreement);
        btn_agreement.setOnClickListener(this);
        btn_privacy = (TextView) findViewById(R.id.btn_privacy);
        btn_privacy.setOnClickListener(this);
    }

    /**
     * Acts only when the response succeeds and perLogin is not null; otherwise nothing happens and
     * no message is shown. Type "reg" leads to registration and "login" leads to the password
     * screen.
     */
    private UserManager.OnCheckMobileLoginOrRegisterFinishedListener mOnCheckMobileLoginOrRegisterFinishedListener = new UserManager.OnCheckMobileLoginOrRegisterFinishedListener() {
        @Override
        public void onCheckMobileLoginOrRegisterFinished(Response response, PerLogin perLogin) {
            if (response.isSuccess() && perLogin != null) {
                Intent intent = new Intent();
                if (TextUtils.equals("reg", perLogin.getType())) {
                    intent.setClass(LoginInAdvanceActivityNew.this, RegisterActivityNew.class);
                } else if (TextUtils.equals("login", perLogin.getType())) {
                    intent.setClass(LoginInAdvanceActivityNew.this, LoginActivitySecond.class);

                }
                // The mobile passed on comes from the server response, not from the text the user
                // typed.
                intent.putExtra("mobile", perLogin.getMobile());
                intent.putExtra("showName", perLogin.getShowName());
                intent.putExtra("srcType", mSrcType);
                intent.putExtra("srcId", mSrcId);
                // Request code 1 is the one onActivityResult looks for to finish this screen.
                startActivityForResult(intent, 1);
            }
        }
    };

    private void checkMobileLoginOrRegister(String phone) {
        Map<String, Object> datas = new HashMap<>();
        datas.put("mobile", phone);
        DdApplication.getUserManager().checkMobileLoginOrRegister(datas, mOnCheckMobileLoginOrRegisterFinishedListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_confirm:
                // The empty check runs before the format check, so blank input gets the
                // phone-empty message rather than the invalid-number message.
                String phone = mEditPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    AppUtils.showToast(this, R.string.phone_empty);
                    return;
                }
                boolean validPhone = NumberUtils.PhoneNumValid(phone);
                if (!validPhone) {
                    AppUtils.showToast(this, R.string.phone_number_invalid);
                    return;
                }
                // The request is async; navigation happens later, in
                // mOnCheckMobileLoginOrRegisterFinishedListener.
                checkMobileLoginOrRegister(phone);
                break;
            // The agreement link and the privacy link each open a page in the JS bridge web view.
            case R.id.btn_agreement:
                UIHelper.showJsBridgeWebViewActivity(this, "http://www.lender.example/copy.html");
                break;
            case R.id.btn_privacy:
                UIHelper.showJsBridgeWebViewActivity(this, "http://www.lender.example/copy.html");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Only the result from the screen started with request code 1 finishes this screen.
            if (requestCode == 1) {
                // 登录成功结束登录界面
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        List<View> viewList = new ArrayList<>();
        viewList.add(mEditPhone);
        AppUtils.checkNeedHideSoftInput(this, (int) ev.getX(), (int) ev.getY(), viewList);
        return super.dispatchTouchEvent(ev);
    }
}
