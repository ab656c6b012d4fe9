/*
 * Shows one financial product's details and controls whether and how the user can buy it. onCreate
 * and onNewIntent read the product id and an agreement flag from the intent, and onResume asks the
 * financial API for the detail. The result goes to detailCallback, which stores it in
 * financialDetail and fills the views. It also sets the buy button's state and decides whether the
 * agreement checkbox row is visible. Every click goes through onClick: the buy button checks the
 * agreement, then runs startBuy, which leads to login, confirmation or payment setup, and the link
 * texts open web pages whose URLs come from the loaded detail.
 */
package com.lannolor.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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

/**
 * Activity to show financial detail
 */
public class FinancialDetailActivityNewFromMy extends BaseActivity implements View.OnClickListener {

    /**
     * Comes from the "id" extra, or 0 when it is absent. It is sent in the detail request and
     * passed as "srcId" to the login, confirmation, name-verification and password screens.
     */
    private long financialId;

    private ImageView backButton;
    private ImageView backLayoutButton;

    private ScrollView scrollView;

    private ProgressBar progressBar;
    private TextView percentText;
    private TextView productAmountText;
    private TextView hasFundsAmountText;
    private TextView payTypeText;
    private TextView titleText;
    private TextView yearInterestText;
    private TextView addInterestText;
    private TextView loanPeriodText;
    private TextView leastAmountText;

    private TextView loanSecurityText;
    private TextView loanIntroductionText;
    private TextView loanAuditText;
    private TextView loanSubscribeText;
    private TextView startDateText;
    private TextView endDateText;
    private TextView foundDateText;
    private TextView firstImageView;
    private TextView secondImageView;
    private TextView thirdImageView;
    private TextView firstTextView;
    private TextView secondTextView;
    private TextView thirdTextView;
    private TextView buyButtonText;

    private View firstLine;
    private View secondLine;

    private LinearLayout agreementLayout;
    private ImageView choseImage;
    /**
     * Starts true, so the agreement counts as read until the user taps the checkbox off. onClick
     * blocks buying only when this is false and the agreement row is visible.
     */
    private boolean agreementRead = true;
    /**
     * Comes from the "showAgreen" extra. When true, detailCallback hides the agreement row even if
     * every server condition for showing it holds.
     */
    private boolean showAgreement = false;
    private TextView registerRulesText;

    private RelativeLayout buyButtonLayout;

    /**
     * Stays null until the first successful load. startBuy and the four link handlers check it, so
     * taps made before the data arrives do nothing.
     */
    private FinancialDetail financialDetail;
    private String financialStatus;

    /**
     * 获取理财详情
     */
    private void loadFinancialDetail() {
        // The request carries the product id and the application's iv value. The response is
        // handled by detailCallback, not returned here.
        Map<String, Object> params = new HashMap<>();
        params.put("financialId", financialId);
        params.put("iv", DdApplication.getIv());
        DdApplication.getFinancialApi().financialDetail(params, detailCallback);
    }

    /**
     * 阅读合同协议
     */
    private void toggleAgreementRead(ImageView chooseImage) {
        // The image tracks agreementRead. From the start state (true), one tap shows zhuce_yuedu
        // and sets it to false, and a second tap shows zhuce_yuedu_h and restores true.
        if (agreementRead) {
            chooseImage.setImageResource(R.mipmap.zhuce_yuedu);
            agreementRead = false;
        } else {
            chooseImage.setImageResource(R.mipmap.zhuce_yuedu_h);
            agreementRead = true;
        }
    }

    /**
     * Runs after every load, so the views are refreshed on each resume. On failure it shows the
     * API error and leaves financialDetail and the views as they were.
     */
    private FinancialApi.FinancialDetailCallback detailCallback = new FinancialApi.FinancialDetailCallback() {

        @Override
        public void onResult(ApiResult result, FinancialDetail detail) {
            if (result.isSuccess()) {
                financialDetail = detail;
                titleText.setText(detail.getTitle());
                yearInterestText.setText(detail.getYearInterest());
                // The plus-prefixed text is shown only for a non-empty value that parses to a
                // positive number. For example "0.5" becomes "+0.5", while "0" or "" leaves the
                // view's existing text. The value must be empty or numeric, because
                // Double.parseDouble throws on other text.
                if (!TextUtils.isEmpty(detail.getAddInterest())
                        && Double.parseDouble(detail.getAddInterest()) > 0) {
                    addInterestText.setText("+" + detail.getAddInterest());
                }
                // Steps are highlighted cumulatively: step N colours the first N icons, labels and
                // dates, and the connector lines between them. For example, step 2 highlights the
                // first two of each and the first line. A step other than 1, 2 or 3 changes
                // nothing.
                if (financialDetail.getProgressStep() == 1) {
                    firstImageView.setBackground(getResources().getDrawable(R.mipmap.fc_logo_h));

                    firstTextView.setTextColor(getResources().getColor(R.color.change_text_color));

                    startDateText.setTextColor(getResources().getColor(R.color.change_text_color));
                }
                if (financialDetail.getProgressStep() == 2) {
                    firstImageView.setBackground(getResources().getDrawable(R.mipmap.fc_logo_h));
                    secondImageView.setBackground(getResources().getDrawable(R.mipmap.fc_logo_h));

                    firstTextView.setTextColor(getResources().getColor(R.color.change_text_color));
                    secondTextView.setTextColor(getResources().getColor(R.color.change_text_color));

                    startDateText.setTextColor(getResources().getColor(R.color.change_text_color));
                    endDateText.setTextColor(getResources().getColor(R.color.change_text_color));

                    firstLine.setBackground(getResources().getDrawable(R.drawable.dotted_line_red));

                }
                if (financialDetail.getProgressStep() == 3) {
                    firstImageView.setBackground(getResources().getDrawable(R.mipmap.fc_logo_h));
                    secondImageView.setBackground(getResources().getDrawable(R.mipmap.fc_logo_h));
                    thirdImageView.setBackground(getResources().getDrawable(R.mipmap.fc_logo_h));

                    firstTextView.setTextColor(getResources().getColor(R.color.change_text_color));
                    secondTextView.setTextColor(getResources().getColor(R.color.change_text_color));
                    thirdTextView.setTextColor(getResources().getColor(R.color.change_text_color));

                    startDateText.setTextColor(getResources().getColor(R.color.change_text_color));
                    endDateText.setTextColor(getResources().getColor(R.color.change_text_color));
                    foundDateText.setTextColor(getResources().getColor(R.color.change_text_color));

                    firstLine.setBackground(getResources().getDrawable(R.drawable.dotted_line_red));
                    secondLine.setBackground(getResources().getDrawable(R.drawable.dotted_line_red));

                }

                // The string resources are passed through Html.fromHtml, so any markup in them
                // renders as styled text rather than raw tags.
                loanPeriodText.setText(Html.fromHtml(getString(R.string.financial_detail_deadline,
                        detail.getDeadline())));

                // The minimum amount is divided by 100 before it is placed in the string, so a
                // value of 10000 is shown as 100.
                leastAmountText.setText(Html.fromHtml(getString(
                        R.string.financial_detail_least_amount, detail.getLeastAmount() / 100)));

                // The same percent feeds both the label and the progress bar, so it is expected to
                // fall inside the bar's range.
                percentText.setText(detail.getPercent() + getString(R.string.percent_unit));
                progressBar.setProgress(detail.getPercent());
                productAmountText.setText(Html.fromHtml(getString(R.string.financial_product_amount,
                        AmountFormatter.format(detail.getProductAmount()))));
                hasFundsAmountText.setText(Html.fromHtml(getString(
                        R.string.financial_has_funds_amount, AmountFormatter.format(detail.getHasFundsAmount()))));
                startDateText.setText(detail.getStartDate());
                endDateText.setText(detail.getEndDate());
                foundDateText.setText(detail.getFoundDate());
                payTypeText.setText(detail.getPayType());

                financialStatus = detail.getStatus();

                // Only status "2" makes the button clickable. Any status other than "1" to "4"
                // leaves the button as it already was.
                if (TextUtils.equals(financialStatus, "1")) {
                    updateActionButton(getString(R.string.financial_not_start), false, financialStatus);
                } else if (TextUtils.equals(financialStatus, "2")) {
                    updateActionButton(getString(R.string.financial_now), true, financialStatus);
                } else if (TextUtils.equals(financialStatus, "3")) {
                    updateActionButton(getString(R.string.loan_complete), false, financialStatus);
                } else if (TextUtils.equals(financialStatus, "4")) {
                    updateActionButton(getString(R.string.financial_finished), false, financialStatus);
                }

                // The agreement row appears only when all four hold: the server flag is "1", the
                // user is logged in, payStatus is 0 and the status is "2". Even then, a true
                // showAgreement extra hides it again.
                if (("1".equals(financialDetail.getShowAgreement())) && (DdApplication.getAppPreferences().isLogined()) && (financialDetail.getPayStatus() == 0) && (TextUtils.equals(financialStatus, "2"))) {
                    agreementLayout.setVisibility(View.VISIBLE);
                    if (showAgreement) {
                        agreementLayout.setVisibility(View.GONE);
                    } else {
                        agreementLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    agreementLayout.setVisibility(View.GONE);
                }
            } else {
                UiUtils.showApiError(FinancialDetailActivityNewFromMy.this, result);
            }
        }
    };

    /**
     * 更新操作按钮的文字和状态
     */
    private void updateActionButton(String text, boolean clickable, String financialStatus) {
        // The clickable style is white text on a red background; otherwise the disabled colours
        // and background are used.
        if (clickable) {
            buyButtonText.setTextColor(getResources().getColor(R.color.white));
            buyButtonLayout.setBackgroundResource(R.drawable.btn_red_solid_noradius_bg_new);
        } else {
            buyButtonText.setTextColor(getResources().getColor(R.color.btn_text_disabled));
            buyButtonLayout.setBackgroundResource(R.drawable.button_disabled_noradius_n);
        }
        buyButtonText.setText(text);
        // Turning off clickability also stops taps on btn_financial from reaching onClick, so a
        // product that is not on sale cannot start a purchase.
        buyButtonLayout.setClickable(clickable);
    }

	/*
     * ==========================================================
	 * 自定义方法
	 * ==========================================================
	 */

    private void bindViews() {
        // Must run after setContentView, because every lookup searches the current layout. This
        // activity becomes the click listener for the back buttons, checkbox, rules text, four
        // link texts and the buy button.
        backButton = (ImageView) findViewById(R.id.btn_back);
        backLayoutButton = (ImageView) findViewById(R.id.btn_back_ll);
        backButton.setOnClickListener(this);
        backLayoutButton.setOnClickListener(this);

        scrollView = (ScrollView) findViewById(R.id.scroll_view);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        percentText = (TextView) findViewById(R.id.txt_percent);
        productAmountText = (TextView) findViewById(R.id.txt_product_amount);
        hasFundsAmountText = (TextView) findViewById(R.id.txt_has_funds_amount);
        payTypeText = (TextView) findViewById(R.id.txt_pay_type);
        titleText = (TextView) findViewById(R.id.txt_financial_detail_title);
        yearInterestText = (TextView) findViewById(R.id.txt_year_interest);
        addInterestText = (TextView) findViewById(R.id.txt_add_interest);
        loanPeriodText = (TextView) findViewById(R.id.txt_loan_period);
        leastAmountText = (TextView) findViewById(R.id.txt_least_amount);

        startDateText = (TextView) findViewById(R.id.txt_start_date);
        endDateText = (TextView) findViewById(R.id.txt_end_date);
        foundDateText = (TextView) findViewById(R.id.txt_found_date);
        // The stage icons are TextViews whose background drawable is swapped to show progress.
        firstImageView = (TextView) findViewById(R.id.first_img);
        secondImageView = (TextView) findViewById(R.id.second_img);
        thirdImageView = (TextView) findViewById(R.id.third_img);

        firstTextView = (TextView) findViewById(R.id.first_txt);
        secondTextView = (TextView) findViewById(R.id.second_txt);
        thirdTextView = (TextView) findViewById(R.id.third_txt);
        buyButtonText = (TextView) findViewById(R.id.txt_financial);

        firstLine = findViewById(R.id.first_line);
        secondLine = findViewById(R.id.sencond_line);

        agreementLayout = (LinearLayout) findViewById(R.id.agreenment_layout);
        choseImage = (ImageView) findViewById(R.id.chose_image);
        choseImage.setOnClickListener(this);
        registerRulesText = (TextView) findViewById(R.id.register_rules);
        registerRulesText.setOnClickListener(this);

        loanSecurityText = (TextView) findViewById(R.id.txt_loan_security);
        loanSecurityText.setOnClickListener(this);
        loanIntroductionText = (TextView) findViewById(R.id.txt_loan_introduction);
        loanIntroductionText.setOnClickListener(this);
        loanAuditText = (TextView) findViewById(R.id.txt_loan_audit);
        loanAuditText.setOnClickListener(this);
        loanSubscribeText = (TextView) findViewById(R.id.txt_loan_subscribe);
        loanSubscribeText.setOnClickListener(this);

        buyButtonLayout = (RelativeLayout) findViewById(R.id.btn_financial);
        buyButtonLayout.setOnClickListener(this);
    }


    /**
     * 开始购买
     */
    private void startBuy() {
        // Does nothing until the detail has loaded. A user who is not logged in is sent to login
        // with srcType 2 and the product id instead of buying.
        if (financialDetail != null) {
            if (!DdApplication.getAppPreferences().isLogined()) {
                Intent loginIntent = new Intent(this, LoginActivityNew.class);
                loginIntent.putExtra("srcType", 2);// 从哪里跳转
                loginIntent.putExtra("srcId", financialId); // 理财id

                startActivity(loginIntent);
            } else {
                handlePurchase();
            }
        }
    }


    private void handlePurchase() {
        // payStatus 0 opens the confirmation screen with request code 1. Any other value shows a
        // two-button dialog: 4 asks the user to set a pay password, and every other value shows
        // the fast-pay-not-bound message.
        int payStatus = financialDetail.getPayStatus();
        if (payStatus == 0) {
            MobclickAgent.onEvent(this, "rp103_5");

            Intent intent = new Intent(this, FinancialConfirmActivityNew.class);
            intent.putExtra("srcId", financialId);
            // The confirmation screen receives a boolean that is true only when the server's
            // agreement flag is "1".
            intent.putExtra("showAgreen", "1".equals(financialDetail.getShowAgreement()));
            startActivityForResult(intent, 1);

        } else {
            final CustomRoundDialog dialog = new CustomRoundDialog(this, 2);
            if (4 == payStatus) {
                dialog.setMessage(getString(R.string.set_pay_password));
            } else {
                dialog.setMessage(getString(R.string.fastpay_no_bind));
            }
            dialog.setPositiveButton(R.string.confirm, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Confirming sends payStatus 1 to name verification (request 3) and 4 to
                    // pay-password setup (request 4). For any other status the dialog only closes.
                    // payStatus is read inside the listener, so it must stay effectively final.
                    switch (payStatus) {
                        case 1:
                            Intent intent = new Intent(FinancialDetailActivityNewFromMy.this, VerifyNameActivityNew.class);
                            intent.putExtra("srcType", 2);// 从哪里跳转
                            intent.putExtra("srcId", financialId);
                            startActivityForResult(intent, 3);
                            break;
                        case 4:
                            Intent payPwdIntent = new Intent(FinancialDetailActivityNewFromMy.this, WithdrawPasswordSetActivityNew.class);
                            payPwdIntent.putExtra("srcType", 2);// 从哪里跳转
                            payPwdIntent.putExtra("srcId", financialId);
                            startActivityForResult(payPwdIntent, 4);
                            break;
                    }
                    dialog.cancel();
                }
            });

            dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
            dialog.show();

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result from name verification or password setup closes this screen. Other results
        // fall through, and the onResume that follows reloads the detail.
        if (resultCode == RESULT_OK && requestCode == 3) {
            this.finish();
        }
        if (resultCode == RESULT_OK && requestCode == 4) {
            this.finish();
        }
    }

    /*
     * ==========================================================
     * 覆盖父类方法
     * ==========================================================
     */

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
            case R.id.btn_back_ll:
                finish();
                break;
            case R.id.btn_financial:
                // When the agreement row is visible and unchecked, a toast appears and the scroll
                // to the bottom is posted. Posting it makes it run after the current click has
                // been handled, which brings the checkbox into view.
                if ((agreementLayout.getVisibility() == View.VISIBLE) && (!agreementRead)) {
                    UiUtils.showToast(FinancialDetailActivityNewFromMy.this, "请先阅读协议");
                    Handler handler = new Handler();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);//调整到最底端
                            choseImage.setFocusable(true);
                        }
                    });
                } else {
                    startBuy();
                }
                break;
            case R.id.txt_loan_security:
                if (financialDetail != null) {
                    MobclickAgent.onEvent(FinancialDetailActivityNewFromMy.this, "rp103_1");
                    Intent borrorerIntent = new Intent(this, BaseJsBridgeWebViewActivity.class);
                    borrorerIntent.putExtra("url", financialDetail.getLoanSecurityUrl());
                    startActivity(borrorerIntent);
                }
                break;
            case R.id.txt_loan_introduction:
                if (financialDetail != null) {
                    MobclickAgent.onEvent(FinancialDetailActivityNewFromMy.this, "rp103_2");
                    Intent intent = new Intent(this, BaseJsBridgeWebViewActivity.class);
                    intent.putExtra("url", financialDetail.getLoanIntroductionUrl());
                    startActivity(intent);
                }
                break;
            case R.id.txt_loan_audit:
                if (financialDetail != null) {
                    MobclickAgent.onEvent(FinancialDetailActivityNewFromMy.this, "rp103_3");
                    Intent intent = new Intent(this, BaseJsBridgeWebViewActivity.class);
                    intent.putExtra("url", financialDetail.getLoanAuditUrl());
                    startActivity(intent);
                }
                break;
            case R.id.txt_loan_subscribe:
                if (financialDetail != null) {
                    MobclickAgent.onEvent(FinancialDetailActivityNewFromMy.this, "rp103_4");
                    Intent intent = new Intent(this, BaseJsBridgeWebViewActivity.class);
                    intent.putExtra("url", financialDetail.getLoanSubscribeUrl());
                    startActivity(intent);
                }
                break;
            case R.id.chose_image:
                toggleAgreementRead(choseImage);
                break;
            case R.id.register_rules:
                // The contract page URL is built from the loaded detail's id and opened in the
                // JS-bridge web view.
                String registerRulesUrl = "http://dev.example/app/myspace/financial/fin_contract.json?id="
                        + financialDetail.getId();
                Intent intent = new Intent(this, BaseJsBridgeWebViewActivity.class);
                intent.putExtra("url", registerRulesUrl);
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finacial_detail_new);
        Intent intent = getIntent();
        // The id and agreement flag are read before bindViews. The first load happens in onResume,
        // which follows onCreate.
        financialId = intent.getLongExtra("id", 0);
        showAgreement = intent.getBooleanExtra("showAgreen", false);
        bindViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this new intent. The views are not rebound
        // here; the new id is loaded by the onResume that follows.
        setIntent(intent);
        Intent newIntent = getIntent();
        financialId = newIntent.getLongExtra("id", 0);
        showAgreement = newIntent.getBooleanExtra("showAgreen", false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means a return from login, confirmation or payment setup shows
        // the current pay status, button state and agreement row.
        loadFinancialDetail();
    }
}
