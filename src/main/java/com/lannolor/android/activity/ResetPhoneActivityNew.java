/*
 * Lets the user enter a new phone number and asks the member API whether it is still free before
 * moving on. The next button becomes tappable when the trimmed input is 11 characters long.
 * Tapping it runs local checks and then calls `checkMobileAvailable`. On success it opens
 * `ModifyNewPhoneActivityNew`, passing the number plus the `oldCode` and `oldCodeSign` received
 * from the previous page. When that page returns `RESULT_OK` under request code 1, this page also
 * finishes with `RESULT_OK`, so both close together. The `Handler` and `CountDownTask` share
 * `lastCodeTime` to drive a 60-second countdown on the code button.
 */
package com.lannolor.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.lannolor.android.net.ApiService.VerifyCodeCallback;
import com.lannolor.android.util.PhoneValidator;
import com.lannolor.android.util.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 修改手机号
 */
public class ResetPhoneActivityNew extends BaseActivity implements View.OnClickListener {
    // 输入手机
    private EditText phoneEdit;
    // 输入验证码
    private EditText codeEdit;
    // 获取验证码
    private Button codeButton;
    // 下一步
    private Button nextButton;
    // 标题
    private TextView titleView;
    // 验证码倒计时
    private CountDownTask countDownTask;
    // 验证码发送成功的时间
    private long lastCodeTime;
    /**
     * Created in onCreate and used to post `countDownTask` once a second.
     */
    private Handler handler;
    private Dialog loadingDialog;
    private String oldCode;
    private String oldCodeSign;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_reset_phone_new);

        // 接收从上一页面传来的oldCode、oldCodeSign
        Intent intent = getIntent();
        // Both values are only forwarded to the next page, unchanged.
        oldCode = intent.getStringExtra("oldCode");
        oldCodeSign = intent.getStringExtra("oldCodeSign");

        // 返回按钮
        ((RelativeLayout) findViewById(R.id.btn_back)).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.txt_title);
        // 标题
        titleView.setText("修改手机号");
        titleView.setTextColor(getResources().getColor(R.color.white));

        // 手机输入框
        phoneEdit = (EditText) findViewById(R.id.edit_phone);
        // 输入框文本数据监听
        phoneEdit.addTextChangedListener(phoneWatcher);
        // 验证码输入框
        codeEdit = (EditText) findViewById(R.id.edit_code);

        // 获取验证码
        codeButton = (Button) findViewById(R.id.txt_code);
        codeButton.setOnClickListener(this);
        // 下一步
        nextButton = (Button) findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);

        // 按钮刚开始不可点击
        setNextEnabled(false);

        // 控制验证码过程当中等待60秒后重新获取验证码
        handler = new Handler();
        // A single instance is kept, so each `removeCallbacks` call matches the exact Runnable
        // that was posted.
        countDownTask = new CountDownTask();

        // loading
        loadingDialog = UiUtils.showLoadingDialog(this);
    }

    /**
     * 输入手机号文本监听
     */
    private TextWatcher phoneWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // 只要输入框当中的字符长度为11，按钮就可以点击
            if (11 == s.toString().trim().length()) {
                // The trimmed text length is counted, not digits, so any 11 characters enable the
                // button; the format check in `onClick` rejects non-numbers later.
                setNextEnabled(true);
            } else {
                setNextEnabled(false);
            }
        }
    };

    /**
     * Called with false from onCreate and again by `phoneWatcher` after every edit, so the button
     * state always follows the current input length.
     */
    protected void setNextEnabled(boolean enabled) {
        if (enabled) {
            this.nextButton.setBackgroundResource(R.drawable.btn_clickable_change_bg);
            // Clickability is toggled instead of enabled state, so the button keeps its focus
            // behaviour and only the background marks it as disabled.
            this.nextButton.setClickable(true);
        } else {
            this.nextButton.setBackgroundResource(R.drawable.button_disable_radius);
            this.nextButton.setClickable(false);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The list is rebuilt on every touch event and passed with the touch point to decide
        // whether the keyboard should close.
        List<View> views = new ArrayList<View>();
        // 点击输入框以外的区域时收起键盘
        views.add(phoneEdit);
        views.add(codeEdit);
        // The keyboard hides when a touch lands outside both inputs; the event is still dispatched
        // normally.
        UiUtils.hideKeyboardOnTouchOutside(this, (int) ev.getX(), (int) ev.getY(), views);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 网络请求
     * @param mobile 手机号
     */
    private void requestCode(String mobile) {
        // Only the mobile number is sent in this check; the text in the code field is not part of
        // the request.
        Map<String, Object> values = new HashMap<>();
        values.put("mobile", mobile);
        // The outcome arrives in `checkPhoneCallback`, which decides whether to move to the next
        // page or show the already-registered toast.
        DdApplication.getMemberApi()
                .checkMobileAvailable(values, checkPhoneCallback);
    }

    /**
     * 检查手机号是否已注册的结果处理（未注册则进入下一步）
     */
    private MemberApi.CheckMobileCallback checkPhoneCallback = new MemberApi.CheckMobileCallback() {

        // The number is read from the input again when the result arrives, so the forwarded value
        // is whatever the field holds at that moment.
        @Override
        public void onResult(ApiResult result) {
            // 获取输入的手机号
            String phone = phoneEdit.getText().toString().trim();
            // 请求成功，手机号未注册
            if (result.isSuccess()) {
                // `oldCode` and `oldCodeSign` pass through unchanged, so the next page receives
                // exactly what this one was given.
                Intent intent = new Intent(ResetPhoneActivityNew.this, ModifyNewPhoneActivityNew.class);
                intent.putExtra("mobile", phone);
                intent.putExtra("oldCode", oldCode);
                intent.putExtra("oldCodeSign", oldCodeSign);
                // Request code 1 is matched in onActivityResult to close this page as well once
                // the new number is confirmed.
                ResetPhoneActivityNew.this.startActivityForResult(intent, 1);
            } else {
                // 提示手机已经注册
                UiUtils.showToast(ResetPhoneActivityNew.this, getString(R.string.mobile_already_register, phone));
            }
        }
    };

    /**
     * ModifyNewPhoneActivityNew页面返回结果的回调
     * @param requestCode requestCode是请求码
     * @param resultCode resultCode是结果码
     * @param data 返回的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other result, such as the user backing out, leaves this page open.
        if (resultCode == RESULT_OK && requestCode == 1) {
            // The OK result reaches whichever page started this one, so the whole number-change
            // flow can close in one step.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回按钮
            case R.id.btn_back:
                finish();
                break;
            // 下一步
            case R.id.btn_next:
                // 获取手机输入的内容
                String phone = phoneEdit.getText().toString().trim();
                // 验证码输入框
                String code = codeEdit.getText().toString().trim();

                // 手机号输入框判空
                if (TextUtils.isEmpty(phone)) {
                    // Toast提示手机号不能为空
                    UiUtils.showToast(this, R.string.phone_empty);
                    // Each failed check shows a toast and returns before any request. Only a
                    // non-empty number that passes `PhoneValidator` and is exactly 11 characters
                    // reaches `requestCode`. The length check runs after the validator, so it
                    // still rejects any accepted number of another length.
                    return;
                }
                // 判断手机号输入格式是否正确
                if (!PhoneValidator.isValidPhone(phone)) {
                    // Toast提示手机号格式不正确
                    UiUtils.showToast(this, R.string.phone_number_invalid);
                    return;
                }
                // 判断手机号是否正确，手机号长度不等于11
                if (phone.length() != 11) {
                    // Toast提示手机号不正确
                    UiUtils.showToast(this, R.string.phone_number_invalid);
                    return;
                }
                // 判断步骤都没有出错，进行网络请求
                requestCode(phone);

                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Pending countdown runs are removed so none fire on views of a destroyed activity.
        this.loadingDialog.dismiss();
        this.handler.removeCallbacks(this.countDownTask);
        super.onDestroy();
    }

    /**
     * 控制验证码60秒后再获取
     */
    private class CountDownTask implements Runnable {

        @Override
        public void run() {
            // 当前时间与发送时间差
            long d = System.currentTimeMillis() - lastCodeTime;
            // 60秒之内保持禁用状态，并显示倒数
            if (d < 60 * 1000) {
                codeButton.setEnabled(false);
                // Remaining seconds use integer division. For example, with `d` = 12,300 ms,
                // 12,300 / 1000 = 12, so 60 - 12 = 48 is shown. The task then reposts itself one
                // second later until `d` reaches 60,000.
                int second = 60 - (int) (d / 1000);
                codeButton.setTextColor(getResources().getColor(R.color.gray));
                codeButton.setText(getString(R.string.count_down, second));
                handler.postDelayed(this, 1000);
            } else {
                // Once 60 seconds have passed, the button is restored and the task does not
                // repost, which ends the countdown.
                codeButton.setTextColor(ResetPhoneActivityNew.this.getResources().getColor(R.color.main_red));
                codeButton.setEnabled(true);
                codeButton.setText(R.string.get_verify_code);
            }
        }
    }

    /**
     * 网络请求验证码结果处理
     */
    private VerifyCodeCallback sendCodeCallback = new VerifyCodeCallback() {

        @Override
        public void onResult(ApiResult result) {
            if (result.isSuccess()) {

                // 已发送，改变UI状态
                codeButton.setEnabled(false);
                codeEdit.requestFocus();
                // 记录发送时间
                lastCodeTime = System.currentTimeMillis();
                // Any countdown already scheduled is removed so two countdowns never run at once.
                handler.removeCallbacks(countDownTask);
                handler.postDelayed(countDownTask, 1000);
                UiUtils.showToast(ResetPhoneActivityNew.this, result.getCode());
            } else {
                UiUtils.showApiError(ResetPhoneActivityNew.this, result);
            }
            loadingDialog.dismiss();
        }
    };
}
