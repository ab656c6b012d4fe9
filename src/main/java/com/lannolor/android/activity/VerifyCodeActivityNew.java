/*
 * Lets the user enter an SMS code to confirm binding a bank card, then moves on to the next
 * screen. onCreate reads the source extras. If a phone number was passed, it starts the resend
 * cooldown at once; otherwise it asks the bank API for a code first. A text watcher allows the
 * next button only at six characters. Its click sends memberBankId and the typed code to
 * verifyBindCard, and verifyListener picks the next screen from isWithdrawPwdSet and srcType.
 * memberBankId starts as the intent's value and is replaced by the id from each successful code
 * request.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.lannolor.android.R;
import com.lannolor.android.api.ApiResult;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.net.BankApi;
import com.lannolor.android.util.SendVersionCodeUtils;
import com.lannolor.android.util.UiUtils;
import com.lannolor.android.widget.WithClearEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VerifyCodeActivityNew extends BaseActivity implements View.OnClickListener {

	protected WithClearEditText codeEdit;
	protected Button nextButton;
	protected Button sendCodeButton;
	protected Dialog loadingDialog;
	protected Handler handler;
	protected CountDownRunnable countDownTask;
	protected long countDownStart;
	private String memberBankId = "";
	private ImageView finishImage;
	private TextView notifyText;
	private long srcId;
	private int srcType;
	private String cardNo;
	private String tel;
	/**
	 * Runs after every edit, and only a trimmed length of exactly six makes next clickable:
	 * "12345" stays blocked, while "123456 " trims to six and unlocks it.
	 */
	protected TextWatcher codeWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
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

	private BankApi.SendCodeCallback sendCodeListener = new BankApi.SendCodeCallback() {
		@Override
		public void onResult(ApiResult result, String id, String bankName,
				String cardType, String bizId) {
			// On success the returned id replaces memberBankId, which the next-button request
			// sends, and the cooldown starts. The dialog is dismissed on both paths so a failure
			// does not leave it showing.
			if (result.isSuccess()){
				//发送验证码成功
				memberBankId = id;
				startCountDown();
				UiUtils.showToast(VerifyCodeActivityNew.this,result.getCode());
			}else{
				UiUtils.showApiError(VerifyCodeActivityNew.this, result);
			}
			loadingDialog.dismiss();
		}

	};
	private void requestVerifyCode() {
		Map<String, Object> params = new HashMap<>();
		loadingDialog.show();
		// The loading dialog shown just above is dismissed by sendCodeListener when this call
		// reports back.
		DdApplication.getBankApi().sendVerifyCode(params, sendCodeListener);
	}

	/**
	 * 验证绑卡
	 */
	private BankApi.BindCardCallback verifyListener = new BankApi.BindCardCallback() {

		@Override
		public void onResult(ApiResult result, int isWithdrawPwdSet) {
			// Dismissed before any branching, so every outcome, failures included, clears the
			// dialog.
			loadingDialog.dismiss();
			if (result.isSuccess()) {
				// A zero flag picks the destination from srcType: 1 just closes, 2 opens the
				// financial detail for srcId, and 5 opens withdraw password setup. Any other value
				// leaves this screen open.
				if (isWithdrawPwdSet == 0) {
					switch (srcType) {
					case 1:
						finish();
						break;

					case 2:
						Intent intent2 = new Intent(
								VerifyCodeActivityNew.this, 
								FinancialDetailActivityNew.class);
						intent2.putExtra("id", srcId);
						startActivity(intent2);
						finish();
						break;

					case 5:
						// 跳到提现密码设置
						Intent intent3 = new Intent(
								VerifyCodeActivityNew.this,
								WithdrawPasswordSetActivityNew.class);
						startActivity(intent3);
						finish();

					}

				} else {
					// A nonzero flag always leads to withdraw password setup, which is given
					// srcType and srcId so it knows where the flow began.
					Intent intent = new Intent(VerifyCodeActivityNew.this,
							WithdrawPasswordSetActivityNew.class);
					intent.putExtra("srcType", srcType);
					intent.putExtra("srcId", srcId);
					startActivity(intent);
					finish();
				}
			} else {
				UiUtils.showApiError(VerifyCodeActivityNew.this, result);
			}

		}
	};

	/**
	 * Changes only clickability, not the enabled state, so the button's look is not altered here.
	 */
	private void setNextEnabled(boolean enabled) {
		if (enabled) {
			nextButton.setClickable(true);
		} else {
			nextButton.setClickable(false);
		}
	}

	private void startCountDown() {
		// Blocks resending and moves focus to the code field while the cooldown runs.
		sendCodeButton.setEnabled(false);
		codeEdit.requestFocus();
		 // The countdown shown on the button is driven by SendVersionCodeUtils, not by
		 // CountDownRunnable.
		 SendVersionCodeUtils.check(1,false);
		 SendVersionCodeUtils.startCountdown(sendCodeButton);
	}

	/**
	 * Self-reposting ticker measured from countDownStart. Below 60,000 ms elapsed it shows the
	 * remaining whole seconds and reschedules itself one second later; after that it restores the
	 * red resend label and re-enables the button.
	 */
	private class CountDownRunnable implements Runnable {

		@Override
		public void run() {
			long now = System.currentTimeMillis();
			long countDownImx;
			countDownImx = now - countDownStart;
			if (countDownImx < 60 * 1000) {
				sendCodeButton.setEnabled(false);
				// Example: 25,400 ms elapsed is 25 whole seconds, so 35 is shown; during the first
				// second 60 is shown.
				int second = 60 - (int) (countDownImx / 1000);

				sendCodeButton.setTextColor(getResources().getColor(
						R.color.gray));
				sendCodeButton.setText(
						getString(R.string.count_down, second));
				handler.postDelayed(this, 1000);

			} else {// 倒计时间结束了
				sendCodeButton.setTextColor(getResources().getColor(
						R.color.main_red));
				sendCodeButton.setEnabled(true);
				sendCodeButton.setText(R.string.get_verify_code);

			}
		}
	};

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// A touch outside the code field hides the keyboard; the event still goes to super, so
		// normal clicks keep working.
		List<View> ev = new ArrayList<View>();
		ev.add(codeEdit);
		UiUtils.hideKeyboardOnTouchOutside(this, (int) event.getX(),
				(int) event.getY(), ev);
		return super.dispatchTouchEvent(event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_finish:
			finish();
			break;
		case R.id.btn_next:
			// The raw text is sent here, without the trim the watcher applies.
			String code = codeEdit.getText().toString();
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("memberBankId", memberBankId);
			params.put("validateCode", code);
			loadingDialog.show();
			DdApplication.getBankApi().verifyBindCard(params, verifyListener);
			break;
		case R.id.btn_code_verification:
			requestVerifyCode();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verify_code_new);
		Intent intent = getIntent();
		srcId = intent.getLongExtra("srcId", 0);
		srcType = intent.getIntExtra("srcType", 1);
		cardNo = intent.getStringExtra("cardNo");
		tel = intent.getStringExtra("tel");
		// getStringExtra returns null when the extra is absent, replacing the field's empty-string
		// start value.
		memberBankId = intent.getStringExtra("memberBankId");
		finishImage=(ImageView)findViewById(R.id.img_finish);
		finishImage.setOnClickListener(this);
		notifyText = (TextView)findViewById(R.id.txt_code_notify);
		codeEdit = (WithClearEditText)findViewById(R.id.edit_code);
		codeEdit.addTextChangedListener(codeWatcher);
		sendCodeButton = (Button)findViewById(R.id.btn_code_verification);
		sendCodeButton.setOnClickListener(this);
		nextButton = (Button)findViewById(R.id.btn_next);
		nextButton.setOnClickListener(this);
		handler = new Handler();
		countDownTask = new CountDownRunnable();
		loadingDialog = UiUtils.showLoadingDialog(this);
		// With a phone number the code counts as already sent, so the hint names that number and
		// only the cooldown starts; without one, a code is requested now.
		if (!TextUtils.isEmpty(tel)) {
			notifyText.setText(getString(R.string.input_code_notify, tel));
			startCountDown();
		} else {
			requestVerifyCode();
		}
		// Must come after setOnClickListener, which makes the view clickable again. The button
		// then stays unclickable until six characters are typed.
		setNextEnabled(false);
	}

	@Override
	protected void onDestroy() {
		// Drops any pending run of countDownTask so it cannot touch the button after the activity
		// is gone, and dismisses the dialog so its window is not leaked.
		handler.removeCallbacks(countDownTask);
		loadingDialog.dismiss();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
