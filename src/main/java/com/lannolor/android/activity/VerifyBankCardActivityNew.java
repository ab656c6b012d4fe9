/*
 * Binds a bank card in two server steps. The user picks a bank from the list loaded at startup and
 * a city from a picker, then enters a card number and phone. The first step requests an SMS code
 * with method "send_code_v2.0" and keeps the bizId the server returns. The second step submits the
 * same fields plus the code with method "confirm_v2.0" and that bizId. The account holder's name
 * and ID number come from the launching intent rather than from input, and a successful bind opens
 * withdraw-password setup with the source type and id passed through.
 */
package com.lannolor.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannolor.android.R;
import com.lannolor.android.api.Bank;
import com.lannolor.android.api.BankAccount;
import com.lannolor.android.api.ApiResult;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.net.BankApi;
import com.lannolor.android.util.PhoneValidator;
import com.lannolor.android.util.SendVersionCodeUtils;
import com.lannolor.android.util.UiUtils;
import com.lannolor.android.widget.WithClearEditText;
import com.lljjcoder.city_fuyou.CitySelectView;
import com.lljjcoder.city_fuyou.bean.CityBean;
import com.lljjcoder.city_fuyou.bean.DistrictBean;
import com.lljjcoder.city_fuyou.bean.ProvinceBean;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 验证银行卡
 */
public class VerifyBankCardActivityNew extends BaseCommonRequestActivity implements View.OnClickListener {
    /**
     * Passed in as "srcId" (default 0) and forwarded unchanged to the withdraw-password screen.
     */
    private long sourceId;
    /**
     * Passed in as "srcType" (default 1) and forwarded unchanged to the withdraw-password screen.
     */
    private int sourceType;
    private String memberBankId;
    private WithClearEditText bankCardNoInput;
    private WithClearEditText verifyCodeInput;
    private WithClearEditText phoneInput;
    private Button sendCodeButton;
    private Button nextButton;
    private Dialog loadingDialog;
    private CitySelectView citySelectView;
    /**
     * True while no city picker is open; it guards against showing the picker twice and is reset
     * when the user selects a city or cancels.
     */
    private boolean cityPickerReady = true;
    private TextView cityText;
    private TextView bankNameText;
    private TextView titleText;
    /**
     * Filled by the bank-info reply and handed to BankListActivity as the choices.
     */
    private List<Bank> bankList;
    private Bank selectedBank;
    /**
     * Set only by the city picker; both server calls refuse to run while it is empty.
     */
    private String selectedCityCode;
    /**
     * Holds a placeholder until a successful send-code reply replaces it with the server's value,
     * which the confirm call then sends back.
     */
    private String bizId = "bizId";
    private String accountName;
    private String cardNumber;

    /**
     * Runs the same checks as sendVerifyCode but tests the SMS code first, so an empty code is
     * reported before any bank or city problem. Only the first failing check shows a toast.
     */
    private void submitBinding() {
        String name = accountName;
        String idNo = cardNumber;
        String bankCardNo = bankCardNoInput.getText().toString().trim();
        String phone = phoneInput.getText().toString().trim();
        String verifyCode = verifyCodeInput.getText().toString();

        if (TextUtils.isEmpty(verifyCode)) {
            UiUtils.showToast(this, R.string.verify_code_empty);
            return;
        }

        if (selectedBank == null) {
            UiUtils.showToast(this, R.string.select_open_card);
            return;
        }

        if (TextUtils.isEmpty(selectedBank.getBankCode())) {
            UiUtils.showToast(this, R.string.select_open_card);
            return;
        }

        if (TextUtils.isEmpty(selectedCityCode)) {
            UiUtils.showToast(this, R.string.select_open_city);
            return;
        }

        if (TextUtils.isEmpty(bankCardNo)) {
            UiUtils.showToast(this, R.string.open_card_not_null_hint);
            return;
        }

        if (TextUtils.isEmpty(phone)) {
            UiUtils.showToast(this, R.string.tel_not_null_hint);
            return;
        } else if (phone.length() != 11) {
            UiUtils.showToast(this, R.string.phone_number_invalid);
            return;
        }

        if (!PhoneValidator.isValidPhone(phone)) {
            UiUtils.showToast(this, R.string.phone_number_invalid);
            return;
        }

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("bankCode", selectedBank.getBankCode());
        params.put("bankCardNo", bankCardNo);
        params.put("name", name);
        params.put("idNo", idNo);
        params.put("tel", phone);
        params.put("bankCity", selectedCityCode);
        params.put("validateCode", verifyCode);
        params.put("methodType", "confirm_v2.0");
        params.put("bizId", bizId);
        // The loading dialog is shown before the request and dismissed in bindCardCallback whether
        // the call succeeds or fails.
        loadingDialog.show();
        DdApplication.getBankApi().bindBankCard(params, bindCardCallback);
    }

    private BankApi.BindCardCallback bindCardCallback = new BankApi.BindCardCallback() {

        @Override
        public void onResult(ApiResult res, int bindType) {
            loadingDialog.dismiss();
            if (res.isSuccess()) {
                Intent intent = new Intent(VerifyBankCardActivityNew.this, WithdrawPasswordSetActivityNew.class);
                intent.putExtra("srcType", sourceType);
                intent.putExtra("srcId", sourceId);
                startActivity(intent);
                // RESULT_OK tells the caller that binding succeeded even though the flow continues
                // on the password screen.
                setResult(RESULT_OK);
                finish();
            } else {
                UiUtils.showApiError(VerifyBankCardActivityNew.this, res);
            }
        }
    };

    /**
     * Validates bank, city, card number and phone in that order, then asks the server to send a
     * code. The code itself is not needed yet.
     */
    private void sendVerifyCode() {
        String name = accountName;
        String idNo = cardNumber;
        String bankCardNo = bankCardNoInput.getText().toString().trim();
        String phone = phoneInput.getText().toString().trim();

        if (selectedBank == null) {
            UiUtils.showToast(this, R.string.select_open_card);
            return;
        }

        if (TextUtils.isEmpty(selectedBank.getBankCode())) {
            UiUtils.showToast(this, R.string.select_open_card);
            return;
        }

        if (TextUtils.isEmpty(selectedCityCode)) {
            UiUtils.showToast(this, R.string.select_open_city);
            return;
        }

        if (TextUtils.isEmpty(bankCardNo)) {
            UiUtils.showToast(this, R.string.open_card_not_null_hint);
            return;
        }

        if (TextUtils.isEmpty(phone)) {
            UiUtils.showToast(this, R.string.tel_not_null_hint);
            return;
        } else if (phone.length() != 11) {
            UiUtils.showToast(this, R.string.phone_number_invalid);
            return;
        }

        if (!PhoneValidator.isValidPhone(phone)) {
            UiUtils.showToast(this, R.string.phone_number_invalid);
            return;
        }

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("bankCode", selectedBank.getBankCode());
        params.put("bankCardNo", bankCardNo);
        params.put("name", name);
        params.put("idNo", idNo);
        params.put("tel", phone);
        params.put("bankCity", selectedCityCode);
        params.put("methodType", "send_code_v2.0");

        loadingDialog.show();
        DdApplication.getBankApi().sendBindCode(params, sendCodeCallback);
    }

    private BankApi.SendCodeCallback sendCodeCallback = new BankApi.SendCodeCallback() {

        @Override
        public void onResult(ApiResult res, String memberId, String name, String bankCardNo, String bizId) {
            if (res.isSuccess()) {
                // Focus moves to the code field so the next step follows on directly.
                sendCodeButton.setEnabled(false);
                verifyCodeInput.requestFocus();

                // The server's bizId links this send to the later confirm request.
                VerifyBankCardActivityNew.this.bizId = bizId;

                // The helper is called with false after a successful send, then the button starts
                // counting down; in onCreate the same helper called with true decides whether the
                // countdown starts again.
                SendVersionCodeUtils.check(8, false);
                SendVersionCodeUtils.startCountdown(sendCodeButton);

            } else {
                UiUtils.showApiError(VerifyBankCardActivityNew.this, res);
            }
            // Dismissed for success and failure alike so the screen never stays blocked.
            loadingDialog.dismiss();
        }

    };

    private void showCityPicker() {
        // When the picker is already open, further taps do nothing until it reports a selection or
        // a cancel.
        if(cityPickerReady){
          
            citySelectView.show();
            cityPickerReady=false;
          
        // A fresh listener is attached each time the picker opens; the selection keeps the city
        // name for display and the city code for the requests.
        citySelectView.setOnCityItemClickListener(new CitySelectView.OnCityItemClickListener() {
            
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                cityText.setText(city.getCityName());
                selectedCityCode = city.getCityCode();
                cityPickerReady = true;
            }
            
            @Override
            public void onCancel() {
                cityPickerReady = true;
            }
        });
        }
    }

    /**
     * The "memberBankId" parameter is only sent when the intent supplied an "id" extra.
     */
    private void loadBankInfo() {
        Map<String, Object> params = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(memberBankId))
            params.put("memberBankId", memberBankId);
        loadingDialog.show();
        DdApplication.getBankApi().getBankInfo(params, bankInfoCallback);
    }

    private BankApi.BankInfoCallback bankInfoCallback = new BankApi.BankInfoCallback() {

        @Override
        public void onResult(ApiResult res, BankAccount bank) {
            if (res.isSuccess()) {
                // The returned card list becomes the bank choices offered by BankListActivity.
                bankList = bank.getCards();
                bankCardNoInput.setText(bank.getBankName());
                phoneInput.setText(bank.getAccountNo());

            } else {
                UiUtils.showApiError(VerifyBankCardActivityNew.this, res);
            }
            loadingDialog.dismiss();
        }
    };

    /**
     * Built once, from onResume while citySelectView is null, and reused afterwards. It shows only
     * province and city wheels.
     */
    public void initCitySelector() {
        citySelectView = new CitySelectView.Builder(this).textSize(15).title("城市选择").backgroundPop(0xA0000000)
                // 标题背景颜色
                .titleBackgroundColor("#CBC7C2").titleTextColor("#000000").backgroundPop(0xA0000000)
                // 确认按钮
                .confirTextColor("#4960B1").cancelTextColor("#4960B1").textColor(Color.parseColor("#000000"))
                // 省份
                .province("北京市").city("北京市")
                .provinceCyclic(true).cityCyclic(false).districtCyclic(false).visibleItemsCount(7).itemPadding(6)
                .onlyShowProvinceAndCity(true).build();
    }

    /**
     * Hides the keyboard when a touch lands outside the card-number or phone field, then lets the
     * touch continue as normal. The code field is not in this list.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        List<View> views = new ArrayList<View>();
        views.add(bankCardNoInput);
        views.add(phoneInput);

        UiUtils.hideKeyboardOnTouchOutside(this, (int) ev.getX(), (int) ev.getY(), views);
        return super.dispatchTouchEvent(ev);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only accepted results are used; a cancelled bank choice keeps the previous selection.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            // Request code 2 matches the BankListActivity launch from the bank field, which
            // returns the chosen bank as "selectBank".
            case 2:
                selectedBank = (Bank) data.getSerializableExtra("selectBank");
                bankNameText.setText(selectedBank.getBankName());
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back:
            MobclickAgent.onEvent(this, "rp116_3");
            finish();
            break;
        case R.id.btn_version_code:
            sendVerifyCode();
            break;
        case R.id.edit_bank:
            Intent intent = new Intent(this, BankListActivity.class);
            // The current choice is passed along so the list can show it as selected.
            intent.putExtra("banklist", (Serializable) bankList);
            if (selectedBank != null) {
                intent.putExtra("selectBank", selectedBank);
            }
            startActivityForResult(intent, 2);
            break;
        case R.id.edit_city:
            showCityPicker();
            break;
        case R.id.btn_next:
            submitBinding();
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_bank_card_new);

        Intent intent = getIntent();
        sourceId = intent.getLongExtra("srcId", 0);
        // Reads the extras that are passed on after a successful bind and those that fill the
        // "name" and "idNo" request fields.
        sourceType = intent.getIntExtra("srcType", 1);
        memberBankId = intent.getStringExtra("id");
        accountName = intent.getStringExtra("name");
        cardNumber = intent.getStringExtra("cardNum");

        RelativeLayout backBtn = (RelativeLayout) findViewById(R.id.btn_back);
        backBtn.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.txt_title);
        titleText.setText(R.string.binding_bank_card);
        titleText.setTextColor(getResources().getColor(R.color.white));

        bankNameText = (TextView) findViewById(R.id.edit_bank);
        bankNameText.setOnClickListener(this);

        bankCardNoInput = (WithClearEditText) findViewById(R.id.edit_bank_card_no);
        cityText = (TextView) findViewById(R.id.edit_city);
        cityText.setOnClickListener(this);
        phoneInput = (WithClearEditText) findViewById(R.id.edit_bank_tel);
        verifyCodeInput = (WithClearEditText) findViewById(R.id.edit_version_code);

        sendCodeButton = (Button) findViewById(R.id.btn_version_code);
        sendCodeButton.setOnClickListener(this);

        nextButton = (Button) findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);

        // Created once here and reused by every request on this screen.
        loadingDialog = UiUtils.showLoadingDialog(this);
        // Bank choices are requested right away; the bank picker offers whatever bankList holds at
        // the moment it is opened.
        loadBankInfo();

        handler = new Handler();
        countDownTask = new CountdownHelper(sendCodeButton, verifyCodeInput);

        if (SendVersionCodeUtils.check(8, true)) {
            SendVersionCodeUtils.startCountdown(sendCodeButton);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed here so the dialog window does not stay attached to the destroyed activity.
        loadingDialog.dismiss();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check keeps the picker from being rebuilt on every resume.
        if (citySelectView == null) {
            initCitySelector();
        }
    }

}
