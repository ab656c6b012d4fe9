/*
 * Runs the second step of password recovery: it receives the phone number and verification code as
 * "mobile" and "code" extras, asks for a new password twice and sends all three to
 * MemberApi.resetPassword as account, checkCode and newPwd. Two eye icons call
 * togglePasswordVisibility, each for its own field and image. On success a text dialog shows for
 * one second, then the screen finishes with RESULT_OK, which makes FindPasswordActivityNew finish
 * as well.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannolor.android.R;
import com.lannolor.android.api.ApiResult;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.net.MemberApi;
import com.lannolor.android.util.PasswordChecker;
import com.lannolor.android.util.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FindPasswordSetActivityNew extends BaseCommonRequestActivity
		implements View.OnClickListener {

	private Button confirmButton;
	private EditText passwordInput;
	private EditText confirmInput;
	private String mobile;
	private String checkCode;
	private RelativeLayout backButton;
	private TextView titleView;
	private RelativeLayout passwordToggle;
	private RelativeLayout confirmToggle;
	private ImageView passwordToggleImage;
	private ImageView confirmToggleImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password_set_new);
		Intent intent = getIntent();
		mobile = intent.getStringExtra("mobile");
		// The code is not checked here; it is sent with the reset request and judged by the
		// server.
		checkCode = intent.getStringExtra("code");
		backButton = (RelativeLayout) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.txt_title);
		titleView.setText(R.string.new_password_text);
		titleView.setTextColor(getResources().getColor(R.color.white));
		passwordInput = (EditText) findViewById(R.id.edit_password_change);
		confirmInput = (EditText) findViewById(R.id.edit_password_change_confirm);

		passwordToggle = (RelativeLayout) findViewById(R.id.password_see_icon);
		passwordToggleImage = (ImageView) findViewById(R.id.password_see_image);

		confirmToggle = (RelativeLayout) findViewById(R.id.password_confirm_see_icon);
		confirmToggleImage = (ImageView) findViewById(R.id.password_confirm_see_image);

		passwordToggle.setOnClickListener(this);
		confirmToggle.setOnClickListener(this);

		confirmButton = (Button) findViewById(R.id.btn_confirm_password);
		confirmButton.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.password_see_icon:
			togglePasswordVisibility(passwordInput, passwordToggleImage);
			break;
		case R.id.password_confirm_see_icon:
			togglePasswordVisibility(confirmInput, confirmToggleImage);
			break;
		case R.id.btn_confirm_password:
			submitNewPassword();
			break;
		}
	}

	/**
	 * Both fields are trimmed, then checked in order, stopping at the first failure: new password
	 * empty, either length outside 8 to 20, confirmation empty, mismatch, then PasswordChecker on
	 * both.
	 */
	private void submitNewPassword() {
		String newPassword = passwordInput.getText().toString().trim();
		String confirmPassword = confirmInput.getText().toString().trim();

		if (TextUtils.isEmpty(newPassword)) {
			UiUtils.showToast(this, R.string.new_password_not_null);
			return;
		}
		// Bounds are inclusive: 8 and 20 characters pass, while 7 and 21 fail. Because the
		// confirmation is measured here, "abcd1234" with an empty confirmation gets the length
		// message.
		if (newPassword.length() < 8 || newPassword.length() > 20
				|| confirmPassword.length() < 8 || confirmPassword.length() > 20) {
			UiUtils.showToast(this, R.string.new_password_length);
			return;
		}
		if (TextUtils.isEmpty(confirmPassword)) {
			UiUtils.showToast(this, R.string.new_password_confirm_not_null);
			return;
		}
		// Both values are already trimmed, so this is an exact comparison.
		if (!newPassword.trim().equals(confirmPassword.trim())) {
			UiUtils.showToast(this, R.string.new_password_comfirm_mistake);
			return;
		}
		if ((!PasswordChecker.isValidPassword(confirmPassword))
				|| !PasswordChecker.isValidPassword(newPassword)) {
			UiUtils.showToast(this, R.string.new_password_comfirm_wrong);
			return;
		}

		// newPwd is the trimmed value; mobile and checkCode are sent as received from the intent.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("account", mobile);
		params.put("checkCode", checkCode);
		params.put("newPwd", newPassword);

		DdApplication.getMemberApi().resetPassword(params, resetCallback);
	}

	private MemberApi.ResetPwdCallback resetCallback = new MemberApi.ResetPwdCallback() {
		@Override
		public void onResult(ApiResult result) {
			if (result.isSuccess()) {
				// The dialog is kept in the shared dialog field so the delayed task below can
				// dismiss it.
				dialog = showTextDialog(FindPasswordSetActivityNew.this,
						result.getCode());
				dialog.show();
				Handler handler = new Handler();
				// After 1000 ms the dialog closes and RESULT_OK is set before finish, so the first
				// recovery screen sees it for request code 2.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
						setResult(RESULT_OK);
						finish();
					}
				}, 1000);

			} else {
				UiUtils.showApiError(FindPasswordSetActivityNew.this, result);
			}
		}
	};

	/**
	 * Touches outside the two password fields hide the keyboard; the event is then dispatched as
	 * usual.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent arg0) {
		List<View> views = new ArrayList<View>();
		views.add(passwordInput);
		views.add(confirmInput);
		UiUtils.hideKeyboardOnTouchOutside(this, (int) arg0.getX(),
				(int) arg0.getY(), views);
		return super.dispatchTouchEvent(arg0);
	}
}
