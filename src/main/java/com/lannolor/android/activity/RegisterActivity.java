/*
 * Registers an account by phone: the user requests a verification code, enters the code, a
 * password and an optional invite code, and submits. onCreate reads optional extras and binds the
 * views. If a mobile number is passed in, it resumes the code countdown or sends a code at once.
 * submitRegister validates the fields and calls the member API. On success, registerCallback calls
 * handleGestureSetup, which opens a gesture screen with request code 2 or 3. onActivityResult then
 * ends the flow through navigateNext, which passes the token from the register response to
 * LoginUtils.
 */
package com.lannolor.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannolor.android.R;
import com.lannolor.android.activity.lock.CreateGestureActivity;
import com.lannolor.android.activity.lock.UnlockGestureActivity;
import com.lannolor.android.api.ApiResult;
import com.lannolor.android.api.Function;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.net.AppPreferences;
import com.lannolor.android.net.MemberApi;
import com.lannolor.android.net.ApiService.VerifyCodeCallback;
import com.lannolor.android.util.AppInfoUtils;
import com.lannolor.android.util.LoginUtils;
import com.lannolor.android.util.PasswordChecker;
import com.lannolor.android.util.PhoneValidator;
import com.lannolor.android.util.SendVersionCodeUtils;
import com.lannolor.android.util.UiUtils;
import com.lannolor.android.webview.BaseJsBridgeWebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegisterActivity extends BaseCommonRequestActivity implements OnClickListener {
    private static boolean firstLaunch = true;
	
    private int srcType;
    private long srcId;
    /**
     * Starts true, so submitting without touching the agreement icon counts as agreed.
     * toggleAgreement flips it together with the icon.
     */
    private boolean agreed = true;
    /**
     * submitRegister overwrites phone from the field, and handleGestureSetup compares against it.
     * token holds the register response's code for navigateNext.
     */
    private String phone, token;
    private String unionId;
	private AppPreferences accountStore;
	private EditText phoneEdit, passwordEdit, inviteCodeEdit;
    private RelativeLayout backButton,passwordSeeLayout;
    private Button nextButton;
    private ImageView chooseImage,passwordSeeImage;
    private LinearLayout inviteLayout,inviteCodeLayout;
    private TextView titleView, registerRules;
    
    private void toggleInviteCode(){
        // Any state other than VISIBLE, whether GONE or INVISIBLE, switches to VISIBLE, so each
        // tap alternates between shown and gone.
        if (inviteCodeLayout.getVisibility() == View.VISIBLE){
            inviteCodeLayout.setVisibility(View.GONE);
        } else {
            inviteCodeLayout.setVisibility(View.VISIBLE);
        }
    }
    
    private void toggleAgreement(ImageView imageView){
        // The icon set is the one for the state being switched to. When agreed is true, the first
        // image is set and agreed becomes false.
        if(agreed){
            imageView.setImageResource(R.mipmap.zhuce_yuedu);
            agreed = false;
        }else{
            imageView.setImageResource(R.mipmap.zhuce_yuedu_h);
            agreed = true;
        }
    }
    
    /**
     * 提交注册
     */
    private void submitRegister(){
        phone = phoneEdit.getText().toString().trim();
        String authCode = codeEdit.getText().toString().trim(), password = passwordEdit.getText().toString().trim();
        String inviteCode = inviteCodeEdit.getText().toString().trim();
        // The checks run in order and stop at the first failure, each showing one toast. For
        // example, a 10-digit phone fails the length check before PhoneValidator runs. A
        // 7-character password fails the 8 to 20 rule, while 8 or 20 characters pass it.
        if (TextUtils.isEmpty(phone)){
            UiUtils.showToast(this, R.string.phone_empty);
        } else if(phone.length() != 11){
    	    UiUtils.showToast(this, R.string.phone_number_invalid);
    	} else if(!PhoneValidator.isValidPhone(phone)){
    	    UiUtils.showToast(this, R.string.phone_number_invalid);
    	} else if(TextUtils.isEmpty(authCode)){
            UiUtils.showToast(this, R.string.verify_code_empty);
        } else if(TextUtils.isEmpty(password)){
            UiUtils.showToast(this, R.string.new_password_not_null);
        } else if(password.length() < 8 || password.length() > 20){
            UiUtils.showToast(this, R.string.new_password_length);
        } else if(!PasswordChecker.isValidPassword(password)){
            UiUtils.showToast(this, R.string.new_password_comfirm_wrong);
        } else if(!agreed){
            UiUtils.showToast(this, R.string.read_rules_first);
        } else {
            if(inviteCode == null || TextUtils.isEmpty(inviteCode)){
                inviteCode = "";
            }
            String channel = AppInfoUtils.getChannelName();
            Map<String, Object> datasMap = new HashMap<String, Object>();
            // unionId comes only from the launching intent and is sent only when non-empty. Every
            // other key is always sent, with brokerId as an empty string when no invite code was
            // typed.
            if (!TextUtils.isEmpty(unionId)) {
                ((Map<String, Object>) datasMap).put("unionId", unionId);
            }
            ((Map<String, Object>) datasMap).put("account", phone);
            ((Map<String, Object>) datasMap).put("regVerifyCode", authCode);
            ((Map<String, Object>) datasMap).put("pwd", password);
            ((Map<String, Object>) datasMap).put("osType", "android");
            ((Map<String, Object>) datasMap).put("channel", channel);
            ((Map<String, Object>) datasMap).put("brokerId", inviteCode);
            // The dialog stays up until registerCallback dismisses it on either outcome.
            loadingDialog.show();
            DdApplication.getMemberApi().register(datasMap, registerCallback);
        }
    }
    
    private void handleGestureSetup() {
    	// Recomputes the lock flag: it is on only when the matching code stored for the current
    	// member equals the phone just registered.
    	if (accountStore.getMatchingCode(accountStore.getMemberId()).equals(phone)) {
    		accountStore.setOpenLock(accountStore.getMemberId(), true);
    	} else {
    		accountStore.setOpenLock(accountStore.getMemberId(), false);
    	}
    	// Lock on with a stored lock password opens the unlock screen (request 2). Lock on with no
    	// stored password opens nothing, so navigateNext is not reached. Lock off opens gesture
    	// creation (request 3).
    	if (accountStore.isOpenLock(accountStore.getMemberId())) {
    		if (!TextUtils.isEmpty(accountStore.getLockPassword(accountStore.getMemberId()))) {
    			Intent intent = new Intent(RegisterActivity.this, UnlockGestureActivity.class);
    			startActivityForResult(intent, 2);
    		}
    	} else {
    		Intent intent = new Intent(RegisterActivity.this, CreateGestureActivity.class);
    		startActivityForResult(intent, 3);
    	}
    }
    
    private MemberApi.RegisterCallback registerCallback = new MemberApi.RegisterCallback() {
        @Override
        public void onResult(ApiResult apiResponse, List<Function> functionOptions) {
            // The phone is stored and the lock cleared before handleGestureSetup recomputes the
            // flag from the matching code. token is set after the gesture screen is launched, but
            // it is only read later from onActivityResult.
            if (apiResponse.isSuccess()) {
                accountStore.setPhone(phone);
                accountStore.setOpenLock(accountStore.getMemberId(), false);
                loadingDialog.dismiss();
                handleGestureSetup();
                token = apiResponse.getCode();
            } else {
                UiUtils.showApiError(RegisterActivity.this, apiResponse);
                loadingDialog.dismiss();
            }
        }
    };
    
    private void navigateNext(){
        // Reached only from onActivityResult for request 2 or 3, so token has already been set by
        // a successful register.
        LoginUtils.loginSuccess(this, token, srcType, srcId, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        Intent intent = getIntent();
        // With no "mobile" extra, the phone field starts empty and no code is requested
        // automatically.
        unionId = intent.getStringExtra("unionid");
        phone = intent.getStringExtra("mobile");
        srcId = intent.getLongExtra("srcId", 0L);
        // With no extras, srcType defaults to 1 and srcId to 0. Both are passed on to LoginUtils
        // after registration.
        srcType = intent.getIntExtra("srcType", 1);
        accountStore = DdApplication.getAppPreferences();
        
        backButton = (RelativeLayout) findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.txt_title);
        titleView.setText(R.string.register);
        titleView.setTextColor(getResources().getColor(R.color.white));
        phoneEdit = (EditText) findViewById(R.id.edit_phone_register);
        codeEdit = (EditText) findViewById(R.id.edit_code_register);
        sendButton = (Button) findViewById(R.id.btn_code_register);
        sendButton.setOnClickListener(this);
        passwordEdit = (EditText) findViewById(R.id.edit_password_register);
        passwordSeeLayout = (RelativeLayout) findViewById(R.id.password_see_icon);
        passwordSeeLayout.setOnClickListener(this);
        passwordSeeImage = (ImageView) findViewById(R.id.password_see_image);
        inviteLayout = (LinearLayout) findViewById(R.id.invite_person_layout);
        inviteLayout.setOnClickListener(this);
        inviteCodeLayout = (LinearLayout) findViewById(R.id.invite_code_layout);
        inviteCodeEdit = (EditText) findViewById(R.id.invite_code);
        chooseImage = (ImageView) findViewById(R.id.chose_image);
        chooseImage.setOnClickListener(this);
        registerRules = (TextView) findViewById(R.id.register_rules);
        registerRules.setOnClickListener(this);
        nextButton = (Button) findViewById(R.id.btn_next_confirm);
        nextButton.setOnClickListener(this);
        
        handler = new Handler();
        // countDownTask works on sendButton and codeEdit. onDestroy later removes it from handler,
        // so both must be set here.
        countDownTask = new CountdownHelper(sendButton, codeEdit);
        loadingDialog = UiUtils.showLoadingDialog(this);
        
        // If a phone number came in the intent and check(2, true) returns true, only
        // the countdown is shown. Otherwise a code is requested automatically by clicking the send
        // button.
        if (phone != null && !TextUtils.isEmpty(phone)) {
        	phoneEdit.setText(phone);
        	if (SendVersionCodeUtils.check(2, true)) {
        		SendVersionCodeUtils.startCountdown(sendButton);
        	} else {
        		sendButton.performClick();
        	}
        }
    }

    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back: // 返回
		    finish();
			break;
		case R.id.btn_code_register: // 发送验证码
			// Passing false selects the non-voice verifyType in requestVerifyCode.
			requestVerifyCode(phoneEdit.getText().toString().trim(), false);
			break;
		case R.id.btn_next_confirm: // 下一步
		    submitRegister();
			break;
		case R.id.invite_person_layout:
		    toggleInviteCode();
		    break;
		case R.id.chose_image:
		    toggleAgreement(chooseImage);
		    break;
		case R.id.password_see_icon:
		    togglePasswordVisibility(passwordEdit, passwordSeeImage);
		    break;
		case R.id.register_rules:
		    Intent intent = new Intent(this, BaseJsBridgeWebViewActivity.class);
		    intent.putExtra("url", "http://www.company.example/home/registerAgreement/index.html");
		    startActivity(intent);
		    break;
		}
	}

	private VerifyCodeCallback sendCodeCallback = new VerifyCodeCallback() {
        @Override
        public void onResult(ApiResult apiResponse) {
            if (apiResponse.isSuccess()) {
                // Disabling the send button stops a second request while the countdown runs, and
                // focus moves to the code field. The toast text is the response's getCode value.
                sendButton.setEnabled(false);
                codeEdit.requestFocus();
                // 取得验证码成功
                // 执行倒数计时器
                SendVersionCodeUtils.check(2, false);
                SendVersionCodeUtils.startCountdown(sendButton);
                UiUtils.showToast(RegisterActivity.this, apiResponse.getCode());
            } else {
                UiUtils.showApiError(RegisterActivity.this, apiResponse);
            }
        }
    };
	
    @Override
    protected void requestVerifyCode(String phoneNumber, boolean hasVoiceCall) {
    	// A null or empty number only shows the phone_empty toast and sends nothing. hasVoiceCall
    	// chooses between the two verifyType values.
    	if (phoneNumber != null && !TextUtils.isEmpty(phoneNumber)) {
			Map<String, Object> datasMap = new HashMap<String, Object>();
			if (hasVoiceCall) {
			    ((Map<String, Object>) datasMap).put("verifyType", "014");
			} else {
			    ((Map<String, Object>) datasMap).put("verifyType", "001");
			}
			((Map<String, Object>) datasMap).put("mobile", phoneNumber);
			DdApplication.getApiService().sendVerifyCode(datasMap, sendCodeCallback);
		} else {
			UiUtils.showToast(RegisterActivity.this, R.string.phone_empty);
		}
	}
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Collects the four input fields so that a touch outside them can hide the keyboard. The
        // event always continues on to super.dispatchTouchEvent.
        List<View> views = new ArrayList<View>();
        views.add(phoneEdit);
        views.add(codeEdit);
        views.add(inviteCodeEdit);
        views.add(passwordEdit);
        UiUtils.hideKeyboardOnTouchOutside(this, (int) ev.getX(), (int) ev.getY(), views);
        return super.dispatchTouchEvent(ev);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK, such as backing out of a gesture screen, leaves the
		// user on this screen with no navigation.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 2:
				navigateNext();
				break;
			case 3:
				if (resultCode == RESULT_OK) {
					byte[] pattern = data.getByteArrayExtra("pattern");
					if (pattern != null) {
						// Each byte is appended as its decimal value with no separator, and the
						// result is stored as the lock password. For example, bytes {0, 4, 8} give
						// "048" and {1, 12} give "112".
						StringBuffer buffer = new StringBuffer();
						for (byte i : pattern) {
							buffer.append(i);
						}
						// Turns the lock on and stores the phone from the field, then saves the
						// password, all keyed by the current member id.
						accountStore.setOpenLock(accountStore.getMemberId(), true);
						accountStore.setPhone(phoneEdit.getText().toString().trim());
						accountStore.setLockPassword(accountStore.getMemberId(), buffer.toString());
						dialog = showTextDialog(this, "手势密码设置成功");
						dialog.show();
						// Waits 1000 ms so the success dialog can be seen, then closes it and
						// calls navigateNext. The Runnable goes to a new Handler, not to the
						// handler field, so onDestroy's removeCallbacks does not touch it.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								dialog.dismiss();
								navigateNext();
							}
						}, 1000);
					}
				}
				break;
			}
		}
	}
	
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending countDownTask posts so they do not run against this activity's
        // views after it is destroyed.
        handler.removeCallbacks(countDownTask);
        // Dismisses the loading dialog if one exists, so it does not outlive the activity's
        // window.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
    
}
