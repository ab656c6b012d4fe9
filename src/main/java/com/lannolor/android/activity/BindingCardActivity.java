/*
 * Collects a bank and an opening city for binding a card, then opens the binding web page in
 * BaseJsBridgeWebViewActivity with both passed as query parameters. On creation it requests the
 * list of banks from the trade manager behind a loading dialog. That list is handed to
 * BankListActivity, whose result sets the chosen bank. The city comes from a picker built once in
 * onResume, and next() checks both choices before leaving.
 */
package com.lannolor.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannolor.android.R;
import com.lannolor.android.api.AuthCardDetails;
import com.lannolor.android.api.Response;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.manager.TradeManager;
import com.lannolor.android.util.AppUtils;
import com.lannolor.android.webview.BaseJsBridgeWebViewActivity;
import com.lljjcoder.city_fuyou.CitySelectView;
import com.lljjcoder.city_fuyou.bean.CityBean;
import com.lljjcoder.city_fuyou.bean.DistrictBean;
import com.lljjcoder.city_fuyou.bean.ProvinceBean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 *绑定银行卡（跳转傅友）
 */
public class BindingCardActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTitle;
    private TextView mEditBank;
    private TextView mEditCity;
    private Button mBtnNext;
    /**
     * Filled by the picker callback; next() requires it to be non-empty.
     */
    private String mCityCode;
    /**
     * Value of the launching intent's "id" extra. It is null when the screen is opened without
     * one.
     */
    private String mBankId;
    private Dialog mProgressDialog;
    /**
     * Null until the bank-list request succeeds. It stays null after a failure and is then passed
     * to BankListActivity as is.
     */
    private List<AuthCardDetails> mBankList;
    /**
     * Bank returned by BankListActivity. It is also sent back to that screen on the next pick so
     * the current choice can be shown.
     */
    private AuthCardDetails mSelectBank;
    private CitySelectView cityPicker;
    private boolean cityPickerShow = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_binding_card);

        initView();
    }

    private void initView() {
        mBankId = getIntent().getStringExtra("id");
        RelativeLayout btnBack = (RelativeLayout) findViewById(R.id.rl_btn_back);
        btnBack.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mTitle.setText(R.string.binding_bank_card);
        mTitle.setTextColor(getResources().getColor(R.color.white));
        mEditBank = (TextView) findViewById(R.id.edit_bank);
        mEditBank.setOnClickListener(this);
        mEditCity = (TextView) findViewById(R.id.edit_city);
        mEditCity.setOnClickListener(this);
        mBtnNext = (Button) findViewById(R.id.next);
        mBtnNext.setOnClickListener(this);

        mProgressDialog = AppUtils.createLoadingDialog(this);

        initAuthCard();
    }

    private void initAuthCard() {
        Map<String, Object> datas = new HashMap<String, Object>();
        // memberBankId is added only when an id was supplied; otherwise an empty map is sent.
        if (!TextUtils.isEmpty(mBankId)) {
            datas.put("memberBankId", mBankId);
        }

        // Shown before the request and dismissed in the listener whatever the outcome.
        mProgressDialog.show();

        DdApplication.getTradeManager().initAuthCardBank(datas, mOnInitAuthCardFinishedListener);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.rl_btn_back:
                finish();
                break;

            case R.id.edit_city:
                selectCity();
                break;

            case R.id.next:
                next();
                break;

            case R.id.edit_bank: {
                Intent bankListIntent = new Intent(this, BankListActivity.class);
                // The extra needs the list's runtime type and its elements to be serializable,
                // hence the cast.
                bankListIntent.putExtra("banklist", (Serializable) mBankList);
                if (mSelectBank != null) {
                    bankListIntent.putExtra("selectBank", mSelectBank);
                }
                // Request code 2 must match the check in onActivityResult.
                startActivityForResult(bankListIntent, 2);
            }
            break;

            default:
                break;
        }
    }

    private void next() {
        // Bank, bank code and inner code are all required, and each gap gives the same toast. The
        // city is checked only after the bank passes.
        if (mSelectBank == null) {
            AppUtils.showToast(this, R.string.select_open_card);
        } else if (TextUtils.isEmpty(mSelectBank.getBankCode())) {
            AppUtils.showToast(this, R.string.select_open_card);
        } else if (TextUtils.isEmpty(mSelectBank.getBankInnerCode())) {
            AppUtils.showToast(this, R.string.select_open_card);
        } else if (TextUtils.isEmpty(mCityCode)) {
            AppUtils.showToast(this, R.string.select_open_city);
        } else {
            Intent intent = new Intent(this, BaseJsBridgeWebViewActivity.class);
            // The three values become the bankInnerCode, bankCode and cityCode query parameters.
            // finish() then removes this form from the back stack.
            intent.putExtra("url", "https://www.wealthapp.example/home/text/bindcard.html?bankInnerCode=" + mSelectBank.getBankInnerCode() + "&bankCode=" + mSelectBank.getBankCode() + "&cityCode=" + mCityCode);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (cityPicker == null) {

            cityList();

        }
    }

    private TradeManager.OnInitAuthCardBankFinishedListener mOnInitAuthCardFinishedListener = new TradeManager.OnInitAuthCardBankFinishedListener() {
        @Override
        public void onInitAuthCardBankFinished(Response response, List<AuthCardDetails> authCardDetails) {

            mProgressDialog.dismiss();

            if (response.isSuccess()) {
                mBankList = authCardDetails;
            } else {
                AppUtils.handleErrorResponse(BindingCardActivity.this, response);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Dismissed here so the dialog is not left attached to a destroyed window while a request
        // is still pending.
        mProgressDialog.dismiss();

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 2 changes the selection; a cancelled pick keeps the
        // earlier bank and its label.
        if (resultCode == RESULT_OK && requestCode == 2) {
            mSelectBank = (AuthCardDetails) data.getSerializableExtra("selectBank");
            mEditBank.setText(mSelectBank.getBankName());
        }
    }

    private void selectCity() {
        // Blocks a second show() while the picker is open; both callbacks re-enable it.
        if (cityPickerShow) {
            cityPicker.show();
            cityPickerShow = false;
            cityPicker.setOnCityItemClickListener(new CitySelectView.OnCityItemClickListener() {
                @Override
                public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                    mEditCity.setText(city.getCityName());
                    mCityCode = city.getCityCode();
                    cityPickerShow = true;
                }

                @Override
                public void onCancel() {

                    cityPickerShow = true;

                }
            });
        }
    }

    public void cityList() {

        // Same picker setup as the bank info change screen: only province and city are shown,
        // starting at 北京市.
        cityPicker = new CitySelectView.Builder(BindingCardActivity.this)
                .textSize(15).title("城市选择").backgroundPop(0xa0000000)
                .titleBackgroundColor("#CBC7C2").titleTextColor("#000000")
                .backgroundPop(0xa0000000).confirTextColor("#4960B1")
                .cancelTextColor("#4960B1").textColor(Color.parseColor("#000000"))
                .province("北京市").city("北京市").provinceCyclic(true).cityCyclic(false)
                .districtCyclic(false).visibleItemsCount(7).itemPadding(6)
                .onlyShowProvinceAndCity(true).build();
    }
}
