/*
 * Second login step: takes the password for a mobile number handed over by the first screen and
 * sends a login request through the user manager. When login succeeds, the user goes through the
 * gesture-lock screens before login is completed. The async login callback keeps the member step
 * and the server message in fields. setGesture, onActivityResult and a delayed runnable later pass
 * those fields to LoginUtils.loginSuccess. Request code 10 ties the unlock screen to its result
 * and 11 ties the create-gesture screen to its result. The show flag and the touch handling only
 * touch the password field.
 */
package com.lannolor.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannolor.android.R;
import com.lannolor.android.activity.lock.CreateGestureActivity;
import com.lannolor.android.activity.lock.UnlockGestureActivity;
import com.lannolor.android.api.Response;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.net.AppPreferences;
import com.lannolor.android.manager.UserManager;
import com.lannolor.android.util.AppUtils;
import com.lannolor.android.util.LoginUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新登录第二个界面  输入密码
 */

public class LoginActivitySecond extends BaseActivity implements View.OnClickListener {

    private String mMobile;
    private String mShowName;
    private String mWxUnionId;
    /**
     * Stays -1 until a successful login callback overwrites it; it is only read when login is
     * completed.
     */
    private int mMemberStep = -1;
    /**
     * Server message from the successful login response, passed to LoginUtils.loginSuccess.
     */
    private String responseMsg;

    private EditText mEditPassword;
    private Button mBtnConfirm;
    private AppPreferences mConfigManager;
    /**
     * True while the password is shown as plain text; only showPassword flips it.
     */
    private boolean show = false;
    private RelativeLayout mEditPasswordLayout;
    private ImageView mEditPasswordImage;

    private long mSrcId;
    private int mSrcType;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_second;
    }

    @Override
    public boolean setStatusBarTranslucent() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        mWxUnionId = intent.getStringExtra("unionid");
        // srcId defaults to 0 and srcType to 1 when the caller leaves them out; both go unchanged
        // to loginSuccess.
        mSrcId = intent.getLongExtra("srcId", 0);
        mSrcType = intent.getIntExtra("srcType", 1);
        mMobile = intent.getStringExtra("mobile");
        mShowName = intent.getStringExtra("showName");

        mConfigManager = DdApplication.getAppPreferences();
        RelativeLayout btnBack = (RelativeLayout) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        TextView mTitle = (TextView) findViewById(R.id.tv_title);
        mTitle.setText("登录");
        mTitle.setTextColor(getResources().getColor(R.color.white));
        TextView txtLoginForget = (TextView) findViewById(R.id.txt_login_forget);
        txtLoginForget.setOnClickListener(this);
        mEditPassword = (EditText) findViewById(R.id.edit_password);
        mEditPasswordLayout = (RelativeLayout) findViewById(R.id.edit_password_layout);
        mEditPasswordImage = (ImageView) findViewById(R.id.edit_password_image);
        mEditPasswordLayout.setOnClickListener(this);
        mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
        mBtnConfirm.setOnClickListener(this);
    }

    /**
     * Checks the trimmed password, builds the login form and hands it to the user manager; the
     * result comes back asynchronously in mOnLoginFinishedListener.
     */
    private void requestData() {
        String password = mEditPassword.getText().toString().trim();

        if (TextUtils.isEmpty(password)) {
            AppUtils.showToast(this, R.string.password_empty);
            return;
        }

        // A missing push registration id is sent as an empty string, so the regId key is always
        // present in the form.
        String regId = MiPushClient.getRegId(this);
        if (regId == null) {
            regId = "";
        }

        Map<String, Object> datas = new HashMap<>();
        // unionId is added only when the caller passed a non-empty one; errorNum is always "0" and
        // checkCode is always empty.
        if (!TextUtils.isEmpty(mWxUnionId)) {
            datas.put("unionId", mWxUnionId);
        }
        datas.put("account", mMobile);
        datas.put("password", password);
        datas.put("errorNum", "0");
        datas.put("checkCode", "");
        datas.put("osType", "android");
        datas.put("regId", regId);
        DdApplication.getUserManager().login(datas, mOnLoginFinishedListener);

    }

    /**
     * On success, the lock flag for the current member is set to true only when the stored
     * matching code equals this mobile, and to false otherwise. The phone, step and message are
     * then saved and the flow goes on to setGesture. On failure, the shared error handler runs and
     * the user stays on this screen.
     */
    private UserManager.OnLoginFinishedListener mOnLoginFinishedListener = new UserManager.OnLoginFinishedListener() {
        @Override
        public void onLoginFinished(Response response, int memberStep) {
            if (response.isSuccess()) {
                String mLockMatchingCode = mConfigManager.getMatchingCode(mConfigManager.getMemberId());
                if (mLockMatchingCode.equals(mMobile)) {
                    mConfigManager.setOpenLock(mConfigManager.getMemberId(), true);
                } else {
                    mConfigManager.setOpenLock(mConfigManager.getMemberId(), false);
                }
                mConfigManager.setPhone(mMobile);
                mMemberStep = memberStep;
                responseMsg = response.getMessage();
                setGesture();
            } else {
                AppUtils.handleErrorResponse(LoginActivitySecond.this, response);
            }
        }
    };

    /**
     * Ends in one of three ways: the unlock screen (request 10) when the lock is open and a
     * gesture is stored; the create screen (request 11) when the lock is not open but isChooseLock
     * is true; or an immediate loginSuccess in every other case.
     */
    private void setGesture() {
        // 根据以往存储数据判断是否设置过手势密码
        boolean mLockStatus = mConfigManager.isOpenLock(mConfigManager.getMemberId());
        if (mLockStatus) {
            // 设置过则是解锁手势密码界面
            String mLockPassword = mConfigManager.getLockPassword(mConfigManager.getMemberId());
            // When the lock flag is set but no gesture is stored, login completes directly.
            if (!TextUtils.isEmpty(mLockPassword)) {
                Intent intent = new Intent(this, UnlockGestureActivity.class); // 已设置密码，解锁
                startActivityForResult(intent, 10);
            } else {
                LoginUtils.loginSuccess(this,responseMsg,mSrcType,mSrcId,mMemberStep);
            }
        } else {
            // 如果没选择不设手势密码则设置
            if (mConfigManager.isChooseLock(mConfigManager.getMemberId())) {
                Intent createGestureIntent = new Intent(this, CreateGestureActivity.class); // 跳转到是设置手势界面
                startActivityForResult(createGestureIntent, 11);
            } else {
                LoginUtils.loginSuccess(this,responseMsg,mSrcType,mSrcId,mMemberStep);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_confirm:
                requestData();
                break;
            // Opens password recovery with this mobile filled in; this screen stays on the back
            // stack.
            case R.id.txt_login_forget:
                Intent intent = new Intent(this, FindPasswordActivityNew.class);
                intent.putExtra("mobile", mMobile);
                startActivity(intent);
                break;
            case R.id.edit_password_layout:
                showPassword(mEditPassword, mEditPasswordImage);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so loginSuccess is not called and the user
        // stays on the password screen.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 10: // 解锁成功
                    LoginUtils.loginSuccess(this,responseMsg,mSrcType,mSrcId,mMemberStep);
                    break;
                case 11:
                    // The create screen returns the pattern as bytes, and each byte is appended as
                    // its decimal text; for example, bytes {0, 1, 2} are stored as "012".
                    byte[] pattern = data.getByteArrayExtra("pattern");
                    if (null != pattern) {
                        StringBuffer str = new StringBuffer();
                        for (byte b : pattern) {
                            str.append(b);
                        }
                        // The lock is marked open and the gesture is saved before the dialog
                        // appears, so the next login for this member takes the unlock path.
                        mConfigManager.setOpenLock(mConfigManager.getMemberId(), true);
                        mConfigManager.setPhone(mMobile);
                        mConfigManager.setLockPassword(mConfigManager.getMemberId(), str.toString());//存储手势地址lock码
                        dialog = showTextDialog(this, "手势密码设置成功");
                        dialog.show();
                        // The confirmation stays up for 1000 ms; login is completed only after it
                        // is dismissed.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                LoginUtils.loginSuccess(LoginActivitySecond.this,responseMsg,mSrcType,mSrcId,mMemberStep);
                            }
                        }, 1000);
                    }
                    break;
            }
        }
    }

    /**
     * Switches between the masked and visible input types and swaps the eye icon to match, using
     * show to decide which way to go.
     */
    private void showPassword(EditText editText, ImageView img) {
        if (show) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            img.setImageResource(R.mipmap.dl_chakan);
            show = false;
        } else {
            editText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            img.setImageResource(R.mipmap.dl_chakan_h);
            show = true;
        }
    }

    /**
     * Every touch first passes its coordinates and the password field to
     * AppUtils.checkNeedHideSoftInput; after that the event is always dispatched as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        List<View> viewList = new ArrayList<>();
        viewList.add(mEditPassword);
        AppUtils.checkNeedHideSoftInput(this, (int) ev.getX(), (int) ev.getY(), viewList);
        return super.dispatchTouchEvent(ev);
    }
}
