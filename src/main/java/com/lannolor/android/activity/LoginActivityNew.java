/*
 * Logs a user in with phone number and password, then routes them through the gesture-lock screens
 * before handing off to LoginUtils.loginSuccess. login() validates the input, builds the request
 * and shows loadingDialog. loginCallback dismisses that dialog, updates the stored lock flag and
 * phone, saves loginMode and token, and calls checkGestureLock(). That method either calls
 * enterHome() directly or starts an unlock screen (request 2) or a pattern-creation screen
 * (request 3), and onActivityResult() resumes the flow from there; request 1 is the registration
 * screen. srcType and srcId come from the launching intent and are passed both to registration and
 * to loginSuccess.
 */
package com.lannolor.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannolor.android.R;
import com.lannolor.android.activity.lock.CreateGestureActivity;
import com.lannolor.android.activity.lock.UnlockGestureActivity;
import com.lannolor.android.api.ApiResult;
import com.lannolor.android.api.Index;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.net.AppPreferences;
import com.lannolor.android.net.MemberApi;
import com.lannolor.android.util.LoginUtils;
import com.lannolor.android.util.PhoneValidator;
import com.lannolor.android.util.UiUtils;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginActivityNew extends BaseActivity implements View.OnClickListener
{
    private EditText                 phoneInput;
    private EditText                 passwordInput;
    private TextView                 forgetPasswordView;
    private TextView                 createAccountView;
    private Button                   confirmButton;

    private AppPreferences           userStore;
    private Dialog                   loadingDialog;

    private int srcType; // 进入登录页面时的来源类型
    private String showName; // 用户昵称
    private String mobile; // 用户的手机号码
    private String unionId; // 第三方联合登录凭证
    private long srcId; // 进入登录页面时的来源ID

    private Index indexInfo; // 主页数据
    private String token;
    /**
     * Login mode reported by MemberApi. It stays -1 until a successful callback sets it, and
     * enterHome() passes it to loginSuccess.
     */
    private int                      loginMode                            = -1;
    private MemberApi.LoginCallback loginCallback                        = new MemberApi.LoginCallback()
    {
        @Override
        public void onResult(ApiResult result,
                             int mode)
        {
            if(result.isSuccess())
            {
                MobclickAgent.onEvent(LoginActivityNew.this, "rp108_1");
                // The open-lock flag for the current member becomes true only when that member's
                // stored getMatchingCode value equals the phone just entered. Any other phone
                // clears it, which sends checkGestureLock() to its isChooseLock branch instead of
                // the unlock screen.
                if(userStore.getMatchingCode(userStore.getMemberId()).equals(phoneInput.getText().toString().trim()))
                {
                    userStore.setOpenLock(userStore.getMemberId(), true);
                }
                else
                {
                    userStore.setOpenLock(userStore.getMemberId(), false);
                }

                // The stored phone is overwritten with this login's trimmed phone on every
                // successful login.
                userStore.setPhone(phoneInput.getText().toString().trim());
                loadingDialog.dismiss();

                // loginMode and the server's message (shown by the routing) must be set before
                // checkGestureLock(), because it may call enterHome() straight away.
                loginMode = mode;
                // The result code is kept as the token that enterHome() hands to
                // LoginUtils.loginSuccess.
                token = result.getCode();

                checkGestureLock();

            }
            else
            {
                // On failure the server error is shown and the user stays on the form; loginMode
                // and token keep their previous values.
                UiUtils.showApiError(LoginActivityNew.this, result);
                loadingDialog.dismiss();
            }
        }
    };

    /**
     * Checks run in this order, and the first failure shows its toast and stops: empty phone,
     * PhoneValidator rejection, length other than 11, empty password. For example, a 12-digit
     * entry never reaches the password check, so only a phone message appears.
     */
    private void login()
    {
        String phone = phoneInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();

        if(TextUtils.isEmpty(phone))
        {
            UiUtils.showToast(this, R.string.phone_empty);
        }
        else if(!PhoneValidator.isValidPhone(phone))
        {
            UiUtils.showToast(this, R.string.phone_number_invalid);
        }else if(phone.length()!=11){
            UiUtils.showToast(this, R.string.phone_number_invalid);
        }
        else if(TextUtils.isEmpty(password))
        {
            UiUtils.showToast(this, R.string.password_empty);
        }
        else
        {
            // A null push registration id is sent as an empty string, so the regId key is always
            // present in the request.
            String pushId = MiPushClient.getRegId(this);
            if(pushId == null)
            {
                pushId = "";
            }

            Map<String, Object> params = new HashMap<String, Object>();
            // unionId comes from the launching intent's "unionid" extra and is sent only when
            // non-empty, so a plain login omits the key.
            if(!TextUtils.isEmpty(unionId))
            {
                params.put("unionId", unionId);
            }
            params.put("account", phoneInput.getText().toString().trim());
            params.put("password", password);
            // errorNum and checkCode are sent with the same fixed values on every attempt.
            params.put("errorNum", "0");
            params.put("checkCode", "");
            params.put("osType", "android");
            params.put("regId", pushId);

            // Shown before the request is sent; both branches of loginCallback dismiss it.
            loadingDialog.show();

            DdApplication.getMemberApi()
                         .login(params, loginCallback);
        }
    }

    /**
     * There are four outcomes. Lock on with a saved pattern starts the unlock screen (request 2).
     * Lock off with isChooseLock true starts pattern creation (request 3). The other two cases
     * enter home at once. Every flag is read for the current member id.
     */
    private void checkGestureLock()
    {
        if(userStore.isOpenLock(userStore.getMemberId()))
        {
            // When the lock is on but no pattern is saved, there is nothing to unlock: go home.
            if(!TextUtils.isEmpty(userStore.getLockPassword(userStore.getMemberId())))
            {
                Intent intent = new Intent(LoginActivityNew.this, UnlockGestureActivity.class);
                startActivityForResult(intent, 2);
            }
            else
            {
                enterHome();
            }
        }
        else
        {
            if(userStore.isChooseLock(userStore.getMemberId()))
            {
                Intent intent = new Intent(LoginActivityNew.this, CreateGestureActivity.class);
                startActivityForResult(intent, 3);
            }
            else
            {
                enterHome();
            }
        }
    }

    /**
     * Relies on the token and loginMode that loginCallback sets, so it must only run after a
     * successful login.
     */
    private void enterHome()
    {
        LoginUtils.loginSuccess(this, token, srcType, srcId , loginMode);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // A touch outside the two inputs hides the soft keyboard. The event is still dispatched
        // normally, so taps reach their views.
        List<View> exceptViews = new ArrayList<View>();
        exceptViews.add(phoneInput);
        exceptViews.add(passwordInput);
        UiUtils.hideKeyboardOnTouchOutside(this, (int) ev.getX(), (int) ev.getY(), exceptViews);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. A cancelled unlock, pattern creation or registration leaves
        // the user on this screen without entering home.
        if(resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
            // Registration reported success, so this screen reports RESULT_OK to its own caller
            // and closes.
            case 1:
                setResult(RESULT_OK);
                finish();
                break;
            case 2:
                enterHome();
                break;
            case 3:
                if(resultCode == RESULT_OK)
                {
                    // Each pattern byte is appended as its decimal value with no separator, so {0,
                    // 4, 8} becomes "048". That string is stored as the member's lock password.
                    byte[] pattern = data.getByteArrayExtra("pattern");
                    if(pattern != null)
                    {
                        StringBuffer patternString = new StringBuffer();
                        for(byte cell : pattern)
                        {
                            patternString.append(cell);
                        }

                        // Saving a new pattern also turns the lock on for this member and records
                        // the phone.
                        userStore.setOpenLock(userStore.getMemberId(), true);
                        userStore.setPhone(phoneInput.getText().toString().trim());
                        userStore.setLockPassword(userStore.getMemberId(), patternString.toString());

                        dialog = showTextDialog(LoginActivityNew.this, "手势密码设置成功");
                        dialog.show();
                        // The success dialog stays up for 1000 ms before it is dismissed and home
                        // is entered, so the confirmation is visible.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                dialog.dismiss();
                                enterHome();
                            }
                        }, 1000);
                    }
                }
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        Intent intent;
        switch (v.getId())
        {
        case R.id.close_login_layout: // 返回
            finish();
            break;
        case R.id.login_forget_change: // 忘记密码
            intent = new Intent(LoginActivityNew.this, FindPasswordActivityNew.class);
            // The currently typed phone is forwarded as the "mobile" extra.
            intent.putExtra("mobile", phoneInput.getText().toString().trim());
            startActivity(intent);
            break;
        case R.id.btn_confirm_change: // 确认
            login();
            break;

        case R.id.create_new_account: // 创建账号
            intent = new Intent(this, RegisterActivity.class);
            intent.putExtra("mobile", phoneInput.getText().toString().trim());
            intent.putExtra("srcType", srcType);
            intent.putExtra("srcId", srcId);
            // Request code 1 lets onActivityResult close this screen with RESULT_OK when
            // registration reports success. srcType and srcId are forwarded unchanged.
            startActivityForResult(intent, 1);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_new);

        Intent intent = getIntent();
        indexInfo = (Index)intent.getSerializableExtra("index");

        userStore = DdApplication.getAppPreferences();

        unionId = intent.getStringExtra("unionid");
        // When the extras are absent, srcId defaults to 0 and srcType to 1.
        srcId = intent.getLongExtra("srcId", 0);
        srcType = intent.getIntExtra("srcType", 1);
        mobile = intent.getStringExtra("mobile");
        showName = intent.getStringExtra("showName");

        // 返回
        RelativeLayout closeLoginLayout = (RelativeLayout)findViewById(R.id.close_login_layout);
        closeLoginLayout.setOnClickListener(this);

        // 輸入手機號
        phoneInput = (EditText)findViewById(R.id.login_change_phone);

        // 輸入密碼
        passwordInput = (EditText)findViewById(R.id.edit_password_change);

        // 忘記密碼
        forgetPasswordView = (TextView)findViewById(R.id.login_forget_change);
        forgetPasswordView.setOnClickListener(this);

        // 創建新帳戶
        createAccountView = (TextView)findViewById(R.id.create_new_account);
        // setFlags replaces every existing paint flag with underline plus anti-aliasing, so the
        // text is drawn underlined.
        createAccountView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        createAccountView.setOnClickListener(this);

        // 確認
        confirmButton = (Button)findViewById(R.id.btn_confirm_change);

        confirmButton.setOnClickListener(this);

        // Created once here and reused by each login attempt; onDestroy() dismisses it.
        loadingDialog = UiUtils.showLoadingDialog(this);
    }

    @Override
    protected void onDestroy()
    {
        // Dismissing on destroy keeps the dialog window from outliving the activity, for instance
        // when the screen closes while a login request is still pending.
        if(loadingDialog != null)
        {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
