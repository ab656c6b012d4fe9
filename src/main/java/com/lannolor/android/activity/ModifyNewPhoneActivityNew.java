/*
 * Second step of changing the account's phone number: it sends a verification code to the new
 * number, by text or voice, and submits that code with the old code and signature passed in from
 * the previous screen. onCreate reads the intent extras and wires the views. It then either
 * resumes an existing countdown or sends a code at once by clicking the get-code button itself.
 * Typing enables Next once the code has 6 characters. A successful change saves the number
 * locally, returns RESULT_OK and closes the screen a second later.
 */
package com.lannolor.android.activity;

import android.app.Activity;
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
import android.widget.TextView;

import com.lannolor.android.R;
import com.lannolor.android.api.ApiResult;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.net.MemberApi;
import com.lannolor.android.net.ApiService.VerifyCodeCallback;
import com.lannolor.android.util.SendVersionCodeUtils;
import com.lannolor.android.util.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 修改手机号第二步(新)
 */
public class ModifyNewPhoneActivityNew extends BaseActivity {

    private Button backButton;
    // 下一步
    private Button nextButton;
    // 获取验证码
    private Button getCodeButton;
    // 验证码 输入框
    private EditText codeInput;

    //语音验证码
    private TextView voiceCodeText;

    // 手机号
    private String mobilePhone;
    // 消息处理器
    private Handler handler;
    // 验证码倒计时 的任务
    private CountdownRunnable countdownTask;
    // 记录上一次发送验证码的时间
    private long lastSendTime;
    // 加载框
    private Dialog loadingDialog;

    /**
     * Code and signature from the old-number step, read from the intent in onCreate and forwarded
     * unchanged to changeMobile; null if the caller did not supply them.
     */
    private String oldCode;
    private String oldCodeSign;

    // 返回按钮 点击事件
    protected View.OnClickListener backClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };

    // 验证码 监听器
    private TextWatcher codeWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only an exact length of 6 after trimming enables Next, so "12345" or "1234567" keeps
            // it unclickable; whitespace around the code does not count.
            if (6 == s.toString().trim().length()) {
                setNextEnabled(true);
            } else {
                setNextEnabled(false);
            }
        }
    };

    // 获取验证码 点击事件
    private View.OnClickListener sendCodeClickListener = new View.OnClickListener() {

        // 点击
        @Override
        public void onClick(View v) {
            // 参数
            Map<String, Object> params = new HashMap<String, Object>();
            // 类型
            params.put("verifyType", "032");
            // 手机号
            params.put("mobile", mobilePhone);

            //发送类型，1 语音
            if (v.getId() == R.id.txt_voice_code) {
                // Only a click on the voice text adds sendType 1; a click on the get-code button
                // sends no sendType at all.
                params.put("sendType", 1);
            }
            // Shown before the request and dismissed in both branches of sendCodeCallback, so the
            // dialog stays up until the server answers.
            loadingDialog.show();
            // 发送验证码
            DdApplication.getApiService().sendVerifyCode(params, sendCodeCallback);
        }
    };

    // 发送验证码 回调
    protected VerifyCodeCallback sendCodeCallback = new VerifyCodeCallback() {

        @Override
        public void onResult(ApiResult result) {
            // On success the button is disabled and the shared countdown is started on it, so the
            // user cannot request another code until SendVersionCodeUtils re-enables it.
            if (result.isSuccess()) {
                getCodeButton.setEnabled(false);
                codeInput.requestFocus();
                // Calls the same check that onCreate uses, here with false instead of true; its
                // result is ignored.
                SendVersionCodeUtils.check(5, false);
                SendVersionCodeUtils.startCountdown(getCodeButton);
                UiUtils.showToast(ModifyNewPhoneActivityNew.this, result.getCode());
            } else {
                UiUtils.showApiError(ModifyNewPhoneActivityNew.this, result);
            }
            loadingDialog.dismiss();
        }
    };

    // 下一步 点击
    private View.OnClickListener nextClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String code = codeInput.getText().toString().trim();
            // Next is only clickable with 6 characters, but this still guards an empty code, for
            // example when the click arrives by some other path.
            if (TextUtils.isEmpty(code)) {
                UiUtils.showToast(ModifyNewPhoneActivityNew.this, R.string.verify_code_empty);
            } else {
                // 参数
                Map<String, Object> params = new HashMap<String, Object>();
                // changeMobile receives the old-number proof, the new number and the freshly typed
                // code together in one request.
                params.put("oldCode", oldCode);
                params.put("oldCodeSign", oldCodeSign);
                params.put("newMobile", mobilePhone);
                params.put("authCode", code);

                // 请求服务器，修改手机号
                DdApplication.getMemberApi().changeMobile(params, verifyCallback);
            }
        }
    };

    // 修改手机号 回调
    private MemberApi.ChangeMobileCallback verifyCallback = new MemberApi.ChangeMobileCallback() {

        @Override
        public void onResult(ApiResult result) {
            // The local phone is updated only after the server confirms the change, so a failed
            // request leaves the stored number untouched.
            if (result.isSuccess()) {
                //更新本地手机号
                DdApplication.getAppPreferences().setPhone(mobilePhone);
                // Set before the delayed finish, so the calling activity sees RESULT_OK once this
                // screen closes.
                ModifyNewPhoneActivityNew.this.setResult(Activity.RESULT_OK);

                successDialog = showTextDialog(ModifyNewPhoneActivityNew.this,result.getCode());
                successDialog.show();
                // Lets the success message stay visible for 1000 ms; the dialog is dismissed
                // before finish so it does not outlive the activity.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        successDialog.dismiss();
                        finish();
                    }
                }, 1000);

            } else {
                UiUtils.showApiError(ModifyNewPhoneActivityNew.this, result);
            }
        }
    };

    /** 设置 下一步 按钮 的点击是否可用 */
    protected void setNextEnabled(boolean enabled) {
        // Changes clickability and background but not the enabled state, so the button still takes
        // focus and touch feedback while looking disabled.
        if (enabled) {
            nextButton.setBackgroundResource(R.drawable.btn_clickable_change_bg);
            nextButton.setClickable(true);
        } else {
            nextButton.setBackgroundResource(R.drawable.button_disable_radius);
            nextButton.setClickable(false);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        List<View> exceptViews = new ArrayList<View>();
        exceptViews.add(codeInput);
        // Touches outside the code input hide the keyboard; the event is still passed on normally,
        // so the views under the touch also get it.
        UiUtils.hideKeyboardOnTouchOutside(this, (int) ev.getX(), (int) ev.getY(), exceptViews);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_new_phone_new);

        Intent intent = getIntent();
        // 手机号
        mobilePhone = intent.getStringExtra("mobile");

        oldCode = intent.getStringExtra("oldCode");
        oldCodeSign = intent.getStringExtra("oldCodeSign");

        // 返回
        backButton = (Button) findViewById(R.id.btn_back);
        backButton.setOnClickListener(backClickListener);

        // 输入手机号
        TextView numText = (TextView) findViewById(R.id.txt_mobile);
        numText.setText(getString(R.string.input_phonenum_verify_code, mobilePhone));

        // 验证码 输入框
        codeInput = (EditText) findViewById(R.id.edit_code);
        codeInput.addTextChangedListener(codeWatcher);
        // 发送验证码
        getCodeButton = (Button) findViewById(R.id.txt_code);
        getCodeButton.setOnClickListener(sendCodeClickListener);

        //语音验证码
        voiceCodeText = (TextView) findViewById(R.id.txt_voice_code);
        voiceCodeText.setOnClickListener(sendCodeClickListener);

        // 下一步
        nextButton = (Button) findViewById(R.id.btn_next);
        nextButton.setOnClickListener(nextClickListener);
        // Next starts unclickable, because the watcher only runs once the text changes.
        setNextEnabled(false);

        // 消息处理
        handler = new Handler();
        // 倒计时 任务
        countdownTask = new CountdownRunnable();

        // Created here and reused for every send; it is shown only from the send-code click
        // listener.
        loadingDialog = UiUtils.showLoadingDialog(this);

        //try auto get verify code
        if (SendVersionCodeUtils.check(5, true)) {
            // A countdown that is still running, for example from an earlier visit to this screen,
            // is resumed on the button instead of sending a new code.
            SendVersionCodeUtils.startCountdown(getCodeButton);
        } else {
            // Otherwise the send is triggered through the real click listener, so it follows the
            // same path as a manual tap, loading dialog included.
            getCodeButton.performClick();
        }
    }

    @Override
    protected void onDestroy() {
        // Removes any pending countdown run so it does not fire after the activity is gone, and
        // dismisses the dialog so it does not outlive the activity.
        handler.removeCallbacks(countdownTask);
        loadingDialog.dismiss();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // 倒计时任务
    protected class CountdownRunnable implements Runnable {

        @Override
        public void run() {
            // Time elapsed since lastSendTime; the button stays locked while this is below 60
            // seconds.
            long offset = System.currentTimeMillis() - lastSendTime;
            // 小于 60 秒
            if (offset < 60000) {
                // 不可点击
                getCodeButton.setEnabled(false);
                // 倒计时（秒）
                int sec = 60 - (int) (offset / 1000);
                // 灰色
                getCodeButton.setTextColor(getResources().getColor(R.color.gray));
                getCodeButton.setText(getString(R.string.count_down, sec));

                // Runs again every second; when offset reaches 60000 the else branch re-enables
                // the button and the task stops posting itself. For example, offset 12500 gives
                // sec = 60 - 12 = 48.
                handler.postDelayed(this, 1000);
            } else {
                // 红色
                getCodeButton.setTextColor(getResources().getColor(R.color.main_red));
                // 可以点击
                getCodeButton.setEnabled(true);
                getCodeButton.setText(R.string.get_verify_code);
            }
        }
    }
}
