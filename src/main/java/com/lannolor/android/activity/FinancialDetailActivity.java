/*
 * Shows one financial product's details, fetched by id, and sends the user on to web pages, login,
 * bank-card binding, pay-password setup or a confirm screen, depending on state. onCreate binds
 * the views and creates the loading dialog. Each onResume calls loadDetail, which shows the dialog
 * and requests the details. The callback stores the result in detail, fills the views, sets the
 * action button from the status and dismisses the dialog. Every click listener does nothing while
 * detail is null, so taps before the first successful load are ignored.
 */
package com.lannolor.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannolor.android.R;
import com.lannolor.android.api.ApiResult;
import com.lannolor.android.api.FinancialDetail;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.dialog.CustomRoundDialog;
import com.lannolor.android.net.FinancialApi;
import com.lannolor.android.util.AmountFormatter;
import com.lannolor.android.util.UiUtils;
import com.lannolor.android.webview.BaseJsBridgeWebViewActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class FinancialDetailActivity extends BaseActivity {
	/**
	 * Read from the "id" extra, 0 if absent; sent with each request and passed as srcId to the
	 * login, binding and password screens.
	 */
	private long financialId;
	private Dialog loadingDialog;

	/**
	 * Null until the first successful load; every listener checks it before using it.
	 */
	private FinancialDetail detail;

	private TextView titleView;
	private TextView yearInterest;
	private TextView addInterest;
	private TextView loanPeriod;
	private TextView leastAmount;
	private TextView percent;
	private ProgressBar progressBar;
	private TextView productAmount;
	private TextView hasFundsAmount;
	private TextView startDate;
	private TextView endDate;
	private TextView payType;
	private TextView loanSecurity;
	private TextView loanIntroduction;
	private TextView loanAudit;
	private TextView loanSubscribe;
	private RelativeLayout financialButton;
	private TextView financialButtonText;

	/**
	 * Status string from the last successful load; only "1" to "4" change the action button.
	 */
	private String status;

	private OnClickListener backListener = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			finish();
		}
	};

	/**
	 * Each of the four link listeners works the same way: it logs its own analytics event and
	 * opens the web view with one URL taken from detail.
	 */
	private OnClickListener securityListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			if (detail != null) {
				MobclickAgent.onEvent(FinancialDetailActivity.this, "rp103_1");
				Intent intent = new Intent(FinancialDetailActivity.this,
						BaseJsBridgeWebViewActivity.class);
				intent.putExtra("url", detail.getSecurityUrl());
				startActivity(intent);
			}
		}
	};

	private OnClickListener introductionListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			if (detail != null) {
				MobclickAgent.onEvent(FinancialDetailActivity.this, "rp103_2");
				Intent intent = new Intent(FinancialDetailActivity.this,
						BaseJsBridgeWebViewActivity.class);
				intent.putExtra("url", detail.getIntroductionUrl());
				startActivity(intent);
			}
		}
	};

	private OnClickListener auditListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			if (detail != null) {
				MobclickAgent.onEvent(FinancialDetailActivity.this, "rp103_3");
				Intent intent = new Intent(FinancialDetailActivity.this,
						BaseJsBridgeWebViewActivity.class);
				intent.putExtra("url", detail.getAuditUrl());
				startActivity(intent);
			}
		}
	};

	private OnClickListener subscribeListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			if (detail != null) {
				MobclickAgent.onEvent(FinancialDetailActivity.this, "rp103_4");
				Intent intent = new Intent(FinancialDetailActivity.this,
						BaseJsBridgeWebViewActivity.class);
				intent.putExtra("url", detail.getSubscribeUrl());
				startActivity(intent);
			}
		}
	};

	private OnClickListener financialListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			if (detail != null) {
				// A user who is not logged in goes to login with srcType 2 and this product's id,
				// and this screen finishes instead of staying on the back stack.
				boolean isLogin = DdApplication.getAppPreferences().isLogined();
				if (!isLogin) {// 未登录
					Intent intent = new Intent(FinancialDetailActivity.this,
							LoginActivityNew.class);
					intent.putExtra("srcType", 2);
					intent.putExtra("srcId", financialId);
					startActivity(intent);
					finish();
					return;
				}
				// Only payStatus 0 opens the confirm screen; any other value shows a dialog, with
				// the pay-password message for 4 and the bank-card message for every other value.
				final int payStatus = detail.getPayStatus();
				if(payStatus == 0){
					MobclickAgent.onEvent(FinancialDetailActivity.this, "rp103_5");
					Intent intent = new Intent(FinancialDetailActivity.this,
							FinancialConfirmActivityNew.class);
					intent.putExtra("srcId", financialId);
					// Request code 1 is the one onActivityResult checks to close this screen after
					// a successful investment.
					startActivityForResult(intent, 1);
				}else{
					final CustomRoundDialog dialog = new CustomRoundDialog(
							FinancialDetailActivity.this, 2);
					if(4 == payStatus){
						dialog.setMessage(getString(R.string.set_pay_password));
					}else{
						dialog.setMessage(getString(R.string.fastpay_no_bind));
					}
					dialog.setPositiveButton(R.string.confirm,
							new OnClickListener() {
								public void onClick(View v) {
									// Only 1 and 4 navigate; for example, payStatus 2 shows the
									// bank-card message, but confirming just closes the dialog.
									switch (payStatus) {
									case 1://绑定银行卡
										Intent intent = new Intent(
												FinancialDetailActivity.this,
												VerifyNameActivityNew.class);
										intent.putExtra("srcType", 2);
										intent.putExtra("srcId",
												financialId);
										startActivity(intent);
										finish();
										break;
									case 4://设置交易密码
										Intent payPwdSetIntent = new Intent(
												FinancialDetailActivity.this,
												WithdrawPasswordSetActivityNew.class);
										payPwdSetIntent.putExtra("srcType", 2);
										payPwdSetIntent.putExtra("srcId",
												financialId);
										startActivity(payPwdSetIntent);
										finish();
										break;
									}
									// Runs after either navigation too, so the dialog is always
									// closed when confirm is tapped.
									dialog.cancel();
								}
							});
					dialog.setNegativeButton(R.string.cancel,
							new OnClickListener() {
								public void onClick(View v) {
									dialog.cancel();
								}
							});
					dialog.show();
				}
			}
		}
	};

	private FinancialApi.FinancialDetailCallback detailCallback = new FinancialApi.FinancialDetailCallback() {

		@Override
		public void onResult(ApiResult result, FinancialDetail detail) {
			// On failure detail keeps its earlier value and the views keep their earlier text;
			// only an error is shown.
			if (result.isSuccess()) {
				FinancialDetailActivity.this.detail = detail;

				titleView.setText(detail.getTitle());
				yearInterest.setText(detail.getYearRate());
				// The extra rate shows only when it is non-empty and above zero: "0.5" becomes
				// "+0.5", while "0" leaves the view unchanged.
				if (!TextUtils.isEmpty(detail.getAddRate())) {
					if (Double.parseDouble(detail.getAddRate()) > 0) {
						addInterest.setText("+" + detail.getAddRate());
					}
				}
				loanPeriod.setText(Html.fromHtml(getString(
						R.string.financial_detail_deadline, detail
								.getLoanPeriod())));
				// The least amount is divided by 100 before it goes into the string, so 10000
				// shows as 100.
				leastAmount.setText(Html.fromHtml(getString(
						R.string.financial_detail_least_amount,
						detail.getLeastAmount() / 100)));
				percent.setText(detail.getPercent()
						+ getString(R.string.percent_unit));
				// The same percent value fills both the text, with its unit appended, and the
				// progress bar.
				progressBar.setProgress(detail.getPercent());
				productAmount.setText(Html.fromHtml(getString(
						R.string.financial_product_amount,
						AmountFormatter.formatAmount(detail
								.getProductAmount()))));
				hasFundsAmount.setText(Html.fromHtml(getString(
						R.string.financial_has_funds_amount,
						AmountFormatter.formatAmount(detail
								.getHasFundsAmount()))));
				startDate.setText(detail.getStartDate());
				endDate.setText(detail.getEndDate());
				payType.setText(detail.getPayType());

				// "2" enables the button, and "1", "3" and "4" disable it with their own labels;
				// any other value leaves the button as it was.
				status = detail.getStatus();
				if (TextUtils.equals(status, "1")) {// 未开始
					updateButton(getString(R.string.financial_not_start), false, status);
				} else if (TextUtils.equals(status, "2")) {// 立即抢投
					updateButton(getString(R.string.financial_now), true, status);
				} else if (TextUtils.equals(status, "3")) {// 已满标
					updateButton(getString(R.string.loan_complete), false,
							status);
				} else if (TextUtils.equals(status, "4")) {// 已结束
					updateButton(getString(R.string.financial_finished), false,
							status);
				}
			} else {
				UiUtils.showApiError(FinancialDetailActivity.this, result);
			}
			// Dismissed on both success and failure, so the loading dialog never stays up after a
			// response.
			loadingDialog.dismiss();
		}
	};

	/**
	 * Called from every onResume, so returning from a web page or another screen fetches fresh
	 * details.
	 */
	private void loadDetail() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("financialId", financialId);
		params.put("iv", DdApplication.getIv());

		// loadingDialog must already exist; onCreate creates it, and it always runs before
		// onResume.
		loadingDialog.show();
		DdApplication.getFinancialApi().financialDetail(params, detailCallback);
	}

	/**
	 * Enabled means white text on a red background; disabled means grey text on the disabled
	 * background. setClickable stops financialListener from firing while the button is disabled.
	 */
	private void updateButton(String text, boolean enable, String status) {
		if (enable) {
			financialButtonText.setTextColor(getResources().getColor(R.color.white));
			financialButton
					.setBackgroundResource(R.drawable.btn_red_solid_noradius_bg);
		} else {
			financialButtonText.setTextColor(getResources().getColor(
					R.color.btn_text_disabled));
			financialButton
					.setBackgroundResource(R.drawable.button_disabled_noradius);
		}
		financialButtonText.setText(text);
		financialButton.setClickable(enable);

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from the confirm screen (request code 1) closes this screen; cancelling
		// there returns here, and onResume reloads.
		if (resultCode == RESULT_OK) {// 成功投资
			if (requestCode == 1) {
				finish();
			}
		}

	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		setContentView(R.layout.activity_financial_detail);

		// Read before any view is bound, since loadDetail and every navigation depend on it.
		financialId = getIntent().getLongExtra("id", 0);

		RelativeLayout backButton = (RelativeLayout) findViewById(R.id.btn_back);
		backButton.setOnClickListener(backListener);

		titleView = (TextView) findViewById(R.id.txt_financial_detail_title);
		hasFundsAmount = (TextView) findViewById(R.id.txt_has_funds_amount);
		loanPeriod = (TextView) findViewById(R.id.txt_loan_period);
		yearInterest = (TextView) findViewById(R.id.txt_year_interest);
		addInterest = (TextView) findViewById(R.id.txt_add_interest);
		leastAmount = (TextView) findViewById(R.id.txt_least_amount);
		percent = (TextView) findViewById(R.id.txt_percent);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		productAmount = (TextView) findViewById(R.id.txt_product_amount);
		startDate = (TextView) findViewById(R.id.txt_start_date);
		endDate = (TextView) findViewById(R.id.txt_end_date);
		payType = (TextView) findViewById(R.id.txt_pay_type);
		loanSecurity = (TextView) findViewById(R.id.txt_loan_security);
		loanSecurity.setOnClickListener(securityListener);
		loanIntroduction = (TextView) findViewById(R.id.txt_loan_introduction);
		loanIntroduction.setOnClickListener(introductionListener);
		loanAudit = (TextView) findViewById(R.id.txt_loan_audit);
		loanAudit.setOnClickListener(auditListener);
		loanSubscribe = (TextView) findViewById(R.id.txt_loan_subscribe);
		loanSubscribe.setOnClickListener(subscribeListener);
		financialButton = (RelativeLayout) findViewById(R.id.btn_financial);
		financialButtonText = (TextView) findViewById(R.id.txt_financial);
		// This one listener handles login, payment-status checks and the confirm screen, and it is
		// guarded by the clickable state that updateButton sets.
		financialButton.setOnClickListener(financialListener);

		// Created here but shown only by loadDetail, which keeps one dialog for every reload.
		loadingDialog = UiUtils.showLoadingDialog(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on each resume also refreshes the status and progress after the user comes
		// back from login or payment setup.
		loadDetail();
	}

	@Override
	protected void onPause() {

		super.onPause();
	}
}
