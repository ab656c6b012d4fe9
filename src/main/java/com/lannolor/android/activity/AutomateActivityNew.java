/*
 * Loads the member's auto-invest rule into a switch and four text fields, lets the user edit them,
 * and sends them back. onCreate finds the views, shows the switch off, opens the loading dialog
 * and fetches the rule. ruleCallback fills the views, a tap on the switch image flips automateOn,
 * and Save builds the request from automateOn and the trimmed field texts. Both callbacks close
 * the single loading dialog that onCreate builds.
 */
package com.lannolor.android.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannolor.android.R;
import com.lannolor.android.api.ApiResult;
import com.lannolor.android.api.ProductQuery;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.net.MemberApi;
import com.lannolor.android.util.UiUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 自动投标: shows the member's auto-invest rule (on/off, loan period range, least rate, amount
 * kept in the balance) and saves the edited rule. An empty field means no limit.
 */
public class AutomateActivityNew extends BaseActivity implements View.OnClickListener {

    private ImageView switchImage;
    private EditText minPeriodEdit;
    private EditText maxPeriodEdit;
    private EditText minRateEdit;
    private EditText reserveAmountEdit;
    /**
     * Built once in onCreate and shared by both requests. It hides BaseActivity's loadingDialog,
     * so the base class's showLoadingDialog and dismissLoadingDialog would act on a different
     * dialog.
     */
    private Dialog loadingDialog;
    /**
     * Holds what the switch shows and what saveRule sends. Change it only through showSwitch so
     * the image stays in step with it.
     */
    private boolean automateOn;

    private MemberApi.AutomateRuleCallback ruleCallback = new MemberApi.AutomateRuleCallback() {
        @Override
        public void onResult(ApiResult result, ProductQuery rule) {
            loadingDialog.dismiss();
            if (result.isSuccess()) {
                // Status "1" means on; any other value, null included, shows the switch off.
                showSwitch("1".equals(rule.getStatus()));
                minPeriodEdit.setText(rule.getMinPeriod());
                maxPeriodEdit.setText(rule.getMaxPeriod());
                minRateEdit.setText(rule.getMinRate());
                reserveAmountEdit.setText(rule.getReserveAmount());
            } else {
                UiUtils.showApiError(AutomateActivityNew.this, result);
            }
        }
    };

    private MemberApi.AutomateRuleUpdateCallback updateCallback = new MemberApi.AutomateRuleUpdateCallback() {
        @Override
        public void onResult(ApiResult result) {
            loadingDialog.dismiss();
            if (result.isSuccess()) {
                UiUtils.showToast(AutomateActivityNew.this, result.getCode());
            } else {
                UiUtils.showApiError(AutomateActivityNew.this, result);
            }
        }
    };

    private void showSwitch(boolean on) {
        automateOn = on;
        switchImage.setImageResource(on ? R.mipmap.img_switch_on : R.mipmap.img_switch_off);
    }

    private void saveRule() {
        Map<String, Object> params = new HashMap<String, Object>();
        // The switch goes back in the same "1"/"0" form the rule was read in, and an empty field
        // is sent as an empty string.
        params.put("status", automateOn ? "1" : "0");
        params.put("minPeriod", minPeriodEdit.getText().toString().trim());
        params.put("maxPeriod", maxPeriodEdit.getText().toString().trim());
        params.put("minRate", minRateEdit.getText().toString().trim());
        params.put("reserveAmount", reserveAmountEdit.getText().toString().trim());
        // The dialog opens before the request and is closed by updateCallback on either outcome.
        loadingDialog.show();
        DdApplication.getMemberApi().updateAutomateRule(params, updateCallback);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.img_automate_switch:
                showSwitch(!automateOn);
                break;
            case R.id.btn_save:
                saveRule();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_automate_new);
        ((RelativeLayout) findViewById(R.id.btn_back)).setOnClickListener(this);
        TextView titleText = (TextView) findViewById(R.id.txt_title);
        titleText.setText(R.string.automate_title);
        titleText.setTextColor(getResources().getColor(R.color.white));
        switchImage = (ImageView) findViewById(R.id.img_automate_switch);
        switchImage.setOnClickListener(this);
        minPeriodEdit = (EditText) findViewById(R.id.edit_min_period);
        maxPeriodEdit = (EditText) findViewById(R.id.edit_max_period);
        minRateEdit = (EditText) findViewById(R.id.edit_min_rate);
        reserveAmountEdit = (EditText) findViewById(R.id.edit_reserve_amount);
        ((Button) findViewById(R.id.btn_save)).setOnClickListener(this);
        // Starts off so the flag and the image agree before the rule arrives; a failed fetch
        // leaves the switch off.
        showSwitch(false);

        loadingDialog = UiUtils.showLoadingDialog(this);
        // Shown before the fetch; ruleCallback dismisses it whether or not the fetch succeeded.
        loadingDialog.show();
        DdApplication.getMemberApi().fetchAutomateRule(new HashMap<String, Object>(), ruleCallback);
    }

    @Override
    protected void onDestroy() {
        // Closes the dialog if the activity ends while a request is still running.
        loadingDialog.dismiss();
        super.onDestroy();
    }
}
