/*
 * Asks for the login password of the phone number passed in and checks it with the login request.
 * The screen finishes with RESULT_OK only when the server accepts the password. The confirm
 * listener validates the input and sends the request; the login callback closes the loading dialog
 * and then either ends the screen or shows the error.
 */
package com.lannolor.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lannolor.android.R;
import com.lannolor.android.api.ApiResult;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.net.MemberApi;
import com.lannolor.android.util.UiUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * @描述 忘记手势密码: the member proves who he is with the login password of the phone passed as
 * "mobile" (the server's login check); RESULT_OK lets GestureLockActivity open pattern creation.
 */
public class ForgetGesturePasswordActivity extends BaseActivity {

    /**
     * Read once in onCreate, then shown on screen and sent as the login account.
     */
    private String mobile;
    private EditText passwordEdit;

    private View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The input is trimmed, so a password made only of spaces counts as empty and is not
            // sent.
            String password = passwordEdit.getText().toString().trim();
            if (TextUtils.isEmpty(password)) {
                UiUtils.showToast(ForgetGesturePasswordActivity.this, R.string.gesture_forget_password_empty);
                return;
            }
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("account", mobile);
            params.put("password", password);
            showLoadingDialog();
            DdApplication.getMemberApi().login(params, loginCallback);
        }
    };

    private MemberApi.LoginCallback loginCallback = new MemberApi.LoginCallback() {
        @Override
        public void onResult(ApiResult result, int memberStep) {
            dismissLoadingDialog();
            if (result.isSuccess()) {
                // If the user goes back or the check fails, the result stays RESULT_CANCELED, the
                // Activity default, so the caller does not go on to pattern creation.
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                UiUtils.showApiError(ForgetGesturePasswordActivity.this, result);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_gesture_password);
        mobile = getIntent().getStringExtra("mobile");
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.txt_title)).setText(R.string.gesture_forget_title);
        ((TextView) findViewById(R.id.txt_phone)).setText(mobile);
        passwordEdit = (EditText) findViewById(R.id.edit_password);
        Button confirmButton = (Button) findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(confirmClickListener);
    }
}
