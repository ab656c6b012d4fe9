/*
 * Provides shared behaviour for screens that request a verification code for a phone number and
 * can show or hide a password. requestVerifyCode sends the request and hands the result to
 * handleSendResult. On success, handleSendResult records lastSendTime and starts CountdownHelper
 * on the handler; the helper re-posts itself each second and re-enables the button once 60 seconds
 * have passed. Subclasses must set handler, sendButton, codeEdit and countDownTask before a
 * request returns, because the callback reads those fields. onDestroy removes any pending
 * countdown and dismisses the inherited dialog.
 */
package com.lannolor.android.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.lannolor.android.R;
import com.lannolor.android.api.ApiResult;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.net.ApiService;
import com.lannolor.android.util.UiUtils;

import java.util.HashMap;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

public class BaseCommonRequestActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Tracks the state togglePasswordVisibility last applied; it starts false, so the first toggle
     * shows the text.
     */
    protected boolean passwordVisible = false;

    protected BaseCommonRequestActivity.CountdownHelper countDownTask;

    /**
     * 倒计时
     */
    protected int remainingSeconds;
    protected long currentTime;
    protected long elapsedTime;
    /**
     * Set only on a successful send; every countdown tick measures its 60-second window from this
     * value, and currentTime and elapsedTime are rewritten on each tick.
     */
    protected long lastSendTime;
    protected Handler handler;
    protected Button sendButton;
    protected EditText codeEdit;

    /**
     * 请求验证码进行的处理
     *
     * @param result       回调的结果
     * @param sendButton   发送按钮
     * @param codeEdit     验证码输入框
     * @param handler      处理类
     * @param countDownRun 倒计时执行的动作
     */
    private void handleSendResult(ApiResult result, View sendButton, View codeEdit, Handler handler, BaseCommonRequestActivity.CountdownHelper countDownRun) {
        if (result.isSuccess()) {
            sendButton.setEnabled(false);
            codeEdit.requestFocus();
            lastSendTime = System.currentTimeMillis();
            // 清除之前的任务
            handler.removeCallbacks(countDownRun);
            // The first tick runs one second after the send; until then the button is only
            // disabled, with its label unchanged.
            handler.postDelayed(countDownRun, 1000);
            UiUtils.showToast(this, result.getCode());
        } else {
            UiUtils.showApiError(this, result);
        }
    }

    public class CountdownHelper implements Runnable {

        Button button;
        EditText editText;

        public CountdownHelper(View button, View editText) {
            this.button = (Button) button;
            this.editText = (EditText) editText;
        }

        @Override
        public void run() {
            currentTime = System.currentTimeMillis();
            elapsedTime = currentTime - lastSendTime;
            // Example: 2500 ms after the send, elapsedTime / 1000 is 2, so the label shows 58; at
            // 59999 ms it shows 1; from 60000 ms the else branch restores the button and stops
            // re-posting.
            if (elapsedTime < 60000) {
                button.setEnabled(false);
                remainingSeconds = 60 - (int) (elapsedTime / 1000);
                button.setTextColor(getResources().getColor(R.color.gray));
                button.setText(getString(R.string.count_down, remainingSeconds));
                // Re-posts on the activity's handler field rather than on one passed in, so that
                // field must stay non-null while the countdown runs.
                handler.postDelayed(this, 1000);
            } else {
                button.setTextColor(getResources().getColor(R.color.main_red));
                button.setEnabled(true);
                button.setText(R.string.get_verify_code);
            }
        }
    }

    protected void togglePasswordVisibility(EditText editText, ImageView imageView) {
        // Hiding restores the text class with the password variation and the first icon; showing
        // sets the visible-password variation and the alternate icon.
        if (passwordVisible) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            imageView.setImageResource(R.mipmap.dl_chakan);
            passwordVisible = false;
        } else {
            editText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            imageView.setImageResource(R.mipmap.dl_chakan_h);
            passwordVisible = true;
        }
    }


    /***
     * 请求验证码 */
    protected void requestVerifyCode(String phone, boolean isRegister) {
        // An empty phone stops here with a toast, and no request is sent.
        if (phone == null || TextUtils.isEmpty(phone)) {
            UiUtils.showToast(this, R.string.phone_empty);
        } else {
            Map<String, Object> params = new HashMap<>();
            // The verifyType value depends only on isRegister.
            if (isRegister) {
                params.put("verifyType", "014");
            } else {
                params.put("verifyType", "001");
            }
            params.put("mobile", phone);
            DdApplication.getApiService().sendVerifyCode(params, new ApiService.VerifyCodeCallback() {
                @Override
                public void onResult(ApiResult result) {
                    // Passes the field values as they are when the response arrives, not when the
                    // request was made.
                    handleSendResult(result, sendButton, codeEdit, handler, countDownTask);
                }
            });
        }
    }

    public BaseCommonRequestActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void onDestroy() {
        super.onDestroy();
        // Removing the callback stops a running countdown from touching the button after the
        // activity is gone.
        if (handler != null) {
            handler.removeCallbacks(countDownTask);
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
    }
}
