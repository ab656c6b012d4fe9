/*
 * Signs a user in with a password for a phone number handed over by the previous screen. onCreate
 * reads the start extras, fills the welcome text and wires the listeners. The confirm button stays
 * disabled until the password watcher sees at least six characters. A tap on confirm shows the
 * loading dialog and sends the account, password and push registration id to MemberApi.login.
 * loginCallback then hides the dialog; on success it records a lock flag and the phone in
 * AppPreferences before passing control to LoginUtils.loginSuccess. The forgot-password link opens
 * the reset screen with the same number.
 */
package com.lannolor.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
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
import com.lannolor.android.net.AppPreferences;
import com.lannolor.android.net.MemberApi;
import com.lannolor.android.util.LoginUtils;
import com.lannolor.android.util.UiUtils;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 输入密码登录
 * @see BaseActivity
 */
public class LoginActivity extends BaseActivity {
    /** 手机号. */
    private String mobile;
    /** 昵称. */
    private String showName;
    /** 用户标识. */
    private String unionId;
    /** 来源类型. */
    private int srcType;
    /** 来源ID. */
    private long srcId;
    /** 欢迎文字. */
    private TextView welcomeText;
    /** 密码编辑框. */
    private EditText passwordEdit;
    /** 完成按钮. */
    private Button confirmButton;
    /** 加载框. */
    private Dialog loadingDialog;
    /** 完成点击事件. */
    private View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The password is trimmed before this check, but the watcher counts untrimmed text.
            // Six spaces therefore enable the button, yet trim to empty here, so the
            // empty-password toast shows and no request is sent.
            String inputPassword = passwordEdit.getText().toString().trim();
            if (TextUtils.isEmpty(inputPassword)) {
                UiUtils.showToast(LoginActivity.this, R.string.password_empty);
                return;
            }

            String regId = MiPushClient.getRegId(LoginActivity.this);
            // Falls back to an empty string, so the regId key is always sent with a string value.
            if (regId == null) regId = "";

            Map<String, Object> params = new HashMap<String, Object>();
            // unionId is sent only when the start intent carried a non-empty value.
            if(!TextUtils.isEmpty(unionId)) {
                params.put("unionId", unionId);
            }
            params.put("account", mobile);
            params.put("password", inputPassword);
            // errorNum and checkCode go out as the same fixed values on every attempt.
            params.put("errorNum", "0");
            params.put("checkCode", "");
            params.put("osType", "android");
            params.put("regId", regId);

            // Both branches of loginCallback dismiss this dialog.
            loadingDialog.show();
            DdApplication.getMemberApi().login(params, loginCallback);
        }
    };
    /** 登陆回调函数. */
    private MemberApi.LoginCallback loginCallback = new MemberApi.LoginCallback() {
        @Override
        public void onResult(ApiResult result, int preTicketLevel) {
            if (result.isSuccess()) {
                MobclickAgent.onEvent(LoginActivity.this, "rp108_1");
                AppPreferences prefs = DdApplication.getAppPreferences();
                // Compares the matching code stored for the current member with the phone used
                // here. An equal value turns that member's open-lock flag on; any other value
                // turns it off.
                String tempId = prefs.getMatchingCode(prefs.getMemberId());
                if (tempId.equals(mobile)) {
                    prefs.setOpenLock(prefs.getMemberId(), true);
                } else {
                    prefs.setOpenLock(prefs.getMemberId(), false);
                }
                DdApplication.getAppPreferences().setPhone(mobile);
                loadingDialog.dismiss();

                // Passes on the server's result code, preTicketLevel from the callback, and the
                // source type and id from the start intent. When those extras were missing, they
                // default to 1 and 0.
                LoginUtils.loginSuccess(LoginActivity.this, result.getCode(),
                    srcType, srcId,preTicketLevel);
            } else {
                UiUtils.showApiError(LoginActivity.this, result);
                loadingDialog.dismiss();
            }
        }
    };
    /** 返回点击事件. */
    private View.OnClickListener backClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };
    /** 忘记密码点击事件. */
    private View.OnClickListener forgotClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 找回密码
            Intent findPwCheckIntent = new Intent(LoginActivity.this, FindPasswordActivityNew.class);
            findPwCheckIntent.putExtra("mobile", mobile);
            startActivity(findPwCheckIntent);
        }
    };

    /**
     * 设置完成按钮状态
     * @param enable 是否可以点击完成按钮
     */
    protected void setConfirmEnabled(boolean enable) {
        // Clickability is toggled along with the look, so confirmClickListener is not reached
        // while the button is disabled.
        if (enable) {
            confirmButton.setBackgroundResource(R.drawable.btn_red_solid_noradius_bg);
            confirmButton.setTextColor(getResources().getColor(R.color.white));
            confirmButton.setClickable(true);
        } else {
            confirmButton.setBackgroundResource(R.drawable.button_disabled_noradius);
            confirmButton.setTextColor(getResources().getColor(R.color.btn_text_disabled));
            confirmButton.setClickable(false);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 点击输入框外区域，隐藏键盘
        List<View> exceptions = new ArrayList<View>();
        // The password box is exempt, so touching it keeps the keyboard up. super is always
        // called, so the touch still reaches its view.
        exceptions.add(passwordEdit);
        UiUtils.hideKeyboardOnTouchOutside(this, (int) ev.getX(), (int) ev.getY(), exceptions);

        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // 注入页面数据
        Intent startIntent = getIntent();
        // 用户标识
        unionId = startIntent.getStringExtra("unionid");
        // 来源ID
        srcId = startIntent.getLongExtra("srcId", 0);
        // 来源类型
        srcType = startIntent.getIntExtra("srcType", 1);
        // 手机号码
        mobile = startIntent.getStringExtra("mobile");
        // 展示用户名
        showName = startIntent.getStringExtra("showName");

        // 返回
        RelativeLayout backButton = (RelativeLayout) findViewById(R.id.btn_back);
        backButton.setOnClickListener(backClickListener);

        // 页面标题
        TextView titleText = (TextView) findViewById(R.id.txt_title);
        titleText.setText("登录");

        // 忘记密码
        TextView forgotText = (TextView) findViewById(R.id.txt_login_forget);
        forgotText.setOnClickListener(forgotClickListener);

        // 欢迎文字
        welcomeText = (TextView) findViewById(R.id.txt_login_welcome);
        // showName fills the placeholder in the login_welcome string.
        welcomeText.setText(getString(R.string.login_welcome, showName));

        // 输入密码回调函数
        passwordEdit = (EditText) findViewById(R.id.edit_password);
        // passwordWatcher is declared further down, but as a field initializer it is set when the
        // object is built, so it is already non-null here.
        passwordEdit.addTextChangedListener(passwordWatcher);

        // 完成按钮
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(confirmClickListener);
        // Starts disabled because the password box starts empty.
        setConfirmEnabled(false);

        // 加载框
        loadingDialog = UiUtils.showLoadingDialog(this);
    }

    /** 输入密码回调函数. */
    private TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The length counts spaces too. For example, "12345" keeps the button off and "123456"
            // turns it on.
            if (!TextUtils.isEmpty(s.toString()) && s.toString().length() >= 6) {
                setConfirmEnabled(true);
            } else {
                setConfirmEnabled(false);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Closes the loading dialog in case a login request is still in flight when the activity
        // ends.
        loadingDialog.dismiss();
        super.onDestroy();
    }
}
