/*
 * Runs the second step of phone registration. It takes the phone number, an optional union id and
 * source ids from the launching intent, and requests an SMS verification code at once. The user
 * then enters the code and a password, and the activity calls the member register API. One Handler
 * runs a 60-second countdown on the send-code button, measured from lastSendTime, which the send
 * callback sets only on success. Both text fields share one watcher, which enables submit once the
 * code is exactly 6 characters and the password at least 6. On success the phone is saved to
 * preferences and control passes to LoginUtils.loginSuccess.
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
import com.lannolor.android.api.Function;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.net.ApiService;
import com.lannolor.android.net.MemberApi;
import com.lannolor.android.util.AppInfoUtils;
import com.lannolor.android.util.LoginUtils;
import com.lannolor.android.util.UiUtils;
import com.lannolor.android.webview.BaseJsBridgeWebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 注册填写密码
 */

public class RegisterSubmitActivity extends BaseActivity
{
	/**
	 * Comes from the "mobile" extra and is used in the notify text, the send-code request and as
	 * the registration account.
	 */
	private String phone;

	private Button submitButton;
	private Button sendCodeButton;

	/**
	 * Main-thread handler that reposts countDownTask each second; onDestroy removes its pending
	 * posts so the task stops touching views.
	 */
	private Handler handler;
	private CountDownTask countDownTask;

	private TextView notifyText;
	private TextView protocolText;
	private EditText codeEdit, passwordEdit;
	// 上次发送验证码的时间
	private long lastSendTime;

	private Dialog loadingDialog;

	/**
	 * Comes from the "unionid" extra and is sent with the register request only when non-empty.
	 */
	private String unionId;

	private long srcId;
	private int srcType;

	/**
	 * Recomputes the remaining seconds from lastSendTime on every run instead of decrementing a
	 * counter, so late posts do not drift. Example: 12,400 ms after sending, interval/1000 is 12
	 * and the label shows 48. Once 60,000 ms have passed it restores the enabled blue state and
	 * stops reposting.
	 */
	private class CountDownTask implements Runnable
	{
		@Override
		public void run()
		{
			long interval = System.currentTimeMillis() - lastSendTime;
			if (interval < 60 * 1000)
			{
				sendCodeButton.setEnabled(false);
				int second = 60 - (int) (interval / 1000);
				sendCodeButton.setTextColor(getResources().getColor(R.color.gray));
				sendCodeButton.setText(getString(R.string.count_down, second));
				// 循环发送
				handler.postDelayed(this, 1000);
			} else
			{
				sendCodeButton.setTextColor(getResources().getColor(R.color.main_blue));
				sendCodeButton.setEnabled(true);
				sendCodeButton.setText(R.string.get_verify_code);
			}
		}
	}

	protected View.OnClickListener backListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			RegisterSubmitActivity.this.finish();
		}
	};

	private View.OnClickListener protocolListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			Intent intent = new Intent(RegisterSubmitActivity.this, BaseJsBridgeWebViewActivity.class);
			intent.putExtra("url", "http://www.finance-app.example/home/registerAgreement/index.html");
			startActivity(intent);
		}
	};

	/**
	 * Calls the server only when phone is non-empty; the loading dialog stays up until
	 * sendCodeCallback dismisses it. onCreate triggers this listener with performClick, so a code
	 * is requested as soon as the screen opens.
	 */
	private View.OnClickListener sendCodeListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			if (TextUtils.isEmpty(phone))
			{
				UiUtils.showToast(RegisterSubmitActivity.this, R.string.phone_empty);
			} else
			{
				Map<String, Object> param = new HashMap<String, Object>();
				param.put("verifyType", "001");
				param.put("mobile", phone);
				loadingDialog.show();
				DdApplication.getApiService().sendVerifyCode(param,sendCodeCallback);
			}
		}
	};
	
	private ApiService.VerifyCodeCallback sendCodeCallback = new ApiService.VerifyCodeCallback()
	{

		@Override
		public void onResult(ApiResult result)
		{
			if (result.isSuccess())
			{
				sendCodeButton.setEnabled(false);
				codeEdit.requestFocus();
				lastSendTime = System.currentTimeMillis();
				// Clearing pending posts first means a resend restarts one countdown chain instead
				// of running two that tick the label twice a second.
				handler.removeCallbacks(countDownTask);
				handler.postDelayed(countDownTask, 1000);
				UiUtils.showToast(RegisterSubmitActivity.this, result.getCode());
			}
			else
			{
				UiUtils.showApiError(RegisterSubmitActivity.this, result);
			}

			// Dismissed on both branches, so a failed send does not leave the dialog showing.
			loadingDialog.dismiss();
		}
	};

	/**
	 * Trims both fields and checks them for emptiness, code first and then password, showing only
	 * the first failure; the length rules are enforced separately through the button's clickable
	 * state.
	 */
	private View.OnClickListener submitListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			String pwd = passwordEdit.getText().toString().trim();
			String verifyCodeText = codeEdit.getText().toString().trim();

			if (TextUtils.isEmpty(verifyCodeText))
			{
				UiUtils.showToast(RegisterSubmitActivity.this, R.string.verify_code_empty);
			} else if (TextUtils.isEmpty(pwd))
			{
				UiUtils.showToast(RegisterSubmitActivity.this, R.string.password_empty);
			} else
			{
				Map<String, Object> param = new HashMap<String, Object>();
				String channelName = AppInfoUtils.getChannelName();

				if (!TextUtils.isEmpty(unionId))
				{
					param.put("unionId", unionId);
				}

				param.put("account", phone);
				param.put("regVerifyCode", verifyCodeText);
				param.put("pwd", pwd);
				param.put("osType", "android");
				param.put("channel", channelName);

				loadingDialog.show();
				DdApplication.getMemberApi().register(param, registerCallback);
			}
		}
	};

	/**
	 * On success it stores the phone and clears the open-lock flag for the member id currently in
	 * preferences. It then dismisses the dialog before passing the returned code, srcType, srcId
	 * and a constant 1 to LoginUtils.loginSuccess.
	 */
	private MemberApi.RegisterCallback registerCallback = new MemberApi.RegisterCallback()
	{

		@Override
		public void onResult(ApiResult result, List<Function> actions)
		{
			if (result.isSuccess())
			{
				DdApplication.getAppPreferences().setPhone(phone);
				DdApplication.getAppPreferences().setOpenLock(DdApplication.getAppPreferences().getMemberId(), false);
				loadingDialog.dismiss();
				LoginUtils.loginSuccess(RegisterSubmitActivity.this, result.getCode(), srcType,srcId,
						1);
			}
			else
			{
				UiUtils.showApiError(RegisterSubmitActivity.this, result);
				loadingDialog.dismiss();
			}
		}
	};

	private void updateNotifyText()
	{
		notifyText.setText(this.getString(R.string.input_phonenum_code_notify, phone));
	}

	/**
	 * Lengths are counted after trim, so "12345 " counts as 5 and keeps submit inactive.
	 */
	private void checkInputAndToggleButton()
	{
		String pwd = passwordEdit.getText().toString().trim();
		String code = codeEdit.getText().toString().trim();

		if (pwd.length() >= 6 && code.length() == 6)
		{
			setSubmitEnabled(true);
		} else
		{
			setSubmitEnabled(false);
		}
	}

	/**
	 * Switches clickable rather than enabled, and swaps background and text colour to show the
	 * state.
	 */
	protected void setSubmitEnabled(boolean show)
	{
		if (show)
		{
			submitButton.setBackgroundResource(R.drawable.btn_red_solid_radius_bg);
			submitButton.setTextColor(getResources().getColor(R.color.white));
			submitButton.setClickable(true);
		} else
		{
			submitButton.setBackgroundResource(R.drawable.button_radius_disabled);
			submitButton.setTextColor(getResources().getColor(R.color.btn_text_disabled));
			submitButton.setClickable(false);
		}
	}

	/**
	 * Only afterTextChanged acts, so an edit in either field re-checks both fields.
	 */
	private TextWatcher textWatcher = new TextWatcher()
	{
		@Override
		public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
		{

		}

		@Override
		public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
		{

		}

		@Override
		public void afterTextChanged(Editable editable)
		{
			checkInputAndToggleButton();
		}
	};

	/**
	 * Hands the touch point and both edit fields to UiUtils before normal dispatch; the event is
	 * never consumed here, so child views still get it.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		List<View> targets = new ArrayList<View>();
		targets.add(codeEdit);
		targets.add(passwordEdit);
		UiUtils.hideKeyboardOnTouchOutside(this, (int) ev.getX(), (int) ev.getY(), targets);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		this.setContentView(R.layout.activity_register_submit);

		Intent intent = getIntent();

		unionId = intent.getStringExtra("unionid");
		phone = intent.getStringExtra("mobile");
		srcId = intent.getLongExtra("srcId",0);
		// srcType falls back to 1 and srcId to 0 when the caller does not pass them; both are
		// forwarded to LoginUtils.loginSuccess after registration.
		srcType = intent.getIntExtra("srcType",1);

		RelativeLayout backView = (RelativeLayout) findViewById(R.id.btn_back);
		backView.setOnClickListener(backListener);

		TextView titleText = (TextView) findViewById(R.id.txt_title);
		titleText.setText(R.string.register_title);

		protocolText = (TextView) findViewById(R.id.txt_protocol);
		protocolText.setOnClickListener(protocolListener);

		notifyText = (TextView) findViewById(R.id.txt_register_notify);

		codeEdit = (EditText) findViewById(R.id.edit_code);
		codeEdit.addTextChangedListener(textWatcher);

		sendCodeButton = (Button) findViewById(R.id.txt_code);
		sendCodeButton.setOnClickListener(sendCodeListener);

		passwordEdit = (EditText) findViewById(R.id.edit_password);
		passwordEdit.addTextChangedListener(textWatcher);

		submitButton = (Button) findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(submitListener);
		setSubmitEnabled(false);

		updateNotifyText();

		// The handler, countDownTask and loadingDialog must exist before the performClick below,
		// because the send listener and its callback use them.
		handler = new Handler();
		countDownTask = new CountDownTask();

		loadingDialog = UiUtils.showLoadingDialog(this);

		// 自动发送
		sendCodeButton.performClick();
	}

	/**
	 * Drops pending countdown posts and dismisses the dialog, which may still be showing if a
	 * request is outstanding.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		handler.removeCallbacks(countDownTask);
		loadingDialog.dismiss();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}
}
