/*
 * Provides the first step of recovering a forgotten transaction password by collecting the real
 * name, ID card number and mobile number. It checks these fields locally and then sends the ID
 * card and mobile to the server through validateFindTransPwd. On success, findCallback starts
 * WithdrawPasswordCodeActivity with request code 2. When that screen returns RESULT_OK,
 * onActivityResult passes RESULT_OK back and closes this screen too.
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
import com.lannolor.android.util.FormValidator;
import com.lannolor.android.util.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Purpose：忘记交易密码
 */
public class WithdrawPasswordFindActivity extends BaseActivity implements View.OnClickListener {

    private EditText realNameInput;  //真实姓名
    private EditText idCardInput;    //身份证号
    private EditText phoneInput;     //手机号
    private Button nextButton;
    private TextView titleView;     //页面标题
    private Dialog loadingDialog;   //加载框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_password_find);

        RelativeLayout backButton = (RelativeLayout) this.findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);

        titleView = (TextView) this.findViewById(R.id.txt_title);
        titleView.setText("忘记交易密码");
        titleView.setTextColor(getResources().getColor(R.color.white));

        //用户真实姓名
        realNameInput = (EditText) this.findViewById(R.id.edit_user_name);
        //身份证号
        idCardInput = (EditText) this.findViewById(R.id.edit_card);
        //手机号码
        phoneInput = (EditText) this.findViewById(R.id.edit_phone);
        //下一步按钮
        nextButton = (Button) this.findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);

        // Created once here; it is shown before the validation request and dismissed in
        // findCallback after either outcome, with onDestroy dismissing it as well.
        loadingDialog = UiUtils.showLoadingDialog(this);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.btn_back:
                finish();
                break;

            /** 跳转到验证码页面 */
            case R.id.btn_next:
                validateAndSubmit();
                break;

            default:
                break;
        }
    }

    /**
     * Checks run in a fixed order, and each failure shows a toast and returns, so the user sees
     * only the first problem found. The order is: name present, name passes isChineseName, card
     * present, phone present, and phone passes isMobileNumber.
     */
    private void validateAndSubmit() {
        //真实姓名
        String realName = realNameInput.getText().toString().trim();
        //身份证号
        String card = idCardInput.getText().toString().trim();
        //电话号码
        String phone = phoneInput.getText().toString().trim();

        if (TextUtils.isEmpty(realName)) {
            UiUtils.showToast(WithdrawPasswordFindActivity.this, "真实姓名不能为空");
            return;
        }
        // This check runs only after the empty check, so an empty name gets the "cannot be empty"
        // message rather than the format message.
        if (!FormValidator.isChineseName(realName)) {
            UiUtils.showToast(WithdrawPasswordFindActivity.this, R.string.check_name_correct);
            return;
        }

        // The ID card is only checked for being non-empty on the client. Any format check is left
        // to the server's validateFindTransPwd response.
        if (TextUtils.isEmpty(card)) {
            UiUtils.showToast(WithdrawPasswordFindActivity.this, "身份证号码不能为空");
            return;
        }

        if (TextUtils.isEmpty(phone)) {
            UiUtils.showToast(WithdrawPasswordFindActivity.this, "手机号码不能为空");
            return;
        }

        if (!FormValidator.isMobileNumber(phone)) {
            UiUtils.showToast(WithdrawPasswordFindActivity.this, "手机号码格式不正确");
            return;
        }

        // Only the ID card number and mobile number go into the request; the real name is checked
        // on the client but is not sent.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("idCardNumber", card);
        params.put("mobile", phone);
        loadingDialog.show();
        // The call is asynchronous; the result arrives in findCallback, which reads the input
        // fields again instead of reusing the local values from this method.
        DdApplication.getMemberApi().validateFindTransPwd(params, findCallback);
    }

    private MemberApi.FindTransPwdValidateCallback findCallback = new MemberApi.FindTransPwdValidateCallback() {
        @Override
        public void onResult(ApiResult result) {
            if (result.isSuccess()) {
                // The card is upper-cased here before being passed on, while the validation
                // request sent it exactly as typed, so an ID ending in a lowercase letter reaches
                // the next screen in upper case.
                String card = idCardInput.getText().toString().trim().toUpperCase();
                String phone = phoneInput.getText().toString().trim();

                Intent intent = new Intent(WithdrawPasswordFindActivity.this, WithdrawPasswordCodeActivity.class);
                intent.putExtra("card", card);
                intent.putExtra("phone", phone);
                // Request code 2 is what onActivityResult checks to recognise the return from the
                // code screen.
                startActivityForResult(intent, 2);
            }
            else {
                UiUtils.showApiError(WithdrawPasswordFindActivity.this, result);
            }
            // Runs after both branches, so the loading dialog is closed whether validation
            // succeeded or failed.
            loadingDialog.dismiss();
        }
    };

    @Override
    protected void onDestroy() {
        // Dismisses the loading dialog in case the screen is destroyed while a request is still
        // pending.
        loadingDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Builds the list again on every touch and passes the touch point and the ID card and
        // phone fields to hideKeyboardOnTouchOutside; the real-name field is not in the list. The
        // event is then always passed to super, so normal touch handling still takes place.
        List<View> interviewList = new ArrayList<View>();
        interviewList.add(idCardInput);
        interviewList.add(phoneInput);
        UiUtils.hideKeyboardOnTouchOutside(this, (int)ev.getX(), (int)ev.getY(), interviewList);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 第二个页面的请求标识是 startActivityForResult(intent, 2);
     * 若从第二个页面返回成功标识，则关闭第一个页面
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is RESULT_OK, so this screen finishes only when the code screen reports success; on
        // cancel the user stays here and can edit the fields.
        if (resultCode == -1 && requestCode == 2) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
