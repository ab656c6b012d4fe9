/*
 * Lets the user change the bank account's opening city, branch and sub-branch, and submits the
 * change through the trade manager. A city picker is built once in onResume and reused on each tap
 * of the city field. Its selection callback fills the province and city fields that next() later
 * checks and sends. On a successful response the activity opens BankCardInfoSuccessActivity and
 * closes itself; otherwise the error response is handed to AppUtils.
 */
package com.lannolor.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannolor.android.R;
import com.lannolor.android.api.CardUpdateInfo;
import com.lannolor.android.api.Response;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.manager.TradeManager;
import com.lannolor.android.util.AppUtils;
import com.lljjcoder.city_fuyou.CitySelectView;
import com.lljjcoder.city_fuyou.bean.CityBean;
import com.lljjcoder.city_fuyou.bean.DistrictBean;
import com.lljjcoder.city_fuyou.bean.ProvinceBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 *银行卡信息修改页面
 */
public class BankCardInfoChangeActivity extends BaseActivity implements View.OnClickListener{

    private TextView mTitle;
    private TextView mEditCity;
    private EditText mBranch;
    private EditText mSubBranch;
    private CitySelectView cityPicker;
    private String mCityName;
    /**
     * Set only by the picker callback. next() uses it just to confirm a city was chosen, while the
     * request itself carries the province and city names.
     */
    private String mCityCode;
    private String mProvinceName;
    /**
     * True while the picker is not open. selectCity() clears it when showing the picker and both
     * picker callbacks set it back, so repeated taps cannot show the picker twice.
     */
    private boolean cityPickerShow = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bank_card_info_change);

        initView();

    }

    private void initView() {

        RelativeLayout btnBack= (RelativeLayout) findViewById(R.id.rl_btn_back);
        btnBack.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mTitle.setText("修改银行卡信息");
        mTitle.setTextColor(getResources().getColor(R.color.white));
        mEditCity = (TextView) findViewById(R.id.edit_city);
        mEditCity.setOnClickListener(this);
        mBranch = (EditText) findViewById(R.id.branch);
        mSubBranch = (EditText) findViewById(R.id.subbranch);
        findViewById(R.id.next).setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_btn_back:
                finish();
                break;
            case R.id.next:
                next();
                break;
            case R.id.edit_city:
                selectCity();
                break;
            default:
                break;
        }
    }

    private void next() {
        String branch = mBranch.getText().toString();
        String subBranch = mSubBranch.getText().toString();

        // Checks run in the order city, branch, sub-branch, and only the first failure is toasted.
        // TextUtils.isEmpty does not trim, so input made only of spaces passes.
        if (TextUtils.isEmpty(mCityCode)) {
            AppUtils.showToast(this, R.string.select_open_city);
        } else if (TextUtils.isEmpty(branch)) {
            AppUtils.showToast(this, R.string.input_branch_null);
        } else if (TextUtils.isEmpty(subBranch)) {
            AppUtils.showToast(this, R.string.input_subbranch_null);
        } else {
            Map<String, Object> datas = new HashMap<String, Object>();
            datas.put("accountProvince", mProvinceName);
            datas.put("accountCity", mCityName);
            datas.put("branch", branch);
            datas.put("subbranch", subBranch);
            DdApplication.getTradeManager().bankInfoChange(datas, mOnBankInfoChangeFinishedListener);
        }
    }
    private TradeManager.OnBankInfoChangeFinishedListener mOnBankInfoChangeFinishedListener = new TradeManager.OnBankInfoChangeFinishedListener() {

        @Override
        public void onBankInfoChangeFinished(Response response, CardUpdateInfo cardUpdateInfo) {
            // On success the form finishes right after starting the success screen, so leaving
            // that screen does not return here. On failure the form stays open with its input
            // kept.
            if (response.isSuccess()) {
                startActivity(new Intent(BankCardInfoChangeActivity.this, BankCardInfoSuccessActivity.class));
                finish();
            } else {
                AppUtils.handleErrorResponse(BankCardInfoChangeActivity.this, response);
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();

        // The picker is created only on the first resume. selectCity() relies on it existing,
        // which holds because a resume always comes before any tap.
        if (cityPicker == null) {

            cityList();

        }

    }

    private void selectCity() {
        if (cityPickerShow) {
            cityPicker.show();
            cityPickerShow = false;
            cityPicker.setOnCityItemClickListener(new CitySelectView.OnCityItemClickListener() {
                @Override
                public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                    mEditCity.setText(city.getCityName());
                    mProvinceName = province.getProvinceName();
                    mCityCode = city.getCityCode();
                    mCityName = city.getCityName();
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

        // Starts at 北京市 and shows only the province and city columns, so the district passed to
        // onSelected is not used.
        cityPicker = new CitySelectView.Builder(BankCardInfoChangeActivity.this)
                .textSize(15).title("城市选择").backgroundPop(0xa0000000)
                .titleBackgroundColor("#CBC7C2").titleTextColor("#000000")
                .backgroundPop(0xa0000000).confirTextColor("#4960B1")
                .cancelTextColor("#4960B1").textColor(Color.parseColor("#000000"))
                .province("北京市").city("北京市").provinceCyclic(true).cityCyclic(false)
                .districtCyclic(false).visibleItemsCount(7).itemPadding(6)
                .onlyShowProvinceAndCity(true).build();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs for every touch before the views receive it. The touch point and the two text
        // inputs go to AppUtils.checkNeedHideSoftInput, then the event is dispatched as usual.
        List<View> viewList = new ArrayList<View>();
        viewList.add(mBranch);
        viewList.add(mSubBranch);
        AppUtils.checkNeedHideSoftInput(this, (int) ev.getX(), (int) ev.getY(), viewList);
        return super.dispatchTouchEvent(ev);
    }
}
