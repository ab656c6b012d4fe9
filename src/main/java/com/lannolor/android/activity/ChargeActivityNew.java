/*
 * Lets the user top up an account with an entered amount through a bound bank card. onCreate shows
 * a loading dialog and fetches fast-pay card info, which stores the BankCard and sets isOldUser
 * from its user type. The text watcher keeps the amount to two decimals and makes the confirm
 * button clickable only for a valid amount. Confirming checks the amount against a 1.00 minimum
 * and the card's maximum. It then either opens a web page for fast pay (old users) or posts a pay
 * request, whose success shows a message for one second and closes the screen.
 */
package com.lannolor.android.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannolor.android.R;
import com.lannolor.android.api.ApiResult;
import com.lannolor.android.api.BankCard;
import com.lannolor.android.api.PayOrder;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.net.BankApi;
import com.lannolor.android.net.MemberApi;
import com.lannolor.android.util.AmountFormatter;
import com.lannolor.android.util.Utils;
import com.lannolor.android.util.UiUtils;
import com.lannolor.android.webview.BaseJsBridgeWebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class ChargeActivityNew extends BaseFragmentActivity implements View.OnClickListener {
    private TextView titleText;
    private EditText amountInput;
    private Button confirmButton;
    private PayOrder orderInfo;
    private Dialog loadingDialog, successDialog;
    private BankCard bankInfo;
    private String amount;
    private Boolean firstTime = true;
    /**
     * Starts false, so the pay-request path is used until card info reports the user type "old".
     */
    private AtomicBoolean isOldUser = new AtomicBoolean(false);

    private TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Example: "12.345" has three digits after the dot (6 - 1 - 2), so it is cut to
            // "12.34" and the cursor is moved to the end; setText runs this watcher again on the
            // shortened text.
            if (s.toString().contains(".")) {
                if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                    s = s.toString().subSequence(0,
                            s.toString().indexOf(".") + 3);
                    amountInput.setText(s);
                    amountInput.setSelection(s.length());
                }
            }
            // A lone "." becomes "0." with the cursor placed after the dot.
            if (s.toString().trim().substring(0).equals(".")) {
                s = "0" + s;
                amountInput.setText(s);
                amountInput.setSelection(2);
            }

            // A leading zero may only be followed by a dot: "05" is reset to "0", while "0.5" is
            // kept.
            if (s.toString().startsWith("0")
                    && s.toString().trim().length() > 1) {
                if (!s.toString().substring(1, 2).equals(".")) {
                    amountInput.setText(s.subSequence(0, 1));
                    amountInput.setSelection(1);
                    return;
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Emptiness is checked first, so isValidAmount only sees non-empty text.
            if (TextUtils.isEmpty(s.toString()) || !AmountFormatter.isValidAmount(s.toString())) {
                setConfirmEnabled(false);
            } else {
                setConfirmEnabled(true);
            }
        }
    };

    private MemberApi.FastPayCallback bankInfoCallback = new MemberApi.FastPayCallback() {

        @Override
        public void onResult(ApiResult result, BankCard bankCard) {
            if (result.isSuccess()) {
                bankInfo = bankCard;
                // Any user type other than "old" or "new" leaves the previous flag unchanged.
                if (TextUtils.equals("old", bankCard.getUserType())) {
                    isOldUser.set(true);
                } else if (TextUtils.equals("new", bankCard.getUserType())) {
                    isOldUser.set(false);
                }
            } else {
                UiUtils.showApiError(ChargeActivityNew.this, result);
            }
            // Dismissed on both outcomes, because requestBankInfo showed it before the call.
            loadingDialog.dismiss();
        }
    };

    private BankApi.PayCallback payCallback = new BankApi.PayCallback() {
        @Override
        public void onResult(ApiResult result) {
            if (result.isSuccess()) {
                // The server's code text becomes the dialog message; the runnable below closes the
                // dialog and the screen after one second.
                successDialog = createResultDialog(ChargeActivityNew.this, result.getCode());
                successDialog.show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        successDialog.dismiss();
                        finish();
                    }
                }, 1000);
            } else {
                UiUtils.showApiError(ChargeActivityNew.this, result);
            }
            loadingDialog.dismiss();
        }
    };

    private void requestBankInfo() {
        // The fast-pay info request carries no parameters.
        Map<String, Object> params = new HashMap<>();
        loadingDialog.show();
        DdApplication.getMemberApi().initFastPay(params, bankInfoCallback);
    }

    /**
     * Only clickability changes; the button's appearance stays the same.
     */
    private void setConfirmEnabled(boolean enabled) {
        if (enabled) {
            confirmButton.setClickable(true);
        } else {
            confirmButton.setClickable(false);
        }
    }

    private void submitPayment() {
        if (isOldUser.get()) {
            startFastPay();
        } else {
            submitOrder();
        }
    }

    private void startFastPay() {
        // The web page receives the card id and the raw amount string, and this screen finishes
        // right after starting it.
        Intent intent = new Intent(this, BaseJsBridgeWebViewActivity.class);
        intent.putExtra("url", "https://www.p2p-finance.example/app/myspace/fund/fast_pay.json");
        intent.putExtra("memberBankId", bankInfo.getMemberBankId());
        intent.putExtra("amountStr", amount);
        startActivity(intent);
        finish();
    }

    private void submitOrder() {
        Map<String, Object> params = new HashMap<>();
        params.put("memberBankId", bankInfo.getMemberBankId());
        // The amount is sent as the typed string, not as the cent value stored in orderInfo.
        params.put("amountStr", amount);
        loadingDialog.show();
        DdApplication.getBankApi().pay(params, payCallback);
    }

    public Dialog createResultDialog(Context context, String result) {
        // Also stores the new dialog in successDialog, so the caller's assignment and this field
        // refer to the same dialog.
        successDialog = new Dialog(context, R.style.custom_dialog_new);
        successDialog.setContentView(R.layout.dialog_txt_layout);
        TextView textView = (TextView) successDialog.findViewById(R.id.dialog_text);
        textView.setText(result);
        // Outside touches do not cancel it, so it stays up for the full one-second display.
        successDialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = successDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        successDialog.onWindowAttributesChanged(lp);
        return successDialog;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        List<View> views = new ArrayList<>();
        views.add(amountInput);
        // Touches outside the amount field hide the soft keyboard; the event is then dispatched as
        // usual.
        UiUtils.hideKeyboardOnTouchOutside(this, (int) event.getX(),
                (int) event.getY(), views);
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Only request code 1 with RESULT_OK closes this screen; all other results are
            // ignored.
            if (requestCode == 1) {
                finish();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                this.finish();
                break;
            case R.id.btn_confirm:
                // The checks run in order, and only the first failing one shows a message.
                amount = amountInput.getText().toString().trim();
                if (TextUtils.isEmpty(amount)) {
                    UiUtils.showToast(this, R.string.input_pay_amount);
                } else if (!AmountFormatter.isValidAmount(amount)) {
                    UiUtils.showToast(this, R.string.pay_amount_error);
                } else if (Math.round(Utils.stringToDouble(amount) * 100) < 100) {
                    UiUtils.showToast(this, getString(R.string.pay_amount_min_error));
                } else if (bankInfo == null) {
                    requestBankInfo();
                } else if (Math.round(Utils.stringToDouble(amount) * 100) > bankInfo.getMaxAmount()) {
                    UiUtils.showToast(this, getString(R.string.pay_amount_max_error,
                            AmountFormatter.formatAmount(bankInfo.getMaxAmount())));
                } else {
                    orderInfo.setPayType(2);
                    // Math.round avoids truncation from binary doubles, where 0.29 * 100 evaluates
                    // to 28.999999999999996 and would otherwise become 28.
                    orderInfo.setAmount(Math.round(Double.parseDouble(amount) * 100));
                    orderInfo.setFee(0);
                    orderInfo.setCouponAmount(0);
                    if (firstTime) {
                        firstTime = false;
                    }
                    submitPayment();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_new);
        ((RelativeLayout) findViewById(R.id.btn_back)).setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.txt_title);
        titleText.setText("充值");//设置标题
        titleText.setTextColor(getResources().getColor(R.color.white));//设置字体颜色
        amountInput = (EditText) findViewById(R.id.edit_fast_pay_amount);
        amountInput.addTextChangedListener(amountWatcher);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
        setConfirmEnabled(false);
        orderInfo = new PayOrder();
        // The dialog must exist before requestBankInfo runs, because that method shows it.
        loadingDialog = UiUtils.showLoadingDialog(this);
        requestBankInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a loading dialog from a pending request from outliving the
        // activity window.
        loadingDialog.dismiss();
    }
}
