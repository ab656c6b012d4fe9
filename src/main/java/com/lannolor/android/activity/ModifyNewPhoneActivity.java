/*
 * Confirms a new phone number with an SMS or voice code, then changes the member's phone. The
 * previous screen supplies the new number plus the old phone's code and its signature. onCreate
 * either resumes a running countdown on the get-code button or requests a code at once.
 * sendCodeListener serves both the get-code button and the voice-code text, and sendCodeCallback
 * starts the countdown through SendVersionCodeUtils. Once exactly six characters are typed, the
 * next button sends everything to MemberApi.changeMobile. On success the phone is saved, RESULT_OK
 * is set and the screen closes.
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
import android.widget.TextView;

import com.lannolor.android.R;
import com.lannolor.android.api.ApiResult;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.net.ApiService;
import com.lannolor.android.net.MemberApi;
import com.lannolor.android.util.SendVersionCodeUtils;
import com.lannolor.android.util.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 输入新手机验证码页面
 * @see BaseActivity
 */
public class ModifyNewPhoneActivity extends BaseActivity {
    /** 页面Handler. */
    private Handler handler;
    /** 倒计时开始时间. */
    private long countDownStart;
    /** 返回按钮. */
    private Button backButton;
    /** 输入验证码编辑框. */
    private EditText codeEdit;
    /** 获取验证码按钮. */
    private Button getCodeButton;
    /** 语音验证码. */
    private TextView voiceCodeText;
    /** 加载框. */
    private Dialog loadingDialog;
    /** 完成按钮. */
    private Button nextButton;
    /** 倒计时任务. */
    private CountDownTask countDownTask;
    /** 新手机号. */
    private String mobile;
    /** 原手机验证码. */
    private String oldCode;
    /** 原手机验证码签名. */
    private String oldCodeSign;

    /** 返回点击事件. */
    protected View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };

    /**
     * 设置完成按钮状态
     * @param enable 是否可以点击完成按钮
     */
    protected void setNextEnabled(boolean enable) {
        // Clickability is toggled with the background, so confirmClickListener is not reached
        // while the code is incomplete.
        if (enable) {
            nextButton.setBackgroundResource(R.drawable.btn_red_solid_noradius_bg);
            nextButton.setClickable(true);
        } else {
            nextButton.setBackgroundResource(R.drawable.button_disabled_noradius);
            nextButton.setClickable(false);
        }
    }

    /** 输入验证码编辑框回调函数. */
    private TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Enables next only when the trimmed length is exactly six. "12345" and "1234567" both
            // leave it disabled, while " 123456 " enables it.
            if (6 == s.toString().trim().length()) {
                setNextEnabled(true);
            } else {
                setNextEnabled(false);
            }
        }
    };

    /** 获取验证码监听. */
    private View.OnClickListener sendCodeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Map<String, Object> params = new HashMap<String, Object>();
            // verifyType is sent as a fixed value for this flow, and the code goes to the new
            // number taken from the start intent.
            params.put("verifyType", "032");
            params.put("mobile", mobile);
            // 语音验证码标记
            if (v.getId() == R.id.txt_voice_code) {
                // Both views share this listener. Only a tap on the voice-code text adds sendType
                // 1; the get-code button sends without it.
                params.put("sendType", 1);
            }
            // sendCodeCallback dismisses this dialog on both success and failure.
            loadingDialog.show();
            DdApplication.getApiService().sendVerifyCode(params, sendCodeCallback);
        }
    };
    /** 获取验证码回调. */
    protected ApiService.VerifyCodeCallback sendCodeCallback = new ApiService.VerifyCodeCallback() {
        @Override
        public void onResult(ApiResult result) {
            // On success the get-code button is disabled before the countdown starts, so tapping
            // it cannot send a second request meanwhile.
            if (result.isSuccess()) {
                // 禁用获取验证码按钮
                getCodeButton.setEnabled(false);
                // 获取输入框焦点
                codeEdit.requestFocus();
                // Called here with 1 and false after a successful send, while onCreate calls it
                // with 1 and true to decide whether a countdown is still running.
                SendVersionCodeUtils.check(1, false);
                // 倒计时
                SendVersionCodeUtils.startCountdown(getCodeButton);
                // 提示信息
                UiUtils.showToast(ModifyNewPhoneActivity.this, result.getCode());
            } else {
                // 提示服务器返回信息
                UiUtils.showApiError(ModifyNewPhoneActivity.this, result);
            }
            loadingDialog.dismiss();
        }
    };

    /** 下一步 点击事件. */
    private View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            /** 输入验证码 */
            String code = codeEdit.getText().toString().trim();
            // An empty or all-space code stops here with a toast and sends nothing.
            if (TextUtils.isEmpty(code)) {
                UiUtils.showToast(ModifyNewPhoneActivity.this, R.string.verify_code_empty);
                return;
            }
            // Sends the old phone's code and signature from the start intent, together with the
            // new number and the code just typed.
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("oldCode", oldCode);
            params.put("oldCodeSign", oldCodeSign);
            params.put("newMobile", mobile);
            params.put("authCode", code);
            loadingDialog.show();
            DdApplication.getMemberApi().changeMobile(params, verifyCallback);
        }
    };

    /** 修改手机接口回调函数. */
    private MemberApi.ChangeMobileCallback verifyCallback = new MemberApi.ChangeMobileCallback() {
        @Override
        public void onResult(ApiResult result) {
            if (result.isSuccess()) {
                // On success the new number replaces the stored phone and RESULT_OK tells the
                // caller the change went through. The loading dialog is left showing for onDestroy
                // to dismiss.
                DdApplication.getAppPreferences().setPhone(mobile);
                UiUtils.showToast(ModifyNewPhoneActivity.this, result.getCode());
                setResult(RESULT_OK);
                finish();
            } else {
                // 提示服务器返回信息
                UiUtils.showApiError(ModifyNewPhoneActivity.this, result);
                loadingDialog.dismiss();
            }
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 点击输入框外区域，隐藏键盘
        List<View> exceptions = new ArrayList<View>();
        // The code box is exempt from hiding the keyboard; super is always called, so the touch
        // still reaches its target.
        exceptions.add(codeEdit);
        UiUtils.hideKeyboardOnTouchOutside(this, (int) ev.getX(), (int) ev.getY(), exceptions);

        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_modify_new_phone_new);

        // 从上一页面注入数据
        Intent intent = getIntent();
        // 新手机
        mobile = intent.getStringExtra("mobile");
        // 原手机验证码
        oldCode = intent.getStringExtra("oldCode");
        // 原手机验证码签名
        oldCodeSign = intent.getStringExtra("oldCodeSign");

        // 页面返回按钮
        backButton = (Button) findViewById(R.id.btn_back);
        backButton.setOnClickListener(backClickListener);

        // 提示语
        TextView mobileText = (TextView) findViewById(R.id.txt_mobile);
        // mobile is the new number: it is where codes are sent, the number shown here, and the
        // newMobile value in changeMobile.
        mobileText.setText(getString(R.string.input_phonenum_verify_code, mobile));

        // 输入验证回调函数
        codeEdit = (EditText) findViewById(R.id.edit_code);
        codeEdit.addTextChangedListener(codeWatcher);

        // 获取验证码
        getCodeButton = (Button) findViewById(R.id.txt_code);
        getCodeButton.setOnClickListener(sendCodeListener);
        // 获取语音验证码
        voiceCodeText = (TextView) findViewById(R.id.txt_voice_code);
        voiceCodeText.setOnClickListener(sendCodeListener);

        // 完成按钮
        nextButton = (Button) findViewById(R.id.btn_next);
        nextButton.setOnClickListener(confirmClickListener);
        // Starts disabled because the code box starts empty.
        setNextEnabled(false);

        // 初始化Handler、倒计时任务和加载框
        handler = new Handler();
        // These must exist before the countdown branch below, because performClick there shows
        // loadingDialog and onDestroy uses the handler and task.
        countDownTask = new CountDownTask();
        loadingDialog = UiUtils.showLoadingDialog(this);

        // 启动倒计时
        if (SendVersionCodeUtils.check(1, true)) {
            SendVersionCodeUtils.startCountdown(getCodeButton);
        } else {
            getCodeButton.performClick();
        }
    }

    /**
     * Removes any pending CountDownTask so it cannot update the button after the activity is
     * destroyed, then dismisses the loading dialog, which the success path of changeMobile leaves
     * open.
     */
    @Override
    protected void onDestroy() {
        // 结束倒计时任务
        handler.removeCallbacks(countDownTask);
        loadingDialog.dismiss();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /** 倒计时任务. */
    protected class CountDownTask implements Runnable {
        @Override
        public void run() {
            // 距倒计时开始经过的时间
            long now = System.currentTimeMillis();
            // Milliseconds elapsed since countDownStart, which is the start of the 60-second
            // window.
            long passed = now - countDownStart;

            // 60秒倒计时
            if (passed < 60 * 1000) {
                getCodeButton.setEnabled(false);
                // Whole seconds are rounded down before subtracting. A passed value of 12,345 ms
                // gives 12, so 48 is shown; at 59,999 ms it shows 1.
                int secondsLeft = 60 - (int) (passed / 1000);
                getCodeButton.setTextColor(getResources().getColor(R.color.gray));
                getCodeButton.setText(getString(R.string.count_down, secondsLeft));
                // 1秒钟后再次执行
                handler.postDelayed(this, 1 * 1000);
            } else {
                // Inside the window the task reposts itself every second. Past 60 seconds it
                // restores the button's colour, text and enabled state and does not repost, which
                // ends the loop.
                getCodeButton.setTextColor(getResources().getColor(R.color.main_red));
                getCodeButton.setEnabled(true);
                getCodeButton.setText(R.string.get_verify_code);
            }

        }
    }
}
