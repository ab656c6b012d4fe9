/*
 * Runs the first step of password recovery: it takes a phone number and an SMS verification code,
 * asks the API to send codes, and passes the number and code to FindPasswordSetActivityNew. A tap
 * on the send button goes through onClick to requestVerifyCode, which posts verifyType "014" and
 * the number; sendCodeCallback then locks the button, focuses the code field and starts the
 * countdown. The next button validates both fields before launching the second screen with request
 * code 2. onActivityResult finishes this screen with RESULT_OK once that screen reports success.
 */
package com.lannolor.android.activity;

import android.content.Intent;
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
import com.lannolor.android.api.ApiResult;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.net.ApiService;
import com.lannolor.android.util.PhoneValidator;
import com.lannolor.android.util.SendVersionCodeUtils;
import com.lannolor.android.util.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FindPasswordActivityNew extends BaseCommonRequestActivity implements
		View.OnClickListener {

	private RelativeLayout backButton;
	private TextView titleView;
	private String mobile;
	private EditText phoneInput;
	private Button nextButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password_new);
		// Null when the caller passed no number; the prefill block below then does nothing.
		mobile = getIntent().getStringExtra("mobile");
		backButton = (RelativeLayout) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.txt_title);
		titleView.setText(R.string.find_password);
		titleView.setTextColor(getResources().getColor(R.color.white));

		phoneInput = (EditText) findViewById(R.id.edit_phone_forget);
		codeEdit = (EditText) findViewById(R.id.edit_code_change);
		sendButton = (Button) findViewById(R.id.txt_code_change);
		sendButton.setOnClickListener(this);

		nextButton = (Button) findViewById(R.id.btn_next_confirm);
		nextButton.setOnClickListener(this);
		handler = new Handler();
		// The send button and code field must be looked up before this helper is built and before
		// the prefill below may click the button.
		countDownTask = new CountdownHelper(sendButton, codeEdit);

		// A number passed in the "mobile" extra is filled in. If check(3, true) returns
		// false, a code is requested at once through the send button; otherwise only the countdown
		// is shown on the button.
		if (mobile != null && !TextUtils.isEmpty(mobile)) {
			phoneInput.setText(mobile);
			if (!(SendVersionCodeUtils.check(3, true))) {
				// performClick goes through onClick, so the prefilled number is sent by
				// requestVerifyCode just as a manual tap would send it.
				sendButton.performClick();
			} else {
				SendVersionCodeUtils.startCountdown(sendButton);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.txt_code_change:
			String phone = phoneInput.getText().toString().trim();
			// Always true here, so every request from this screen carries verifyType "014".
			requestVerifyCode(phone, true);
			break;
		case R.id.btn_next_confirm:
			goToNextStep();
			break;
		}
	}

	/**
	 * Checks run in order and stop at the first failure: empty phone, empty code, PhoneValidator,
	 * then an exact length of 11. A 10-character number that PhoneValidator accepts is still
	 * rejected by the last check, with the same message.
	 */
	private void goToNextStep() {

		String phone = phoneInput.getText().toString().trim();
		String code = codeEdit.getText().toString().trim();

		if (TextUtils.isEmpty(phone)) {
			UiUtils.showToast(this, R.string.phone_empty);
			return;
		} else if (TextUtils.isEmpty(code)) {
			UiUtils.showToast(this, R.string.verify_code_empty);
			return;
		} else if (!PhoneValidator.isValidPhone(phone)) {
			UiUtils.showToast(this, R.string.phone_number_invalid);
			return;
		} else if (phone.length() != 11) {
			UiUtils.showToast(this, R.string.phone_number_invalid);
			return;
		}

		Intent intent = new Intent(FindPasswordActivityNew.this,
				FindPasswordSetActivityNew.class);
		intent.putExtra("mobile", phoneInput.getText().toString().trim());
		intent.putExtra("code", codeEdit.getText().toString().trim());
		// Request code 2 is the one onActivityResult waits for.
		startActivityForResult(intent, 2);
	}

	@Override
	protected void requestVerifyCode(String mobile, boolean noPhoneCheckCode) {
		// Only emptiness is checked here; the number's format is checked only when moving to the
		// next step.
		if (mobile == null || TextUtils.isEmpty(mobile)) {
			UiUtils.showToast(FindPasswordActivityNew.this, R.string.phone_empty);
			return;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		// true selects "014" and false selects "001"; this screen passes true from onClick.
		if (noPhoneCheckCode) {
			params.put("verifyType", "014");
		} else {
			params.put("verifyType", "001");
		}
		params.put("mobile", mobile);
		DdApplication.getApiService().sendVerifyCode(params, sendCodeCallback);
	}

	private ApiService.VerifyCodeCallback sendCodeCallback = new ApiService.VerifyCodeCallback() {
		public void onResult(ApiResult result) {
			if (result.isSuccess()) {
				sendButton.setEnabled(false);
				codeEdit.requestFocus();
				// The return value is ignored here; onCreate calls the same check with true to
				// choose between resending and only showing the countdown.
				SendVersionCodeUtils.check(3, false);
				SendVersionCodeUtils.startCountdown(sendButton);
				UiUtils.showToast(FindPasswordActivityNew.this, result.getCode());
			} else {
				UiUtils.showApiError(FindPasswordActivityNew.this, result);
			}
		}
	};

	/**
	 * Each touch first lets UiUtils hide the keyboard when it lands outside the phone and code
	 * fields, then is dispatched normally so the views still receive it.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent arg0) {
		List<View> views = new ArrayList<View>();
		views.add(phoneInput);
		views.add(codeEdit);
		UiUtils.hideKeyboardOnTouchOutside(this, (int) arg0.getX(),
				(int) arg0.getY(), views);
		return super.dispatchTouchEvent(arg0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancel, or any other request code, leaves the user on this screen to try again.
		if (resultCode == RESULT_OK && requestCode == 2) {
			setResult(RESULT_OK);
			finish();
		}
	}

}
