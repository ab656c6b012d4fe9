/*
 * Runs the sign-up screen for a phone number passed in through the launching Intent. It requests
 * an SMS verification code, checks the code and both password fields on the device, and sends the
 * account data to the user manager. On a successful register callback it saves the phone and calls
 * setGesture, which opens either the gesture unlock screen (request 2) or the gesture creation
 * screen (request 3). onActivityResult ends the flow with enterMain. State shared across these
 * steps is the current member id in AppPreferences, mPhoneNumber and responseMsg, which must be
 * set before enterMain runs.
 */
package com.lannolor.android.activity;

import android.app.Dialog;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannolor.android.R;
import com.lannolor.android.activity.lock.CreateGestureActivity;
import com.lannolor.android.activity.lock.UnlockGestureActivity;
import com.lannolor.android.api.Function;
import com.lannolor.android.api.Response;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.manager.CommonManager;
import com.lannolor.android.net.AppPreferences;
import com.lannolor.android.manager.UserManager;
import com.lannolor.android.util.AppUtils;
import com.lannolor.android.util.ButtonClickUtils;
import com.lannolor.android.util.LoginUtils;
import com.lannolor.android.util.PasswordChecker;
import com.lannolor.android.util.SendVersionCodeUtils;
import com.lannolor.android.util.AppInfoUtils;
import com.lannolor.android.webview.BaseJsBridgeWebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新注册界面
 */
public class RegisterActivityNew extends BaseCommonRequestActivity implements View.OnClickListener {
    private static boolean first_send = true;
    /**
     * Read from the "unionid" extra; nextStep sends it as "unionId" only when it is non-empty.
     */
    private String mWxUnionId;

    private RelativeLayout mBtnBack;

    private Button mBtnSubmit;
    private Button mBtnCode;

    private EditText mEditInviteCode;
    private EditText mEditCode;
    private EditText mEditPsw;
    private EditText mEditPswConfirm;
    private ImageView mImgChose;
    private TextView mTxtRules;
    private LinearLayout mBtnInvite;
    private LinearLayout mInviteLayout;
    private RelativeLayout mSeeLayout;
    private RelativeLayout mSeeLayoutConfirm;
    private ImageView mSeeImage;
    private ImageView mSeeImageConfirm;

    private Dialog mProgressDialog;
    /**
     * Defaults to 0 when the "srcId" extra is absent; like mSrcType (default 1), it is only passed
     * on to LoginUtils.loginSuccess.
     */
    private long mSrcId;
    private int mSrcType;


    /**
     * Comes from the "mobile" extra and cannot be edited on this screen. It is used as the
     * account, as the target of the verify code, and as the value compared with the stored
     * matching code in setGesture.
     */
    private String mPhoneNumber;

    private TextView mTitle;

    /**
     * Holds the register response message until enterMain passes it to LoginUtils; it is null
     * until a successful register callback.
     */
    private String responseMsg;

    /**
     * Agreement checkbox state, ticked at start; nextStep refuses to submit while it is false.
     */
    private boolean choseRules = true;
    /**
     * Visibility flags for the two password fields, both hidden at start and toggled independently
     * of each other.
     */
    private boolean show = false;
    private boolean showConfirm = false;

    private AppPreferences mConfigManager;

    /**
     * Callback for the asynchronous register request; the loading dialog shown in nextStep is
     * dismissed in both branches.
     */
    private UserManager.OnRegisterFinishedListener mOnRegisterFinishedListener = new UserManager.OnRegisterFinishedListener() {
        @Override
        public void onRegisterFinished(Response response, List<Function> availableFunctions) {
            if (response.isSuccess()) {
                mConfigManager.setPhone(mPhoneNumber);
                // The lock flag is cleared for the current member here, then recomputed in
                // setGesture from the stored matching code.
                mConfigManager.setOpenLock(mConfigManager.getMemberId(), false);
                mProgressDialog.dismiss();
                // The message is stored before setGesture, because the gesture screens return
                // through onActivityResult, and that calls enterMain with this value.
                responseMsg = response.getMessage();

                setGesture();

            } else {
                AppUtils.handleErrorResponse(RegisterActivityNew.this, response);
                mProgressDialog.dismiss();

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_new);

        Intent intent = getIntent();

        mWxUnionId = intent.getStringExtra("unionid");
        mPhoneNumber = intent.getStringExtra("mobile");
        mSrcId = intent.getLongExtra("srcId", 0);
        mSrcType = intent.getIntExtra("srcType", 1);

        mConfigManager = DdApplication.getAppPreferences();
        mBtnBack = (RelativeLayout) findViewById(R.id.register_back);
        mBtnBack.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText(R.string.register);
        mTitle.setTextColor(getResources().getColor(R.color.white));

        mEditCode = (EditText) findViewById(R.id.edit_code_register);
        mBtnCode = (Button) findViewById(R.id.btn_code_register);
        mBtnCode.setOnClickListener(this);

        mEditPsw = (EditText) findViewById(R.id.edit_password_register);

        mSeeLayout = (RelativeLayout) findViewById(R.id.password_see_icon);
        mSeeLayout.setOnClickListener(this);
        mSeeImage = (ImageView) findViewById(R.id.password_see_image);

        mEditPswConfirm = (EditText) findViewById(R.id.edit_password_register_confirm);
        mSeeLayoutConfirm = (RelativeLayout) findViewById(R.id.password_see_icon_confirm);
        mSeeLayoutConfirm.setOnClickListener(this);
        mSeeImageConfirm = (ImageView) findViewById(R.id.password_see_image_confirm);

        mBtnInvite = (LinearLayout) findViewById(R.id.invite_person_layout);
        mBtnInvite.setOnClickListener(this);

        mInviteLayout = (LinearLayout) findViewById(R.id.invite_code_layout);

        mEditInviteCode = (EditText) findViewById(R.id.invite_code);

        mImgChose = (ImageView) findViewById(R.id.chose_image);
        mImgChose.setOnClickListener(this);

        mTxtRules = (TextView) findViewById(R.id.register_rules);
        mTxtRules.setOnClickListener(this);

        mBtnSubmit = (Button) findViewById(R.id.btn_next_confirm);
        mBtnSubmit.setOnClickListener(this);

        // One loading dialog is created here and reused by every submit; onDestroy dismisses it.
        mProgressDialog = AppUtils.createLoadingDialog(this);

        // When a phone number arrives and SendVersionCodeUtils.isEnd is true, a code request is
        // fired at once by simulating a click, so it goes through onClick to requestVerifyCode.
        if (mPhoneNumber != null && !TextUtils.isEmpty(mPhoneNumber) && SendVersionCodeUtils.isEnd.get()) {
            mBtnCode.performClick();
        }

        // If check(2, true) returns true, the countdown is started on the code button. This is the
        // same check(2, ...) call that the send callback makes with false after a successful send.
        if (SendVersionCodeUtils.check(2, true)) {
            SendVersionCodeUtils.startCountdown(mBtnCode);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_back:
                finish();
                break;
            case R.id.btn_next_confirm:
                nextStep();
                break;
            case R.id.register_rules:
                // The agreement page opens only when isFastClick returns true.
                if (ButtonClickUtils.isFastClick()) {
                    Intent i = new Intent(this, BaseJsBridgeWebViewActivity.class);
                    i.putExtra("url", "http://www.lender.example/home/registerAgreement/index.html");
                    startActivity(i);
                }
                break;
            case R.id.chose_image:
                choseRules(mImgChose);
                break;
            case R.id.invite_person_layout:
                choseInviteCode();
                break;
            case R.id.password_see_icon:
                showPassword(mEditPsw, mSeeImage);
                break;
            case R.id.password_see_icon_confirm:
                showPasswordConfirm(mEditPswConfirm, mSeeImageConfirm);
                break;
            case R.id.btn_code_register:
                // This button always asks for the non-voice code type.
                requestVerifyCode(mPhoneNumber, false);
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in a fixed order, and the first failure shows its toast and stops. For example,
     * the password "abc" (length 3) gets the length toast before PasswordChecker runs. Lengths are
     * counted after trimming and must be 8 to 20 inclusive. Both fields are trimmed before they
     * are compared, so surrounding spaces do not cause a mismatch.
     */
    private void nextStep() {
        String code = mEditCode.getText().toString().trim();
        String psw = mEditPsw.getText().toString().trim();
        String pswConfirm = mEditPswConfirm.getText().toString().trim();
        String inviteCode = mEditInviteCode.getText().toString().trim();

        if (TextUtils.isEmpty(code)) {
            AppUtils.showToast(this, R.string.verify_code_empty);
        } else if (TextUtils.isEmpty(psw)) {
            AppUtils.showToast(this, R.string.new_password_not_null);
        } else if (TextUtils.isEmpty(pswConfirm)) {
            AppUtils.showToast(this, R.string.new_password_confirm_not_null);
        } else if (psw.length() < 8 || psw.length() > 20) {
            AppUtils.showToast(this, R.string.new_password_length);
        } else if (!PasswordChecker.isValidPassword(psw)) {
            AppUtils.showToast(this, R.string.new_password_comfirm_wrong);
        } else if (!psw.equals(pswConfirm)) {
            AppUtils.showToast(this, R.string.new_password_comfirm_mistake);
        } else if (!choseRules) {
            AppUtils.showToast(this, R.string.read_rules_first);
        } else {

            if (inviteCode == null || TextUtils.isEmpty(inviteCode)) {
                inviteCode = "";
            }

            //注册
            Map<String, Object> datas = new HashMap<String, Object>();

            // The channel name is sent with every registration, along with the fixed "android"
            // osType.
            String channelName = AppInfoUtils.getChannelName();

            if (!TextUtils.isEmpty(mWxUnionId)) {
                datas.put("unionId", mWxUnionId);
            }
            datas.put("account", mPhoneNumber);
            datas.put("regVerifyCode", code);
            datas.put("pwd", psw);
            datas.put("osType", "android");
            datas.put("channel", channelName);
            datas.put("brokerId", inviteCode);

            // The dialog stays up until mOnRegisterFinishedListener dismisses it.
            mProgressDialog.show();
            DdApplication.getUserManager().register(datas, mOnRegisterFinishedListener);

        }
    }

    /**
     * 注册成功后设置手势密码
     */
    private void setGesture() {

        // The lock is switched on only when the member's stored matching code equals the
        // registered phone; otherwise it is switched off, which leads to gesture creation with
        // request code 3.
        String mLockMatchingCode = mConfigManager.getMatchingCode(mConfigManager
                .getMemberId());

        if (mLockMatchingCode.equals(mPhoneNumber)) {
            mConfigManager.setOpenLock(mConfigManager.getMemberId(), true);
        } else {
            mConfigManager.setOpenLock(mConfigManager.getMemberId(), false);
        }

        boolean mLockStatus = mConfigManager.isOpenLock(mConfigManager.getMemberId());

        if (mLockStatus) {

            String mLockPassword = mConfigManager.getLockPassword(mConfigManager.getMemberId());

            // With the lock on, the unlock screen opens with request code 2 only if a lock
            // password is already stored.
            if (!TextUtils.isEmpty(mLockPassword)) {
                Intent intent = new Intent(RegisterActivityNew.this,
                        UnlockGestureActivity.class);
                startActivityForResult(intent, 2);
            }
        } else {
            Intent createGestureIntent = new Intent(this,
                    CreateGestureActivity.class);
            startActivityForResult(createGestureIntent, 3);
        }
    }

    @Override
    protected void requestVerifyCode(String phoneNumber, boolean isVoice) {
        // check phone number
        if (phoneNumber == null || TextUtils.isEmpty(phoneNumber)) {
            AppUtils.showToast(this, R.string.phone_empty);
            return;
        }

        // build parameters
        Map<String, Object> datas = new HashMap<String, Object>();
        if (isVoice) {
            datas.put("verifyType", "014");
        } else {
            datas.put("verifyType", "001");
        }
        datas.put("mobile", phoneNumber);

        // do request
        DdApplication.getCommonManager().sendVerifyCode(datas, finishedListener);
    }

    // get send result
    private CommonManager.OnSendVerifyCodeFinishedListener finishedListener = new CommonManager.OnSendVerifyCodeFinishedListener() {

        @Override
        public void onSendVerifyCodeFinished(Response response) {
            if (response.isSuccess()) {
                // On success the button is disabled and focus moves to the code field. The send is
                // then recorded with check(2, false) and the countdown starts, so a later onCreate
                // can resume it.
                mBtnCode.setEnabled(false);
                mEditCode.requestFocus();

                SendVersionCodeUtils.check(2, false);
                SendVersionCodeUtils.startCountdown(mBtnCode);

                AppUtils.showToast(RegisterActivityNew.this,
                        response.getMessage());
            } else {
                // On failure the button stays enabled, so the user can request again.
                AppUtils.handleErrorResponse(RegisterActivityNew.this, response);
            }
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The four edit fields and the touch point go to checkNeedHideSoftInput before normal
        // dispatch; the event is always passed on to super.
        List<View> viewList = new ArrayList<View>();
        viewList.add(mEditCode);
        viewList.add(mEditInviteCode);
        viewList.add(mEditPsw);
        viewList.add(mEditPswConfirm);
        AppUtils.checkNeedHideSoftInput(RegisterActivityNew.this,
                (int) event.getX(), (int) event.getY(), viewList);
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The dialog is dismissed so it does not outlive the activity window.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, leaving the user on this screen.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    // After a successful unlock the login finishes at once.
                    enterMain();

                    break;
                case 3:
                    if (resultCode == RESULT_OK) {
                        // The pattern bytes are stored as their decimal values joined together;
                        // for example, bytes {0, 3, 12} become "0312". The lock is then switched
                        // on and the phone is saved with it.
                        byte[] pattern = data.getByteArrayExtra("pattern");
                        if (pattern != null) {
                            // save pattern
                            StringBuffer buffer = new StringBuffer();
                            for (byte i : pattern) {
                                buffer.append(i);
                            }
                            mConfigManager.setOpenLock(mConfigManager.getMemberId(), true);
                            mConfigManager.setPhone(mPhoneNumber);
                            mConfigManager.setLockPassword(mConfigManager.getMemberId(),
                                    buffer.toString());

                            // The success dialog is shown for 1000 ms, then dismissed, and
                            // enterMain runs from a Handler created on this thread.
                            dialog = showTextDialog(RegisterActivityNew.this,
                                    "手势密码设置成功");
                            dialog.show();

                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    dialog.dismiss();
                                    enterMain();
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

    /**
     * Finishes login with the stored register message, the source type and id from the Intent, and
     * a fixed 1.
     */
    private void enterMain() {
        LoginUtils.loginSuccess(this, responseMsg, mSrcType, mSrcId,
                1);
    }

    /**
     * 选定/取消协议
     */
    private void choseRules(ImageView imgview) {
        // Flips the agreement flag and swaps the checkbox icon to match.
        if (choseRules) {
            imgview.setImageResource(R.mipmap.zhuce_yuedu);
            choseRules = false;
        } else {
            imgview.setImageResource(R.mipmap.zhuce_yuedu_h);
            choseRules = true;
        }

    }

    /**
     * 是否显示/隐藏邀请码编辑框
     */
    private void choseInviteCode() {
        // Only visibility changes; nextStep still reads the invite field while it is hidden, so
        // text typed before hiding is still sent as brokerId.
        if (mInviteLayout.getVisibility() == View.VISIBLE) {
            mInviteLayout.setVisibility(View.GONE);
        } else {
            mInviteLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示/隐藏密码
     */
    private void showPassword(EditText etPassword, ImageView imgSee) {
        // Going hidden restores TYPE_CLASS_TEXT with the password variation; going visible sets
        // the visible-password variation. The show flag records which state was last applied.
        if (show) {
            etPassword.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            imgSee.setImageResource(R.mipmap.dl_chakan);
            show = false;
        } else {
            etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            imgSee.setImageResource(R.mipmap.dl_chakan_h);
            show = true;
        }

    }

    /**
     * 显示/隐藏密码
     */
    private void showPasswordConfirm(EditText etPassword, ImageView imgSee) {
        // Same toggle as showPassword, but for the confirm field, with its own showConfirm flag so
        // the two fields change independently.
        if (showConfirm) {
            etPassword.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            imgSee.setImageResource(R.mipmap.dl_chakan);
            showConfirm = false;
        } else {
            etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            imgSee.setImageResource(R.mipmap.dl_chakan_h);
            showConfirm = true;
        }
    }

}
