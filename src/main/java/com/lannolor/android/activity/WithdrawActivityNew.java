/*
 * onCreate shows the loading dialog and sends two requests. The card list fills the card row with
 * the first card not awaiting certification. The account reply sets canUseBalance and closes the
 * dialog. A confirm tap trims the typed amount and checks it for being empty, for its format, and
 * against the minimum and the balance in fen. Only then does showPayDialog ask for the password,
 * which leads to withdraw sending the amount text and the password. withdrawCallback passes the
 * returned amount and date to the success page, started with request code 1 so that
 * onActivityResult can close this screen.
 */
package com.lannolor.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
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
import com.lannolor.android.api.AssetSummary;
import com.lannolor.android.api.BankCard2;
import com.lannolor.android.api.PayOrder;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.dialog.PayDialog;
import com.lannolor.android.net.BankApi;
import com.lannolor.android.net.MemberApi;
import com.lannolor.android.util.AmountFormatter;
import com.lannolor.android.util.ImageDisplayUtils;
import com.lannolor.android.util.UiUtils;
import com.lannolor.android.util.Utils;
import com.lannolor.android.widget.PayPasswordView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提现: moves an amount from the available balance to the member's bound card. The card and the
 * balance load on create; the amount is checked against the balance, then the transaction password
 * is asked for in the pay dialog and the withdraw goes to the server. Success opens the withdraw
 * success page (for result 1), whose OK closes this screen too.
 */
public class WithdrawActivityNew extends BaseFragmentActivity implements View.OnClickListener {
    private TextView titleText;
    private ImageView bankImage;
    private TextView bankText;
    private TextView balanceText;
    private EditText amountInput;
    private Button confirmButton;
    private Dialog loadingDialog;
    private PayDialog payDialog;
    /** 可用余额 (分), from the account reply. */
    private long canUseBalance;
    /**
     * The trimmed text from the last confirm tap; showPayDialog and withdraw both read it later,
     * so it must be set before either runs.
     */
    private String amount;

    /**
     * Only fills the card row; the loading dialog is left to accountCallback.
     */
    private BankApi.BankListCallback bankCardCallback = new BankApi.BankListCallback() {
        @Override
        public void onBankListLoaded(ApiResult result, boolean guardian, List<BankCard2> cards, int status) {
            if (result.isSuccess()) {
                // The money goes to the confirmed card; a card still waiting for its SMS code is
                // skipped.
                for (BankCard2 card : cards) {
                    // The break keeps the first card that passes; if every card is still awaiting
                    // certification, the row keeps what the layout sets.
                    if (!getString(R.string.to_be_certified).equals(card.getStatus())) {
                        ImageDisplayUtils.displayImage(bankImage, card.getIcon());
                        bankText.setText(getString(R.string.withdraw_to_card, card.getBankName(), card.getCardNo()));
                        break;
                    }
                }
            } else {
                UiUtils.showApiError(WithdrawActivityNew.this, result);
            }
        }
    };

    private MemberApi.AccountCallback accountCallback = new MemberApi.AccountCallback() {
        @Override
        public void onResult(ApiResult result, AssetSummary assetSummary) {
            if (result.isSuccess()) {
                // The reward value is taken as the withdrawable balance in fen, which onClick
                // compares with the typed amount × 100.
                canUseBalance = assetSummary.getReward();
                balanceText.setText(AmountFormatter.format(canUseBalance));
            } else {
                UiUtils.showApiError(WithdrawActivityNew.this, result);
            }
            // This is the only dismiss after onCreate's show, so the dialog stays up until the
            // account reply arrives, whatever the card reply does.
            loadingDialog.dismiss();
        }
    };

    private BankApi.PayCallback withdrawCallback = new BankApi.PayCallback() {
        @Override
        public void onResult(ApiResult result) {
            // Dismissed before either branch, so success and failure both end the loading state.
            loadingDialog.dismiss();
            if (result.isSuccess()) {
                Intent intent = new Intent(WithdrawActivityNew.this, WithdrawSuccessActivityNew.class);
                try {
                    // optString returns its default for a missing key; if parsing throws, the
                    // success page still opens, only without these extras.
                    JSONObject data = new JSONObject(result.getData());
                    intent.putExtra("getMoney", data.optString("getMoney"));
                    intent.putExtra("getMoneyDate", data.optString("getMoneyDate"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Request code 1 is the one onActivityResult checks before it closes this screen
                // too.
                startActivityForResult(intent, 1);
            } else {
                UiUtils.showApiError(WithdrawActivityNew.this, result);
            }
        }
    };

    private void showPayDialog() {
        PayOrder order = new PayOrder();
        // Yuan text to fen, rounded so that floating error such as 0.29 × 100 = 28.999999999999996
        // still gives 29.
        order.setAmount(Math.round(Utils.stringToDouble(amount) * 100));
        // Cancel only closes the dialog; a password closes it and sends the withdraw.
        PayPasswordView passwordView = PayPasswordView.create(order, this, new PayPasswordView.PayPasswordListener() {
            @Override
            public void onCancel() {
                payDialog.dismiss();
            }

            @Override
            public void onPasswordInput(String password) {
                payDialog.dismiss();
                withdraw(password);
            }
        });
        payDialog = new PayDialog(this, passwordView.getView());
        payDialog.show();
    }

    private void withdraw(String password) {
        Map<String, Object> params = new HashMap<String, Object>();
        // The amount is sent as the typed text, not as the fen value the checks used.
        params.put("amount", amount);
        params.put("transPwd", password);
        loadingDialog.show();
        DdApplication.getBankApi().withdraw(params, withdrawCallback);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        List<View> views = new ArrayList<View>();
        views.add(amountInput);
        UiUtils.hideKeyboardOnTouchOutside(this, (int) event.getX(), (int) event.getY(), views);
        // The event is always passed on to super, so the keyboard check never swallows a touch.
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The success page's confirm closes this screen as well.
        if (resultCode == RESULT_OK && requestCode == 1) {
            // RESULT_OK is passed up so the screen that opened this one can tell the withdraw went
            // through.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_confirm:
                // Trimmed so that leading or trailing spaces don't fail the format check.
                amount = amountInput.getText().toString().trim();
                if (TextUtils.isEmpty(amount)) {
                    UiUtils.showToast(this, R.string.input_withdraw_amount);
                } else if (!AmountFormatter.isValidAmount(amount)) {
                    UiUtils.showToast(this, R.string.pay_amount_error);
                } else if (Math.round(Utils.stringToDouble(amount) * 100) < 100) {
                    UiUtils.showToast(this, R.string.withdraw_amount_min_error);
                } else if (Math.round(Utils.stringToDouble(amount) * 100) > canUseBalance) {
                    UiUtils.showToast(this, R.string.withdraw_amount_max_error);
                } else {
                    showPayDialog();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_new);
        ((RelativeLayout) findViewById(R.id.btn_back)).setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.txt_title);
        titleText.setText("提现");
        titleText.setTextColor(getResources().getColor(R.color.white));
        bankImage = (ImageView) findViewById(R.id.img_bank);
        bankText = (TextView) findViewById(R.id.txt_bank);
        balanceText = (TextView) findViewById(R.id.txt_can_use_balance);
        amountInput = (EditText) findViewById(R.id.edit_withdraw_amount);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);

        loadingDialog = UiUtils.showLoadingDialog(this);
        loadingDialog.show();
        // The two requests run independently; the card row and the balance each fill in when their
        // own reply arrives.
        DdApplication.getBankApi().fetchBankCards(bankCardCallback);
        DdApplication.getMemberApi().fetchAccount(accountCallback);
    }

    @Override
    public void onDestroy() {
        loadingDialog.dismiss();
        super.onDestroy();
    }
}
