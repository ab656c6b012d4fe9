/*
 * Collects a user's real name, ID number, bank, bank city, card number, phone, amount and SMS
 * code, then either submits a quick-pay charge or first sends the user to set a withdrawal
 * password. On creation the screen loads recharge info, passed in or fetched, and the bank list in
 * parallel; the recharge info sets the button mode and may pre-fill and lock the card fields. A
 * send-code request returns a bizId that the later confirm request must carry. The nested holder
 * object shares the bank views, selected bank, city code, picker and timer across the callbacks.
 */
package com.lannolor.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannolor.android.R;
import com.lannolor.android.api.AuthCardDetail;
import com.lannolor.android.api.Bank;
import com.lannolor.android.api.DoRecharge;
import com.lannolor.android.api.Response;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.manager.TradeManager;
import com.lannolor.android.manager.UserManager;
import com.lannolor.android.util.AppUtils;
import com.lannolor.android.util.NumberUtils;
import com.lannolor.android.util.ScreenAdaptUtil;
import com.lannolor.android.widget.WithClearEditText;
import com.lljjcoder.city_fuyou.CitySelectView;
import com.lljjcoder.city_fuyou.bean.CityBean;
import com.lljjcoder.city_fuyou.bean.DistrictBean;
import com.lljjcoder.city_fuyou.bean.ProvinceBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class YiLianVerifyNameBindBankCardActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView mTitle;
	
	private EditText mEditName;
	private EditText mEditCard;
	private EditText mEditMoney;
	private Button mBtnNext;
	
	private VerifyBankCardAdtivityMember mVerifyBankCardAdtivityMember;
	private long mSrcId;
	private int mSrcType;
	private String mBankId;
	
	/**
	 * On success stores the server's bank list for the bank picker; on failure the list keeps its
	 * previous value, null at first, and no message is shown.
	 */
	private TradeManager.OnInitAuthCardFinishedListener mOnInitAuthCardFinishedListener = new TradeManager.OnInitAuthCardFinishedListener() {

		@Override
		public void onInitAuthCardFinished(Response response, AuthCardDetail authCardDetail) {
			if (response.isSuccess()) {
				mVerifyBankCardAdtivityMember.mBankList = authCardDetail.getBankList();
			}
			dismissLoadingDialog();
		}
	};

	/**
	 * Runs when the SMS code request returns; on success it keeps the bizId for the confirm
	 * request and locks the send button for sixty seconds.
	 */
	private TradeManager.OnSendCodeFinishedV2Listener mOnSendCodeFinishedV2Listener = new TradeManager.OnSendCodeFinishedV2Listener() {

		@Override
		public void onSendCodeFinishedV2(Response response, String memberBankId, String bankCardNo, String tel,
										 String bizId) {
			if (response.isSuccess()) {
				mVerifyBankCardAdtivityMember.mVersionCodeBtn.setEnabled(false);
				mVerifyBankCardAdtivityMember.mVersionCodeEdit.requestFocus();
				mVerifyBankCardAdtivityMember.mBizId = bizId;
				// A new 60 s timer ticking each second; a tick at 42,700 ms left shows "42秒",
				// since the integer division drops the fraction.
				mVerifyBankCardAdtivityMember.mSendCodeCounterDown = new CountDownTimer(60000, 1000) {

					@Override
					public void onTick(long millisUntilFinished) {
						mVerifyBankCardAdtivityMember.mVersionCodeBtn.setText(millisUntilFinished / 1000 + "秒");
					}

					@Override
					public void onFinish() {
						// Re-enables sending only when the full minute has run out.
						mVerifyBankCardAdtivityMember.mVersionCodeBtn.setEnabled(true);
						mVerifyBankCardAdtivityMember.mVersionCodeBtn.setText("发送验证码");
					}
				};
				mVerifyBankCardAdtivityMember.mSendCodeCounterDown.start();
			} else {
				AppUtils.handleErrorResponse(YiLianVerifyNameBindBankCardActivity.this, response);
			}
			dismissLoadingDialog();
		}
	};
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_yilian_verifynamebindbankcard;
	}
	
	@Override
	public boolean setStatusBarTranslucent() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Density adaptation is applied before super.onCreate so the layout inflated by the base
		// class uses it.
		ScreenAdaptUtil.Companion.setCustomDensity(this, getApplication(), false);
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		// srcId defaults to 0 and srcType to 1 when absent; both are only forwarded to the
		// password-setting screen.
		mSrcId = intent.getLongExtra("srcId", 0);
		mSrcType = intent.getIntExtra("srcType", 1);
		
		mBankId = intent.getStringExtra("id");
		RelativeLayout btnBack = (RelativeLayout) findViewById(R.id.ll_backarea);
		btnBack.setOnClickListener(this);
		
		mTitle = (TextView) findViewById(R.id.tv_title);
		mTitle.setTextColor(getResources().getColor(R.color.white));
		mEditName = (EditText) findViewById(R.id.edt_ownername);
		mEditCard = (EditText) findViewById(R.id.edt_idcardnumber);
		mBtnNext = (Button) findViewById(R.id.btn_next);
		mBtnNext.setOnClickListener(this);
		
		mVerifyBankCardAdtivityMember = new VerifyBankCardAdtivityMember();
		mVerifyBankCardAdtivityMember.mEditBank = (TextView) findViewById(R.id.edit_bank);
        mVerifyBankCardAdtivityMember.mEditBank.setOnClickListener(this);
        mVerifyBankCardAdtivityMember.mEditBankCardNo = (EditText) findViewById(R.id.edit_bankcardnumber);
        mVerifyBankCardAdtivityMember.mEditCity = findViewById(R.id.edit_city);
		mVerifyBankCardAdtivityMember.mEditCity.setOnClickListener(this);
        mVerifyBankCardAdtivityMember.mEditBankTel = (EditText) findViewById(R.id.edit_cardtel);
        mEditMoney = (EditText) findViewById(R.id.edt_chargeMoney);
        mVerifyBankCardAdtivityMember.mVersionCodeEdit = (WithClearEditText) findViewById(R.id.verifycodeedit);
        mVerifyBankCardAdtivityMember.mVersionCodeBtn = (Button) findViewById(R.id.verifycodebtn);
        mVerifyBankCardAdtivityMember.mVersionCodeBtn.setOnClickListener(this);

        // Recharge info may come in the intent; otherwise it is fetched, and the form mode stays
        // unset until that call returns.
        DoRecharge doRecharge = (DoRecharge) intent.getSerializableExtra("doRecharge");
        if (doRecharge == null) {
        	showLoadingDialog();
        	DdApplication.getUserManager().doRecharge(new UserManager.OndoRechargeListener() {
				
				@Override
				public void onDoRecharge(Response response, DoRecharge obj) {
					dismissLoadingDialog();
					initInfo(obj);
				}
				
				@Override
				public void onFailed(Response response) {
					dismissLoadingDialog();
					AppUtils.showToast(YiLianVerifyNameBindBankCardActivity.this, response.getMessage());
				}
			});
        } else {
        	initInfo(doRecharge);
        }
        
        // Runs regardless of the branch above, so the bank list loads alongside the recharge info
        // and each call dismisses its own loading dialog.
        initAuthCard();
	}
	
	/**
	 * Sets the mode from the isPwd flag: "0" means no password yet, so the button opens the
	 * password step; any other value submits the charge directly.
	 */
	private void initInfo(DoRecharge obj) {
		if (obj.isPwd().equals("0")) {
        	mTitle.setText("易联支付通道:绑定银行卡");
        	mBtnNext.setText("下一步");
        	// Replacing the listener here overrides the activity-wide onClick for this button,
        	// whose btn_next case therefore only applies before recharge info arrives.
        	mBtnNext.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					yilian_fast_pay_v2_1(true);
				}
			});
        } else {
        	mTitle.setText("易联支付通道:充值");
        	mBtnNext.setText("提交");
        	mBtnNext.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					yilian_fast_pay_v2_1(false);
				}
			});
        }
		
		// A non-empty name means a card is already on file, so its details are shown and locked
		// rather than typed again.
		if (!TextUtils.isEmpty(obj.getName())) {
			mEditName.setText(obj.getName());
			mEditCard.setText(obj.getIdNo());
			mVerifyBankCardAdtivityMember.mEditBank.setText(obj.getBankName());
			mVerifyBankCardAdtivityMember.mEditCity.setText(obj.getBankCityName());
			mVerifyBankCardAdtivityMember.mEditBankCardNo.setText(obj.getBankCardNo());
			mVerifyBankCardAdtivityMember.mEditBankTel.setText(obj.getTel());
			
			mEditName.setEnabled(false);
			mEditCard.setEnabled(false);
			mVerifyBankCardAdtivityMember.mEditBank.setEnabled(false);
			mVerifyBankCardAdtivityMember.mEditCity.setEnabled(false);
			mVerifyBankCardAdtivityMember.mEditBankCardNo.setEnabled(false);
			mVerifyBankCardAdtivityMember.mEditBankTel.setEnabled(false);
			
			// Rebuilding the selected bank and city code from the saved data lets verify() pass
			// without the user opening either picker.
			Bank bank = new Bank();
			bank.setBankName(obj.getBankName());
			bank.setBankCode(obj.getBankCode());
			mVerifyBankCardAdtivityMember.mSelectBank = bank;
			mVerifyBankCardAdtivityMember.mCityCode = obj.getBankCity();
		}
	}
	
	private void initAuthCard() {
		Map<String, Object> datas = new HashMap<String, Object>();
		// memberBankId is sent only when the intent carried a non-empty "id".
		if (!TextUtils.isEmpty(mBankId)) {
			datas.put("memberBankId", mBankId);
		}
        showLoadingDialog();
		DdApplication.getTradeManager().initAuthCard(datas , mOnInitAuthCardFinishedListener);
	}
	
	/**
	 * Holds the confirm request while the password screen is open, so onActivityResult can submit
	 * it afterward.
	 */
	private Map<String, Object> mSubmitInfoDatas;
	/**
	 * Validates the form, builds the confirm request, then either opens the password screen (bind
	 * mode) or submits at once (recharge mode).
	 */
	private void yilian_fast_pay_v2_1(boolean isHasNextStep) {
		
		if (!verify()) {
			return;
		}
		
        String name = mEditName.getText().toString();
        String card = mEditCard.getText().toString();
        String bankCardno = mVerifyBankCardAdtivityMember.mEditBankCardNo.getText().toString().trim();
        String bankTel = mVerifyBankCardAdtivityMember.mEditBankTel.getText().toString().trim();
        String verifyCode = mVerifyBankCardAdtivityMember.mVersionCodeEdit.getText().toString();
        if (verifyCode.isEmpty()) {
        	AppUtils.showToast(this, "请填写验证码!");
		} else {
			if (mEditMoney.getText().toString().isEmpty()) {
				AppUtils.showToast(this, "请输入金额!");
			} else {
				double money;
				try {
					// Non-numeric text such as "1a" shows the amount prompt and stops here.
					money = Double.valueOf(mEditMoney.getText().toString());
				} catch (NumberFormatException e) {
					AppUtils.showToast(this, "请输入金额!");
					return;
				}
				// Amounts under 1 are rejected, for example 0.5; an input of "1" passes and is
				// sent as "1.0", since String.valueOf formats the parsed double.
				if (money < 1) {
					AppUtils.showToast(this, "金额不得少于1元!");
				} else {
					Map<String, Object> datas = new HashMap<String, Object>();
					datas.put("bankCode", mVerifyBankCardAdtivityMember.mSelectBank.getBankCode());
					datas.put("bankCardNo", bankCardno);
					datas.put("name", name);
					datas.put("idNo", card);
					datas.put("tel", bankTel);
					datas.put("amount", String.valueOf(money));
					datas.put("bankCity", mVerifyBankCardAdtivityMember.mCityCode);
					datas.put("validateCode", verifyCode);
					datas.put("methodType", "confirm_v2.0");
					// Still holds the "bizId" placeholder unless a code request has succeeded.
					datas.put("bizId", mVerifyBankCardAdtivityMember.mBizId);

					// The dialog stays up while the password screen is open; onActivityResult
					// dismisses it on cancel, or submitCharge dismisses it when the charge
					// returns.
					showLoadingDialog();
					mSubmitInfoDatas = datas;
					if (isHasNextStep) {
						Intent intent = new Intent(this, WithdrawPasswordSetActivityNew.class);
						intent.putExtra("srcType", mSrcType);
						intent.putExtra("srcId", mSrcId);
						startActivityForResult(intent, 3);
					} else {
						submitCharge(datas);
					}
				}
			}
		}
	}

	/**
	 * Sends the confirm request; on success a toast shows for 2 s before the screen closes, and on
	 * failure the amount and code are cleared so the user re-enters them.
	 */
	public void submitCharge(Map<String, Object> datas) {
		DdApplication.getTradeManager().yilian_fast_pay_v2_1(datas, new TradeManager.SimpleResponseListener() {
			
			@Override
			public void onSimpleResponseListener(Response response) {
				if (response.isSuccess()) {
					final Dialog dialog = AppUtils.showToast(YiLianVerifyNameBindBankCardActivity.this, "提交成功!");
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							dialog.dismiss();
							finish();
						}
					}, 2000);
				} else {
					// The amount field was locked when the code was requested; it is unlocked here
					// so a new amount can be entered.
					mEditMoney.setEnabled(true);
					mEditMoney.setText("");
					mVerifyBankCardAdtivityMember.mVersionCodeEdit.setText("");
					AppUtils.showToast(YiLianVerifyNameBindBankCardActivity.this, response.getMessage());
				}
				dismissLoadingDialog();
			}
		});
	}
	
	/**
	 * Checks fields in a fixed order and shows the message for only the first that fails,
	 * returning true only when all pass.
	 */
	private boolean verify() {
		boolean result = false;
		
		String name = mEditName.getText().toString();
        String card = mEditCard.getText().toString();
        String bankCardno = mVerifyBankCardAdtivityMember.mEditBankCardNo.getText().toString().trim();
        String bankTel = mVerifyBankCardAdtivityMember.mEditBankTel.getText().toString().trim();
        
        if (name.isEmpty()) {
			AppUtils.showToast(this, "请输入真实姓名");
		} else if (card.isEmpty()) {
			AppUtils.showToast(this, "请输入身份证号码");
		} else if (mVerifyBankCardAdtivityMember.mSelectBank == null) {
			AppUtils.showToast(this, R.string.select_open_card);
		} else if (TextUtils.isEmpty(mVerifyBankCardAdtivityMember.mSelectBank.getBankCode())) {
			AppUtils.showToast(this, R.string.select_open_card);
		} else if (TextUtils.isEmpty(mVerifyBankCardAdtivityMember.mCityCode)) {
			AppUtils.showToast(this, R.string.select_open_city);
		} else if (TextUtils.isEmpty(bankCardno)) {
			AppUtils.showToast(this, R.string.open_card_not_null_hint);
		} else if (TextUtils.isEmpty(bankTel)) {
			AppUtils.showToast(this, R.string.tel_not_null_hint);
		} else if ( bankTel.length() != 11) {
			AppUtils.showToast(this, R.string.phone_number_invalid);
		} else if ( !NumberUtils.PhoneNumValid(bankTel)) {
			AppUtils.showToast(this, R.string.phone_number_invalid);
		} else if (TextUtils.isEmpty(mEditMoney.getText())) {
			AppUtils.showToast(this, "请输入充值金额!");
		} else {

			result = true;
		}
		
		return result;
	}
	
	/**
	 * Requests an SMS code with the same identity and card fields as the confirm request, minus
	 * amount and code.
	 */
	private void sendVerifyCode() {
		if (!verify()) {
			return;
		}
		
		String name = mEditName.getText().toString();
        String card = mEditCard.getText().toString();
        String bankCardno = mVerifyBankCardAdtivityMember.mEditBankCardNo.getText().toString().trim();
        String bankTel = mVerifyBankCardAdtivityMember.mEditBankTel.getText().toString().trim();

		Map<String, Object> datas = new HashMap<String, Object>();
        datas.put("bankCode", mVerifyBankCardAdtivityMember.mSelectBank.getBankCode());
        datas.put("bankCardNo", bankCardno);
        datas.put("name", name);
        datas.put("idNo", card);
        datas.put("tel", bankTel);
        datas.put("bankCity", mVerifyBankCardAdtivityMember.mCityCode);
        datas.put("methodType", "send_code_v2.0");
        showLoadingDialog();
        DdApplication.getTradeManager().sendCodeV2(datas , mOnSendCodeFinishedV2Listener);
        // Locks the amount once a code is requested; the field is unlocked only after a failed
        // charge.
        mEditMoney.setEnabled(false);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Builds the city picker once; later resumes reuse the same instance.
		if (mVerifyBankCardAdtivityMember.cityPicker == null) {
			cityList();
		}
	}
	
	/**
	 * The cityPickerShow flag stops a second show while the picker is open; the selection and
	 * cancel callbacks both set it back to true.
	 */
	private void selectCity() {
		if (mVerifyBankCardAdtivityMember.cityPickerShow) {
			mVerifyBankCardAdtivityMember.cityPicker.show();
			mVerifyBankCardAdtivityMember.cityPickerShow = false;
			mVerifyBankCardAdtivityMember.cityPicker.setOnCityItemClickListener(new CitySelectView.OnCityItemClickListener() {
				
				@Override
				public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
					mVerifyBankCardAdtivityMember.mEditCity.setText(city.getCityName());
					// The stored city code is what verify() checks and what both requests send as
					// bankCity.
					mVerifyBankCardAdtivityMember.mCityCode = city.getCityCode();
					mVerifyBankCardAdtivityMember.cityPickerShow = true;
				}
				
				@Override
				public void onCancel() {
					mVerifyBankCardAdtivityMember.cityPickerShow = true;
				}
			});
		}
	}
	
	/**
	 * Configures a province-and-city picker that starts on 北京市, with seven visible rows and only
	 * the province wheel cyclic.
	 */
	public void cityList() {
		mVerifyBankCardAdtivityMember.cityPicker = new CitySelectView.Builder(this)
			.textSize(15)
			.title("城市选择")
			.backgroundPop(0xa0000000)
			.titleBackgroundColor("#CBC7C2")
			.titleTextColor("#000000")
			.backgroundPop(0xa0000000)
			.confirTextColor("#4960B1")
			.cancelTextColor("#4960B1")
			.textColor(Color.parseColor("#000000"))
			.province("北京市")
			.city("北京市")
			.provinceCyclic(true)
			.cityCyclic(false)
			.districtCyclic(false)
			.visibleItemsCount(7)
			.itemPadding(6)
			.onlyShowProvinceAndCity(true)
			.build();
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling the timer stops ticks from updating the button after the screen is gone.
		if (mVerifyBankCardAdtivityMember.mSendCodeCounterDown != null) {
			mVerifyBankCardAdtivityMember.mSendCodeCounterDown.cancel();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes: 1 closes the screen on success, 2 returns a chosen bank, 3 returns from
		// the password-setting screen.
		if (resultCode == RESULT_OK && requestCode == 1) {
			finish();
		}
		
		if (resultCode == RESULT_OK && requestCode == 2) {
			// The chosen bank replaces any pre-filled one, and its code is what the requests send.
			mVerifyBankCardAdtivityMember.mSelectBank = (Bank) data.getSerializableExtra("selectBank");
			mVerifyBankCardAdtivityMember.mEditBank.setText(mVerifyBankCardAdtivityMember.mSelectBank.getBankName());
		}
		
		// After the password is set, the stored confirm request is submitted; any other result
		// just drops the loading dialog.
		if (resultCode == RESULT_OK && requestCode == 3) {
			submitCharge(mSubmitInfoDatas);
		} else if (requestCode == 3) {
			dismissLoadingDialog();
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only the name and ID-number fields are passed to the keyboard-hiding check; the event is
		// then dispatched normally.
		List<View> views = new ArrayList<View>();
		views.add(mEditName);
		views.add(mEditCard);
		
		AppUtils.checkNeedHideSoftInput(this, (int) (ev.getX()), (int) (ev.getY()), views);
		
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_backarea:
			finish();
			break;
		case R.id.btn_next:
			yilian_fast_pay_v2_1(false);
			break;
		case R.id.verifycodebtn:
			sendVerifyCode();
			break;
		// The picker gets the loaded bank list, possibly null if loading failed, plus the current
		// selection so it can mark it.
		case R.id.edit_bank:
			Intent bankListIntent = new Intent(this, BankListActivity.class);
			bankListIntent.putExtra("banklist", (Serializable) mVerifyBankCardAdtivityMember.mBankList);
			if (mVerifyBankCardAdtivityMember.mSelectBank != null) {
				bankListIntent.putExtra("selectBank", mVerifyBankCardAdtivityMember.mSelectBank);
			}
			startActivityForResult(bankListIntent, 2);
			break;
		case R.id.edit_city:
			selectCity();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Holds the bank-card views and the state that the callbacks share: bank list, chosen bank,
	 * city code, picker, countdown timer and bizId.
	 */
	private static class VerifyBankCardAdtivityMember {
		public TextView mEditBank;
        public EditText mEditBankCardNo;
        public TextView mEditCity;
        public EditText mEditBankTel;
        public Button mVersionCodeBtn;
        public WithClearEditText mVersionCodeEdit;
        public CountDownTimer mSendCodeCounterDown;
        
        public List<Bank> mBankList;
        public Bank mSelectBank;
        public String mCityCode;
		public CitySelectView cityPicker;
		public boolean cityPickerShow;
		
		public String mBizId;
		
		/**
		 * The picker starts as showable, and bizId starts as a literal placeholder until a code
		 * request returns a real one.
		 */
		public VerifyBankCardAdtivityMember() {
			cityPickerShow = true;
			mBizId = "bizId";
		}
	}
}
