/*
 * First step in changing the bound mobile number. It shows the current number from the "mobile"
 * extra and requests a verification code with verifyType "031". The entered code is sent to
 * validateChangeMobile. On success, the returned old code and sign are passed to
 * ResetPhoneActivityNew. When that screen returns RESULT_OK, this one also returns RESULT_OK and
 * closes. The single loadingDialog is shown before each request and dismissed in each callback and
 * in onDestroy.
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
import com.lannolor.android.net.ApiService;
import com.lannolor.android.net.MemberApi;
import com.lannolor.android.util.SendVersionCodeUtils;
import com.lannolor.android.util.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModifyPhoneActivityNew extends BaseActivity implements View.OnClickListener {

	private String mobile;
	private TextView titleView;
	private TextView mobileView;
	private TextView mobileHintView;
	private EditText codeEdit;
	private Button sendCodeButton;
	private TextView voiceCodeView;
	private Button nextButton;

	/**
	 * Created in onCreate; onDestroy removes countdownTask from it.
	 */
	private Handler handler;
	private CountdownRunnable countdownTask;
	private long countdownStartTime;
	private Dialog loadingDialog;

	/**
	 * Next is clickable only when the trimmed code is exactly 6 characters. "12345" leaves it off,
	 * "123456" turns it on, and "1234567" turns it off again.
	 */
	private TextWatcher codeWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (6 == s.toString().trim().length()) {
				setNextEnabled(true);
			} else {
				setNextEnabled(false);
			}
		}
	};

	/**
	 * On success, it disables both send controls and moves focus to the code field. It then hands
	 * the countdown to SendVersionCodeUtils and toasts the result code.
	 */
	private ApiService.LoggedVerifyCodeCallback sendCodeCallback = new ApiService.LoggedVerifyCodeCallback() {

		@Override
		public void onResult(ApiResult result) {
			if (result.isSuccess()) {
				sendCodeButton.setEnabled(false);
				voiceCodeView.setEnabled(false);
				codeEdit.requestFocus();
				// Called with false here, while onCreate calls it with true before deciding
				// whether to send; startCountdown follows on the text button.
				SendVersionCodeUtils.check(4, false);
				SendVersionCodeUtils.startCountdown(sendCodeButton);
				UiUtils.showToast(ModifyPhoneActivityNew.this, result.getCode());
			} else {
				UiUtils.showApiError(ModifyPhoneActivityNew.this, result);
			}
			// Dismissed on both branches, matching the show() made before every send request.
			loadingDialog.dismiss();
		}
	};

	/**
	 * Switches clickability and the background drawable rather than the enabled state.
	 */
	private void setNextEnabled(boolean enabled) {
		if (enabled) {
			nextButton.setBackground(getResources().getDrawable(R.drawable.button_pressed_radius));
			nextButton.setClickable(true);
		} else {
			nextButton.setBackground(getResources().getDrawable(R.drawable.button_disable_radius));
			nextButton.setClickable(false);
		}
	}

	/**
	 * Works out the seconds left from countdownStartTime and reposts itself every second until 60
	 * s have passed. Then it restores the red "get code" button.
	 */
	private class CountdownRunnable implements Runnable {

		@Override
		public void run() {
			long passed = System.currentTimeMillis() - countdownStartTime;

			if (passed < 1000 * 60) {
				sendCodeButton.setEnabled(false);
				// Whole seconds elapsed are truncated. For example, 12,400 ms passed gives 60 - 12
				// = 48 shown.
				int left = 60 - (int) (passed / 1000);
				sendCodeButton.setTextColor(getResources().getColor(R.color.gray));
				sendCodeButton.setText(getString(R.string.count_down, left));
				handler.postDelayed(this, 1000);
			} else {
				sendCodeButton.setTextColor(getResources().getColor(R.color.main_red));
				sendCodeButton.setEnabled(true);
				sendCodeButton.setText(R.string.get_verify_code);
			}
		}
	}

	/**
	 * Sends each touch point and the code field to the keyboard helper before normal dispatch.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		List<View> editTexts = new ArrayList<>();
		editTexts.add(codeEdit);
		UiUtils.hideKeyboardOnTouchOutside(this, (int) ev.getX(), (int) ev.getY(), editTexts);
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Request code 1 here is the one onActivityResult checks for.
	 */
	private MemberApi.ChangeValidateCallback validateCallback = new MemberApi.ChangeValidateCallback() {

		@Override
		public void onResult(ApiResult result, String oldMobileCode, String oldMobileCodeSign) {
			if (result.isSuccess()) {
				Intent intent = new Intent(ModifyPhoneActivityNew.this, ResetPhoneActivityNew.class);
				intent.putExtra("oldCode", oldMobileCode);
				intent.putExtra("oldCodeSign", oldMobileCodeSign);
				startActivityForResult(intent, 1);
			} else {
				UiUtils.showApiError(ModifyPhoneActivityNew.this, result);
			}
			loadingDialog.dismiss();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK for request 1 closes this screen. If the next screen is cancelled, the
		// user stays here.
		if (resultCode == RESULT_OK && requestCode == 1) {
			setResult(RESULT_OK);
			finish(); // 关闭当前页面
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			// Both send controls share this branch. Only the voice view adds sendType 1, so the
			// text request carries verifyType alone.
			case R.id.txt_code:
			case R.id.txt_voice_code:
				Map<String, Object> param = new HashMap<String, Object>();
				param.put("verifyType", "031");
				if (v.getId() == R.id.txt_voice_code) {
					param.put("sendType", 1);
				}
				loadingDialog.show();
				DdApplication.getApiService().sendLoggedVerifyCode(param, sendCodeCallback);
				break;
			case R.id.btn_next:
				// The trimmed code is sent as "authCode", with the loading dialog shown until
				// validateCallback dismisses it.
				String verifyCode = codeEdit.getText().toString().trim();
				if (TextUtils.isEmpty(verifyCode)) {
					UiUtils.showToast(this, R.string.verify_code_empty);
				} else {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("authCode", verifyCode);
					loadingDialog.show();
					DdApplication.getMemberApi().validateChangeMobile(map, validateCallback);
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_phone_new);

		// Used only to fill the hint text; it is not sent in any request here.
		mobile = getIntent().getStringExtra("mobile");
		RelativeLayout btnBack = (RelativeLayout) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.txt_title);
		titleView.setText("修改绑定手机");
		titleView.setTextColor(getResources().getColor(R.color.white));
		mobileView = (TextView) findViewById(R.id.txt_mobile);
		mobileHintView = (TextView) findViewById(R.id.txt_mobile_code);
		mobileHintView.setText(getString(R.string.change_phone_number_hint_send, mobile));

		codeEdit = (EditText) findViewById(R.id.edit_code);
		codeEdit.addTextChangedListener(codeWatcher);
		sendCodeButton = (Button) findViewById(R.id.txt_code);
		sendCodeButton.setOnClickListener(this);
		voiceCodeView = (TextView) findViewById(R.id.txt_voice_code);
		voiceCodeView.setOnClickListener(this);
		nextButton = (Button) findViewById(R.id.btn_next);
		nextButton.setOnClickListener(this);
		// Next starts unclickable until the watcher sees six characters.
		setNextEnabled(false);

		// The handler and loadingDialog must exist before the performClick below, because the send
		// branch calls loadingDialog.show().
		handler = new Handler();
		countdownTask = new CountdownRunnable();
		loadingDialog = UiUtils.showLoadingDialog(this);
		// If this check returns true, the countdown restarts on the button without a new request.
		// Otherwise a code is requested at once by simulating a tap.
		if (SendVersionCodeUtils
				.check(4, true)) {
			SendVersionCodeUtils.startCountdown(sendCodeButton);

		} else {
			sendCodeButton.performClick();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending countdown tick and dismisses the dialog, so neither outlives the
		// activity.
		handler.removeCallbacks(countdownTask);
		loadingDialog.dismiss();
	}
}
