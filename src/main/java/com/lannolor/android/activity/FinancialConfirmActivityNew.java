/*
 * Runs the screen where a user confirms and pays for an investment in one product. onCreate reads
 * the product id and loads its detail, and detailCallback fills the views and the coupon list.
 * Each edit of the amount re-sorts coupons into usable and unusable ones and recomputes the
 * expected income and the pay label; a coupon picked on the selection screen comes back through
 * onActivityResult. The next button runs submitBuy, then buyCallback, which fills orderParams and
 * opens either the insufficient-balance dialog or the password dialog. The password goes to
 * purchase, then payCallback, and the success screen's OK result closes this screen with OK too.
 */
package com.lannolor.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lannolor.android.R;
import com.lannolor.android.api.ApiResult;
import com.lannolor.android.api.BuyResult;
import com.lannolor.android.api.FinancialDetail;
import com.lannolor.android.api.MemberGift;
import com.lannolor.android.api.PayOrder;
import com.lannolor.android.api.PayResult;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.dialog.CustomRoundDialog;
import com.lannolor.android.dialog.PayDialog;
import com.lannolor.android.net.FinancialApi;
import com.lannolor.android.util.AmountFormatter;
import com.lannolor.android.util.RetryHelper;
import com.lannolor.android.util.UiUtils;
import com.lannolor.android.webview.BaseJsBridgeWebViewActivity;
import com.lannolor.android.widget.PayPasswordView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Coupon and income state (selectedGift, giftType, giftUsable, hasCoupon) is written by the amount
 * watcher and onActivityResult and read by refreshIncome, refreshPayAmount, submitBuy and
 * purchase, so any change to one writer must keep the readers consistent.
 */
public class FinancialConfirmActivityNew extends BaseActivity implements View.OnClickListener {

    private Button nextButton;
    private ProgressBar progressBar;
    private TextView percentText;  // 投资百分比
    private TextView titleText;  // 计划标题
    private TextView yearInterestText;  // 年利率
    private TextView loanPeriodText;  // 期限
    private TextView leastAmountText;  // 起投金额
    private TextView addInterestText;  // 加息
    private TextView productAmountText;  // 计划总金额
    private TextView hasFundsText;  // 已募集金额
    private TextView incomeText;  // 交易成功后预期收入
    private EditText amountEdit;  // 交易金额
    private TextView balanceText;  // 可用余额
    private LinearLayout couponLayout;  // 优惠券
    private ImageView couponEnableImage;  // 优惠券是否可用
    private TextView couponText;  // 优惠券使用情况
    private TextView protocolText;  // 协议
    private ImageView agreeImage;  // 阅读协议
    private FinancialDetail financialDetail;  // 标的详细信息
    /**
     * Stays at its initial text until the detail has loaded, because refreshIncome only recomputes
     * it when financialDetail is set.
     */
    private String expectedIncome = "0.00";  //预期收益
    /**
     * True only when the amount is above zero and at least one gift's limit is met; refreshIncome
     * uses it to choose the income text and refreshPayAmount needs it before deducting.
     */
    private boolean hasCoupon = false;
    /**
     * Set only in onActivityResult; gates both the deduction in refreshPayAmount and sending
     * memberGiftId to the server.
     */
    private boolean giftUsable = false;
    private List<MemberGift> memberGifts = new ArrayList<MemberGift>();

    /**
     * True means no password dialog is open; it is set false when one is shown and back to true
     * when the dialog's listener fires, so a repeated order callback cannot stack dialogs.
     */
    private Boolean payDialogShowing = true;
    /**
     * Created once in onCreate, filled by buyCallback and handed to the password view, so it must
     * exist before any order is confirmed.
     */
    private PayOrder orderParams;
    private PayDialog payDialog;

    /**
     * Both lists are cleared and rebuilt on every amount change and sent to the coupon screen; the
     * position that screen returns indexes canUseGifts.
     */
    private List<MemberGift> canUseGifts = new ArrayList<MemberGift>();  // 可使用优惠券列表
    private List<MemberGift> noCanUseGifts = new ArrayList<MemberGift>(); // 不可使用优惠券列表
    private MemberGift selectedGift;  // 选中礼品
    /**
     * Index into canUseGifts, with -1 meaning none; passed to the coupon screen as the current
     * choice.
     */
    private int selectedPosition = -1;  // 选中位置
    /**
     * Value 3 marks an interest-rate coupon, which raises the rate instead of being deducted from
     * the payment; the watcher resets it to 0.
     */
    private int giftType = 0;

    private long productId;
    private boolean showAgreement;
    /**
     * Starts as agreed, so the first tap on the checkbox withdraws agreement.
     */
    private boolean agreed = true;  // 是否同意阅读协议

    /**
     * Flips the agreement flag and shows the highlighted icon when agreed and the plain one
     * otherwise.
     */
    private void toggleAgreement(ImageView view) {
        if (agreed) {
            view.setImageResource(R.mipmap.zhuce_yuedu);
            agreed = false;
        } else {
            view.setImageResource(R.mipmap.zhuce_yuedu_h);
            agreed = true;
        }
    }

    /**
     * Sends the amount exactly as typed, in whole units, with the password; the gift id is added
     * only for a selected gift that still meets its limit, and the reply goes to payCallback.
     */
    private void purchase(String password) {
        String amount = amountEdit.getText().toString().trim();

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("productId", productId);
        params.put("amount", amount);
        params.put("transPwd", password);

        if (selectedGift != null && giftUsable) {
            params.put("memberGiftId", selectedGift.getMemberGiftId());
        }

        DdApplication.getFinancialApi().pay(params, payCallback);
    }

    /**
     * Checks only that the text is not empty; submitBuy shows a second toast when this fails.
     */
    private boolean checkAmount(String amountStr) {
        boolean ok = true;
        if (TextUtils.isEmpty(amountStr)) {
            UiUtils.showToast(this, R.string.loan_financial_amount_hint);
            ok = false;
        }
        return ok;
    }

    private void loadDetail() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("financialId", productId);  // 标的id
        params.put("iv", DdApplication.getIv());
        Log.d("FinancialConfirmActivit", "getFinancialDetail: 请求开始");
        DdApplication.getFinancialApi().financialDetail(params, detailCallback);
    }

    /**
     * On success the detail replaces earlier state and the views are filled; on failure the views
     * keep their layout defaults and financialDetail stays null.
     */
    private FinancialApi.FinancialDetailCallback detailCallback =
            new FinancialApi.FinancialDetailCallback() {
                @Override
                public void onResult(ApiResult apiResult, FinancialDetail fd) {
                    if (apiResult.isSuccess()) {
                        Log.d("FinancialConfirmActivit", "getFinancialDetail: 请求成功");
                        financialDetail = fd;
                        memberGifts = fd.getMemberGifts();
                        // A missing gift list becomes an empty one, so the size() calls in the
                        // watcher and onClick never meet null.
                        if (memberGifts == null || memberGifts.size() == 0
                                ) {
                            memberGifts = new ArrayList<MemberGift>();
                        }

                        titleText.setText(fd.getProductName());
                        yearInterestText.setText(fd.getYearInterest());
                        // The extra rate is shown only when present and above zero;
                        // Double.parseDouble throws if the text is not a number.
                        if (!TextUtils.isEmpty(fd.getAddInterest()) && Double.parseDouble(fd.getAddInterest()) > 0) {
                            addInterestText.setText("+" + fd.getAddInterest());
                        }

                        loanPeriodText.setText(Html.fromHtml(getString(R.string.financial_detail_deadline, fd.getLoanPeriod())));
                        // The least amount is divided by 100 here, while the hint below passes raw
                        // amounts to AmountFormatter.formatAmount.
                        leastAmountText.setText(Html.fromHtml(getString(R.string.financial_detail_least_amount, fd.getLeastAmount() / 100)));
                        percentText.setText(fd.getProgress() + getString(R.string.percent_unit));  // 百分比使用
                        progressBar.setProgress(fd.getProgress());
                        productAmountText.setText(Html.fromHtml(getString(R.string.financial_product_amount, AmountFormatter.formatAmount(fd.getProductAmount()))));  // 计划总金额
                        hasFundsText.setText(Html.fromHtml(getString(R.string.financial_has_funds_amount, AmountFormatter.formatAmount(fd.getHasFundsAmount()))));  // 已募集金额
                        balanceText.setText(AmountFormatter.formatAmount(fd.getBalance()));
                        amountEdit.setHint(getString(R.string.financial_mode_detail, AmountFormatter.formatAmount(fd.getLeastAmount()), AmountFormatter.formatAmount(fd.getMaxAmount())));  // 可投金额
                        // Recomputed here because an amount may already have been typed before the
                        // detail arrived.
                        refreshIncome();
                    } else {
                        Log.d("FinancialConfirmActivit", "getFinancialDetail: 请求失败");
                        UiUtils.showApiError(FinancialConfirmActivityNew.this, apiResult);
                    }
                }
            };

    private TextWatcher amountWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {
        }

        // Any change drops the chosen coupon, so the user must pick again for the new amount.
        @Override
        public void afterTextChanged(Editable s) {
            String numAmount = s.toString().trim();
            if (TextUtils.isEmpty(numAmount)) {
                numAmount = "0";
            }
            // Long.parseLong accepts only plain digits; a decimal point or a value too large for a
            // long throws here.
            long amount = Long.parseLong(numAmount);
            selectedPosition = -1;
            couponText.setTextColor(FinancialConfirmActivityNew.this.getResources().getColor(R.color.gray));
            giftType = 0;
            selectedGift = null;
            canUseGifts.clear();
            noCanUseGifts.clear();

            if (amount > 0) {
                if (memberGifts.size() > 0) {
                    couponLayout.setClickable(true);
                    for (int i = 0; i < memberGifts.size(); i++) {
                        // Gift limits are in hundredths, so the amount is scaled by 100: typing
                        // 500 gives 50000, which makes a gift with limit 50000 usable and one with
                        // limit 50001 unusable.
                        if (amount * 100 >= memberGifts.get(i).getGiftLimit()) {
                            canUseGifts.add(memberGifts.get(i));
                        } else {
                            noCanUseGifts.add(memberGifts.get(i));
                        }
                    }
                    if (canUseGifts.size() > 0) {
                        hasCoupon = true;
                        couponText.setText(getString(R.string.financial_coupon_count, canUseGifts.size()));
                        couponText.setTextColor(FinancialConfirmActivityNew.this.getResources().getColor(R.color.main_red));
                    } else {
                        hasCoupon = false;
                        couponText.setText(R.string.financial_no_coupon);
                    }
                } else {
                    hasCoupon = false;
                    couponText.setText(R.string.financial_no_coupon);
                    couponLayout.setClickable(false);
                }
            } else {
                hasCoupon = false;
                couponText.setText(R.string.financial_no_coupon);
                couponLayout.setClickable(false);
            }
            // Income is refreshed before the pay label, and both read the state just reset above.
            refreshIncome();
            refreshPayAmount();
        }
    };

    /**
     * Checks run in order: a non-empty amount first, then agreement; only then is the order sent,
     * and the reply goes to buyCallback.
     */
    private void submitBuy() {
        MobclickAgent.onEvent(this, "rp104_2");//统计-点击投资交易界面的“下一步”
        String amount = amountEdit.getText().toString().trim();
        if (!checkAmount(amount)) {
            UiUtils.showToast(this, R.string.input_account_hint);
        } else if (!agreed) {
            UiUtils.showToast(this, R.string.read_rules_first);
        } else {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("productId", productId);
            params.put("amount", amount);
            if (selectedGift != null && giftUsable) {
                params.put("memberGiftId", selectedGift.getMemberGiftId());
            }

            DdApplication.getFinancialApi().confirmOrder(params, buyCallback);
        }
    }

    private FinancialApi.ConfirmOrderCallback buyCallback =
            new FinancialApi.ConfirmOrderCallback() {
                // Copies the confirmed order into orderParams for the password dialog; the title
                // comes from the loaded detail, not from the order reply.
                @Override
                public void onResult(ApiResult apiResult, BuyResult result) {
                    if (apiResult.isSuccess()) {
                        orderParams.setType(1);
                        orderParams.setOrderId(result.getOrderId());
                        orderParams.setOrderNo(result.getOrderNo());
                        orderParams.setPayAmount(result.getPayAmount());
                        orderParams.setCreateTime(result.getCreateTime());
                        orderParams.setStatus(result.getStatus());
                        orderParams.setProductName(result.getProductName());
                        orderParams.setTitle(financialDetail.getProductName());
                        orderParams.setGiftName(result.getGiftName());
                        orderParams.setGiftValue(result.getGiftValue());
                        orderParams.setBalance(result.getBalance());

                        long payAmount = result.getPayAmount();
                        String money = amountEdit.getText().toString().trim();
                        // A positive payAmount from the server, with an amount entered, leads to
                        // the insufficient-balance dialog instead of payment.
                        if (payAmount > 0 && !TextUtils.isEmpty(money)) {
                            showInsufficientBalance();
                        } else {
                            // Shows the password dialog only when none is open.
                            if (payDialogShowing) {
                                payDialogShowing = false;
                                showPayDialog();
                            }
                        }
                    } else {
                        UiUtils.showApiError(FinancialConfirmActivityNew.this, apiResult);
                    }
                }
            };

    /**
     * The recharge button opens the recharge screen without finishing this one, so the user can
     * come back and confirm again.
     */
    private void showInsufficientBalance() {
        final CustomRoundDialog dialog = new CustomRoundDialog(this, 2);
        dialog.setMessage(R.string.financial_balance_no_enough);
        dialog.setPositiveButton("去充值", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FinancialConfirmActivityNew.this, ChargeActivityNew.class);
                startActivity(intent);
                dialog.cancel();
            }
        });
        dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Expected income = annual rate / 100 (plus the coupon rate for type 3) × amount ÷ 365 × loan
     * period. For rate 10, amount 1000 and period 30: 0.10 × 1000 = 100, ÷ 365 ≈ 0.27397, × 30 ≈
     * 8.219, then formatted to two decimals.
     */
    private void refreshIncome() {

        // Without a loaded detail the previous expectedIncome is shown again.
        if (financialDetail != null) {
            double yi = Double.parseDouble(financialDetail.getYearRate()) / 100;
            if (selectedGift != null && giftType == 3) {  // 加息券
                // Gift value 2 adds 0.02, matching the "已加息2%" text set in onActivityResult.
                yi += selectedGift.getGiftValue() / 100.0;
            }
            String money = amountEdit.getText().toString().trim();
            if (TextUtils.isEmpty(money)) {
                money = "0";
            }

            BigDecimal yiDecimal = new BigDecimal(yi);
            BigDecimal moneyDecimal = new BigDecimal(Double.parseDouble(money));
            BigDecimal day = new BigDecimal(365);
            BigDecimal period = new BigDecimal(financialDetail.getLoanPeriod());
            // The 2 passed to divide is a rounding mode (ceiling), not a scale; the quotient keeps
            // the scale of the product it divides.
            double income = yiDecimal.multiply(moneyDecimal).divide(day, 2).multiply(period).doubleValue();
            expectedIncome = AmountFormatter.formatTwoDecimals(income);
        }
        if (hasCoupon) {  // 有优惠券
            if (selectedGift != null && giftUsable) {
                AmountFormatter.formatAmount(selectedGift.getGiftValue());
            }
            incomeText.setText(Html.fromHtml(getString(R.string.financial_income_coupon, expectedIncome)));
        } else {
            incomeText.setText(Html.fromHtml(getString(R.string.financial_income, expectedIncome)));
        }
    }

    /**
     * Works in hundredths: amount 100 gives 10000, and a usable cash coupon worth 500 lowers it to
     * 9500; the result is never below 0, and empty text leaves the button label unchanged.
     */
    private void refreshPayAmount() {
        double pay;
        String money = amountEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(money)) {
            long amount = Long.parseLong(money);
            // 实际支付金额 = 交易金额 - 优惠券面额（加息券不抵扣）
            pay = amount * 100 - (hasCoupon && selectedGift != null && giftUsable && giftType != 3 ? selectedGift.getGiftValue() : 0.0);
            if (pay < 0) {
                pay = 0;
            }
            nextButton.setText(getString(R.string.financial_pay, AmountFormatter.formatAmount(pay)));
        }
    }

    protected void showPayDialog() {
        payDialog = new PayDialog(this, createPayPasswordView());
        payDialog.show();
    }

    /**
     * Both listener paths close the dialog, clear the reference and mark the dialog as closed;
     * only the password path goes on to pay, after the dialog is gone.
     */
    protected View createPayPasswordView() {
        PayPasswordView pp = PayPasswordView.create(orderParams, this, new PayPasswordView.PayPasswordListener() {
            @Override
            public void onCancel() {
                payDialog.dismiss();
                payDialogShowing = true;
                payDialog = null;
            }

            @Override
            public void onPasswordInput(String password) {  // 开始支付
                payDialog.dismiss();
                payDialogShowing = true;
                payDialog = null;
                purchase(password);
            }
        });

        return pp.getView();
    }

    /**
     * Each touch first checks whether it landed outside the amount field so the keyboard can be
     * hidden, then goes through normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        List<View> sourceViewList = new ArrayList<View>();
        sourceViewList.add(amountEdit);
        UiUtils.hideKeyboardOnTouchOutside(this, (int) event.getX(), (int) event.getY(), sourceViewList);
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the success screen started by payCallback; its OK result is passed on to
        // the caller and this screen closes.
        if (resultCode == RESULT_OK && requestCode == 1) {  // 支付成功
            setResult(RESULT_OK);
            finish();
        }
        // Request 2 is the coupon screen; a negative position means the user chose no coupon.
        if (resultCode == RESULT_OK && requestCode == 2) {
            selectedPosition = data.getIntExtra("position", -1);
            if (selectedPosition < 0) {  // 不使用优惠券
                selectedGift = null;
                couponText.setText(R.string.financial_no_use_coupon);
                couponText.setTextColor(getResources().getColor(R.color.gray));
                giftUsable = false;
            } else {
                // The position indexes canUseGifts as it was sent, so the list must not be rebuilt
                // between sending and return; get throws if the index is past its end.
                selectedGift = canUseGifts.get(selectedPosition);
                // Cash coupon values are in hundredths, so 500 shows as 5; an interest coupon's
                // raw value is shown as a percentage instead.
                String featureStr = AmountFormatter.format(selectedGift.getGiftValue() / 100.0);
                giftType = selectedGift.getGiftType();
                if (giftType == 3) {  // 加息券
                    featureStr = AmountFormatter.format(selectedGift.getGiftValue());
                    couponText.setText("已加息" + featureStr + "%");
                } else {
                    couponText.setText(getString(R.string.financial_use_coupon, featureStr));
                }
                couponText.setTextColor(getResources().getColor(R.color.main_red));
                String amountStr = amountEdit.getText().toString().trim();
                long amount = Long.parseLong(TextUtils.isEmpty(amountStr) ? "0" : amountStr);
                // The limit is checked again against the current amount; when it fails, the gift
                // is still shown but neither deducted nor sent.
                if (amount * 100 >= selectedGift.getGiftLimit()) {
                    giftUsable = true;
                } else {
                    giftUsable = false;
                }
            }

            // Both figures are recomputed because the coupon choice changes the rate or the
            // deduction.
            refreshIncome();
            refreshPayAmount();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_back_ll:  // 返回键
                finish();
                break;
            case R.id.btn_next:
                submitBuy();
                break;
            // Opens the coupon screen only when the product has gifts; the two lists go as
            // Serializable extras along with the current position, and the result comes back as
            // request 2.
            case R.id.layout_coupon:  // 选择优惠券
                if (memberGifts.size() > 0) {
                    MobclickAgent.onEvent(this, "rp104_1");//统计-点击选择优惠券
                    Intent intent = new Intent(this, SelectRedPacketActivity.class);
                    intent.putExtra("canUseGiftList", (Serializable) canUseGifts);
                    intent.putExtra("noCanUseGiftList", (Serializable) noCanUseGifts);
                    intent.putExtra("selectRed", selectedPosition);
                    startActivityForResult(intent, 2);
                }
                break;
            // Opens the agreement page in the JS bridge web view at a fixed address.
            case R.id.txt_protocol:  // 协议
                Intent intent1 = new Intent(this, BaseJsBridgeWebViewActivity.class);
                intent1.putExtra("url", "http://www.lender.example/home/registerAgreement/index.html");
                startActivity(intent1);
                break;
            case R.id.chose_image:
                toggleAgreement(agreeImage);
                break;
        }

    }

    /**
     * RetryHelper may call back after a failed payment; only the "tryAgain" action reopens the
     * password dialog and others are ignored.
     */
    private RetryHelper.OnRetryListener retryListener = new RetryHelper.OnRetryListener() {

        @Override
        public void onRetry(String action) {
            if (TextUtils.equals(action, "tryAgain")) {
                showPayDialog();
            }
        }
    };

    /**
     * On success the result is passed to the success screen as request 1, so its OK result closes
     * this screen; any failure goes to RetryHelper, which can reopen the dialog through
     * retryListener.
     */
    private FinancialApi.PayCallback payCallback = new FinancialApi.PayCallback() {
        @Override
        public void onResult(ApiResult apiResult, PayResult result) {
            if (apiResult.isSuccess()) {  // 支付成功
                Intent intent = new Intent(FinancialConfirmActivityNew.this, LoanSuccessActivity.class);
                intent.putExtra("loantype", 0);
                intent.putExtra("result", result);
                intent.putExtra("showAgreen", showAgreement);
                startActivityForResult(intent, 1);
            } else {
                RetryHelper.handleError(FinancialConfirmActivityNew.this, apiResult, retryListener);
            }
        }
    };

    /**
     * Reads the product id from "srcId" (0 when absent) and the "showAgreen" flag, which is passed
     * on unchanged to the success screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_financial_confirm_new);

        Intent intent = getIntent();
        productId = intent.getLongExtra("srcId", 0);
        showAgreement = intent.getBooleanExtra("showAgreen", false);

        ImageView backImg = (ImageView) findViewById(R.id.btn_back_ll);
        backImg.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.title);  // 标题
        yearInterestText = (TextView) findViewById(R.id.txt_year_interest);  // 年化利率
        addInterestText = (TextView) findViewById(R.id.txt_add_interest);  // 加息利率
        loanPeriodText = (TextView) findViewById(R.id.txt_loan_period);  // 期限
        leastAmountText = (TextView) findViewById(R.id.txt_least_amount);  // 最低起投资金
        productAmountText = (TextView) findViewById(R.id.txt_product_amount);  // 计划总金额
        hasFundsText = (TextView) findViewById(R.id.txt_has_funds_amount);  // 已募集金额
        incomeText = (TextView) findViewById(R.id.txt_financial_income);  // 预期收益
        balanceText = (TextView) findViewById(R.id.txt_can_use_balance);  // 余额
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);  // 进度条
        percentText = (TextView) findViewById(R.id.txt_percent);  // 百分比
        couponLayout = (LinearLayout) findViewById(R.id.layout_coupon);  // 优惠券
        couponLayout.setOnClickListener(this);
        couponEnableImage = (ImageView) findViewById(R.id.img_coupon_enable);  // 优惠券是否可用图标
        couponText = (TextView) findViewById(R.id.txt_coupon);  // 优惠券
        protocolText = (TextView) findViewById(R.id.txt_protocol);  // 协议
        protocolText.setOnClickListener(this);
        agreeImage = (ImageView) findViewById(R.id.chose_image);  // 阅读协议勾选
        agreeImage.setOnClickListener(this);
        nextButton = (Button) findViewById(R.id.btn_next);  // 下一步
        nextButton.setOnClickListener(this);

        amountEdit = (EditText) findViewById(R.id.edit_financial_amount);
        amountEdit.addTextChangedListener(amountWatcher);

        // Must exist before any order is confirmed, because buyCallback writes into it without a
        // null check.
        orderParams = new PayOrder();
        // The coupon area starts disabled until the amount watcher finds a usable amount.
        couponText.setText(R.string.financial_no_coupon);  // 无可用优惠券
        couponLayout.setClickable(false);  // 不可点击
        // Loaded last because detailCallback writes into the views bound above.
        loadDetail();  // 请求理财计划详情
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
