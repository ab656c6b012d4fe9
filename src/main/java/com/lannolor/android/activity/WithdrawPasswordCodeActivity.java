/*
 * Second step of recovering the trade password, where the user types the SMS code. The "card" and
 * "phone" extras are kept so the resend button can call validateFindTransPwd again; the next
 * button sends the typed code through findTransPwd. Both requests show the one shared loading
 * dialog, and each callback dismisses it before acting. A successful resend restarts the button
 * countdown. A successful check opens WithdrawPasswordNewActivity with request code 1, and its
 * RESULT_OK is passed up through onActivityResult.
 */
package com.lannolor.android.activity;

import android.app.Dialog;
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
import com.lannolor.android.api.ApiResult;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.net.MemberApi;
import com.lannolor.android.util.SendVersionCodeUtils;
import com.lannolor.android.util.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Purpose：忘记交易密码－输入验证码
 * WithdrawPasswordFindActivity has checked the ID card ("card") and phone ("phone") and the server
 * has sent a code to the phone. The accepted code opens WithdrawPasswordNewActivity for the new
 * password; its RESULT_OK closes this screen with RESULT_OK.
 */
public class WithdrawPasswordCodeActivity extends BaseActivity implements View.OnClickListener {

    private EditText codeInput;     //验证码
    private Button codeButton;      //重新获取验证码
    /**
     * Extras from the previous screen, reused unchanged as idCardNumber and mobile on every
     * resend.
     */
    private String card;
    private String phone;
    private Dialog loadingDialog;   //加载框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_password_code);

        Intent intent = getIntent();
        card = intent.getStringExtra("card");
        phone = intent.getStringExtra("phone");

        RelativeLayout backButton = (RelativeLayout) this.findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        TextView titleView = (TextView) this.findViewById(R.id.txt_title);
        titleView.setText("忘记交易密码");
        titleView.setTextColor(getResources().getColor(R.color.white));

        TextView phoneText = (TextView) this.findViewById(R.id.txt_mobile);
        phoneText.setText(getString(R.string.withdraw_code_sent, phone));
        codeInput = (EditText) this.findViewById(R.id.edit_code);
        codeButton = (Button) this.findViewById(R.id.txt_code);
        codeButton.setOnClickListener(this);
        this.findViewById(R.id.btn_next).setOnClickListener(this);

        // Created once and shared by both requests; onDestroy dismisses it so it does not outlive
        // the screen.
        loadingDialog = UiUtils.showLoadingDialog(this);

        // 上一页已发送验证码: 开始倒计时
        SendVersionCodeUtils.check(7, false);
        SendVersionCodeUtils.startCountdown(codeButton);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.txt_code: // 重新发送验证码
                // A resend carries only the ID card number and mobile, the same pair the previous
                // screen checked.
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("idCardNumber", card);
                params.put("mobile", phone);
                loadingDialog.show();
                DdApplication.getMemberApi().validateFindTransPwd(params, sendCodeCallback);
                break;
            case R.id.btn_next:
                String code = codeInput.getText().toString().trim();
                // Blank or whitespace-only input is refused locally with a toast, and no request
                // is sent.
                if (TextUtils.isEmpty(code)) {
                    UiUtils.showToast(this, R.string.verify_code_empty);
                } else {
                    Map<String, Object> map = new HashMap<String, Object>();
                    // The check sends only the code; card and phone are not repeated in this
                    // request.
                    map.put("checkCode", code);
                    loadingDialog.show();
                    DdApplication.getMemberApi().findTransPwd(map, checkCodeCallback);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs when the resend request answers. On success it moves focus back to the code box and
     * restarts the countdown the same way onCreate does, then toasts the code text of the result.
     * On failure it hands the result to UiUtils.showApiError.
     */
    private MemberApi.FindTransPwdValidateCallback sendCodeCallback = new MemberApi.FindTransPwdValidateCallback() {
        @Override
        public void onResult(ApiResult result) {
            loadingDialog.dismiss();
            if (result.isSuccess()) {
                codeInput.requestFocus();
                SendVersionCodeUtils.check(7, false);
                SendVersionCodeUtils.startCountdown(codeButton);
                UiUtils.showToast(WithdrawPasswordCodeActivity.this, result.getCode());
            } else {
                UiUtils.showApiError(WithdrawPasswordCodeActivity.this, result);
            }
        }
    };

    /**
     * Runs when the code check answers. The new screen gets type "find", which it forwards to the
     * server. Request code 1 ties its result to onActivityResult below.
     */
    private MemberApi.FindTransPwdCallback checkCodeCallback = new MemberApi.FindTransPwdCallback() {
        @Override
        public void onResult(ApiResult result, String idCardNo) {
            loadingDialog.dismiss();
            if (result.isSuccess()) {
                Intent intent = new Intent(WithdrawPasswordCodeActivity.this, WithdrawPasswordNewActivity.class);
                intent.putExtra("type", "find");
                startActivityForResult(intent, 1);
            } else {
                UiUtils.showApiError(WithdrawPasswordCodeActivity.this, result);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 新密码设置成功: 关闭本页并通知上一页
        if (resultCode == RESULT_OK && requestCode == 1) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Each touch first asks UiUtils to hide the soft keyboard when it falls outside the code box,
     * then goes through normal dispatch, so clicks still reach their views.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        List<View> views = new ArrayList<View>();
        views.add(codeInput);
        UiUtils.hideKeyboardOnTouchOutside(this, (int) ev.getX(), (int) ev.getY(), views);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        // Dismissed here because a request may still be running when the screen closes.
        loadingDialog.dismiss();
        super.onDestroy();
    }
}
