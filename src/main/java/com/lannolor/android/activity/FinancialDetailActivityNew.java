/*
 * Shows the detail page for one financial product and routes the user toward buying it. onCreate
 * reads the product id and an agreement flag from the launching Intent and binds the views. Each
 * onResume requests the detail through the financial API, and loadListener fills the screen,
 * stores the result in detail, and sets the buy button and agreement row from the returned status
 * and flags. A buy click checks the agreement tick, then login, then purchaseType, and either
 * opens the confirm screen or shows a dialog leading to a setup screen. Results from those setup
 * screens close this page.
 */
package com.lannolor.android.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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

public class FinancialDetailActivityNew extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private ImageView backLayoutButton;
    private LinearLayout mAgreementLayout;
    private ProgressBar mProgressBar;
    private TextView percentText;
    private TextView productAmountText;
    private TextView hasFundsAmountText;
    private TextView payTypeText;
    private TextView titleText;
    private TextView yearInterestText;
    private TextView addInterestText;
    private TextView loanPeriodText;
    private TextView leastAmountText;
    private TextView startDateText;
    private TextView endDateText;
    private TextView foundDateText;
    /**
     * TextViews used as step markers: only their backgrounds change, to show how far the product
     * has progressed.
     */
    private TextView firstImage, secondImage, thirdImage;
    private TextView firstText, secondText, thirdText;
    private TextView loanSecurityText;
    private TextView loanIntroductionText;
    private TextView loanAuditText;
    private TextView loanSubscribeText;
    private RelativeLayout financialButton;
    private TextView financialText;
    private TextView registerRulesText;
    private View firstLine, secondLine;
    private ScrollView scrollView;
    private ImageView mChooseImage;
    /**
     * State of the agreement checkbox; it starts ticked, so the buy button is blocked only after
     * the user unticks it.
     */
    private boolean isChoosed = true;

    /**
     * Server status code; the values "1" to "4" set the buy button's label and whether it can be
     * clicked.
     */
    private String status;
    /**
     * Read from the "id" extra, 0 when absent; sent as the request parameter and passed on to
     * later screens as "srcId".
     */
    private long financialId;
    /**
     * When true, the agreement row stays hidden even if the server asks for it.
     */
    private boolean showAgreement = false;
    /**
     * Null until the first successful load; the click handlers that use it check for null first.
     */
    private FinancialDetail detail;

    /**
     * Runs on every onResume, so the page refreshes after returning from login, confirm or setup
     * screens.
     */
    private void loadDetail() {
        Map<String, Object> params = new HashMap<>();
        params.put("financialId", financialId);
        params.put("iv", DdApplication.getIv());
        DdApplication.getFinancialApi().financialDetail(params, loadListener);
    }

    private FinancialApi.FinancialDetailCallback loadListener = new
            FinancialApi.FinancialDetailCallback() {
        @Override
        public void onResult(ApiResult result, FinancialDetail detailT) {
            // On failure only the error is shown; views and detail keep their earlier values.
            if (result.isSuccess()) {

                detail = detailT;
                titleText.setText(detailT.getTitle());
                yearInterestText.setText(detailT.getYearInterest());
                // The bonus rate is shown only when it parses above zero, e.g. "0.5" shows as
                // "+0.5"; with "0" or an empty value the view keeps its layout text.
                if (!TextUtils.isEmpty(detailT.getAddInterest()) &&
                        Double.parseDouble(detailT.getAddInterest()) > 0) {
                    addInterestText.setText("+" + detailT.getAddInterest());
                }

                // Tier highlights the progress steps cumulatively: 1 marks the first step and
                // start date, 2 adds the second step, end date and first connector, 3 marks all
                // three. Any other tier leaves the default look.
                if (detail.getTier() == 1) {
                    firstImage.setBackground(getResources().getDrawable(R.mipmap.fc_logo_h));
                    firstText.setTextColor(getResources().getColor(R.color.change_text_color));
                    startDateText.setTextColor(getResources().getColor(R.color.change_text_color));
                }

                if (detail.getTier() == 2) {
                    firstImage.setBackground(getResources().getDrawable(R.mipmap.fc_logo_h));
                    secondImage.setBackground(getResources().getDrawable(R.mipmap.fc_logo_h));
                    firstText.setTextColor(getResources().getColor(R.color.change_text_color));
                    secondText.setTextColor(getResources().getColor(R.color.change_text_color));
                    startDateText.setTextColor(getResources().getColor(R.color.change_text_color));
                    endDateText.setTextColor(getResources().getColor(R.color.change_text_color));
                    firstLine.setBackground(getResources().getDrawable(R.drawable.dotted_line_red));
                }

                if (detail.getTier() == 3) {
                    firstImage.setBackground(getResources().getDrawable(R.mipmap.fc_logo_h));
                    secondImage.setBackground(getResources().getDrawable(R.mipmap.fc_logo_h));
                    thirdImage.setBackground(getResources().getDrawable(R.mipmap.fc_logo_h));
                    firstText.setTextColor(getResources().getColor(R.color.change_text_color));
                    secondText.setTextColor(getResources().getColor(R.color.change_text_color));
                    thirdText.setTextColor(getResources().getColor(R.color.change_text_color));
                    startDateText.setTextColor(getResources().getColor(R.color.change_text_color));
                    endDateText.setTextColor(getResources().getColor(R.color.change_text_color));
                    foundDateText.setTextColor(getResources().getColor(R.color.change_text_color));
                    firstLine.setBackground(getResources().getDrawable(R.drawable.dotted_line_red));
                    secondLine.setBackground(getResources().getDrawable(R.drawable.dotted_line_red));
                }

                loanPeriodText.setText(Html.fromHtml(
                        getString(R.string.financial_detail_deadline, detailT.getDeadline())));
                // Integer division by 100, so a minimum of 12345 is shown as 123 and any remainder
                // is dropped.
                leastAmountText.setText(Html.fromHtml(
                        getString(R.string.financial_detail_least_amount, detailT.getLeastAmount() / 100L)));


                // The same percent value drives both the label and the progress bar, e.g. 40 gives
                // "40" plus the unit string and a bar at 40.
                percentText.setText(detailT.getPercent() + getString(R.string.percent_unit));
                mProgressBar.setProgress(detailT.getPercent());

                productAmountText.setText(Html.fromHtml(
                        getString(R.string.financial_product_amount, AmountFormatter.format(detailT.getProductAmount()))));
                hasFundsAmountText.setText(Html.fromHtml(
                        getString(R.string.financial_has_funds_amount, AmountFormatter.format(detailT.getHasFundsAmount()))));

                startDateText.setText(detailT.getStartDate());
                endDateText.setText(detailT.getEndDate());
                foundDateText.setText(detailT.getFoundDate());
                payTypeText.setText(detailT.getPayType());

                status = detailT.getStatus();
                // Only status "2" makes the button clickable; any status outside "1" to "4" leaves
                // the button as it was.
                if (TextUtils.equals(status, "1")) {
                    updateActionButton(getString(R.string.financial_not_start), false, status);
                } else if (TextUtils.equals(status, "2")) {
                    updateActionButton(getString(R.string.financial_now), true, status);
                } else if (TextUtils.equals(status, "3")) {
                    updateActionButton(getString(R.string.loan_complete), false, status);
                } else if (TextUtils.equals(status, "4")) {
                    updateActionButton(getString(R.string.financial_finished), false, status);
                }

                // The agreement row appears only when the server asks for it, the user is logged
                // in, purchaseType is 0 (ready to buy), status is "2", and the launching Intent
                // did not set showAgreement.
                if ("1".equals(detail.getShowAgreement()) && DdApplication.getAppPreferences().isLogined() && detail.getPurchaseType() == 0 && TextUtils.equals(status, "2")) {
                    // Redundant with the branch below, which sets the final visibility.
                    mAgreementLayout.setVisibility(View.VISIBLE);
                    if (showAgreement) {
                        mAgreementLayout.setVisibility(View.GONE);
                    }else{
                        mAgreementLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    mAgreementLayout.setVisibility(View.GONE);
                }
            } else {
                UiUtils.showApiError(FinancialDetailActivityNew.this, result);
            }
        }
    };

    /**
     * Flips isChoosed and swaps the checkbox image so the picture matches the state the buy click
     * checks.
     */
    private void toggleAgreement(ImageView imageView) {
        if (isChoosed) {
            imageView.setImageResource(R.mipmap.zhuce_yuedu);
            isChoosed = false;
        } else {
            imageView.setImageResource(R.mipmap.zhuce_yuedu_h);
            isChoosed = true;
        }
    }

    /**
     * Sets the button's text colour, background and clickability together, so a disabled button
     * also stops receiving clicks.
     */
    private void updateActionButton(String text, boolean clickable, String status) {
        if (clickable) {
            financialText.setTextColor(getResources().getColor(R.color.white));
            financialButton.setBackgroundResource(R.drawable.btn_red_solid_noradius_bg_new);
        } else {
            financialText.setTextColor(getResources().getColor(R.color.btn_text_disabled));
            financialButton.setBackgroundResource(R.drawable.button_disabled_noradius_n);
        }
        financialText.setText(text);
        financialButton.setClickable(clickable);
    }

    /**
     * Stores the new dialog in the shared dialog field as well as returning it, so onDestroy and
     * the delayed dismiss in onClick can reach it.
     */
    private Dialog createTipDialog(Context context, String title) {
        dialog = new Dialog(context, R.style.custom_dialog_new);
        dialog.setContentView(R.layout.dialog_txt_layout);
        TextView text = (TextView) dialog.findViewById(R.id.dialog_text);
        text.setText(title);
        dialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams params;
        Window window = dialog.getWindow();
        params = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        // Wrap-content size with centre gravity keeps the tip a small box in the middle of the
        // screen.
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(params);
        return dialog;
    }

    /**
     * Must run after setContentView in onCreate; every view field used by loadListener and onClick
     * is assigned here.
     */
    private void bindViews() {

        backButton = (ImageView) findViewById(R.id.btn_back);
        backLayoutButton = (ImageView) findViewById(R.id.btn_back_ll);
        backButton.setOnClickListener(this);
        backLayoutButton.setOnClickListener(this);


        scrollView = (ScrollView) findViewById(R.id.scroll_view);

        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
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

        firstImage = (TextView) findViewById(R.id.first_img);
        secondImage = (TextView) findViewById(R.id.second_img);
        thirdImage = (TextView) findViewById(R.id.third_img);
        firstText = (TextView) findViewById(R.id.first_txt);
        secondText = (TextView) findViewById(R.id.second_txt);
        thirdText = (TextView) findViewById(R.id.third_txt);
        financialText = (TextView) findViewById(R.id.txt_financial);
        firstLine = (View) findViewById(R.id.first_line);
        // The id is spelled "sencond_line" here and must match the layout.
        secondLine = (View) findViewById(R.id.sencond_line);

        mAgreementLayout = (LinearLayout) findViewById(R.id.agreenment_layout);

        mChooseImage = (ImageView) findViewById(R.id.chose_image);
        mChooseImage.setOnClickListener(this);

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

        financialButton = (RelativeLayout) findViewById(R.id.btn_financial);
        financialButton.setOnClickListener(this);

    }

    /**
     * Does nothing until detail has loaded. Users who are not logged in go to login with srcType 2
     * and this product's id.
     */
    private void goToBuy() {
        if (detail != null) {
            if (!DdApplication.getAppPreferences().isLogined()) {
                Intent intent = new Intent(
                        FinancialDetailActivityNew.this, LoginActivityNew.class);
                intent.putExtra("srcType", 2);
                intent.putExtra("srcId", financialId);
                startActivity(intent);
            } else {
                handlePurchaseStatus();
            }
        }
    }

    /**
     * purchaseType 0 goes straight to the confirm screen with request code 1. Type 4 shows a
     * dialog (style 2) about the pay password; any other type shows a dialog (style 3) about fast
     * pay binding.
     */
    private void handlePurchaseStatus() {
        final int type = detail.getPurchaseType();
        if (type == 0) {
            MobclickAgent.onEvent(this, "rp103_5");
            Intent intent = new Intent(
                    FinancialDetailActivityNew.this, FinancialConfirmActivityNew.class);
            intent.putExtra("srcId", financialId);
            intent.putExtra("showAgreen", "1".equals(detail.getShowAgreement()));
            startActivityForResult(intent, 1);
        } else {
            CustomRoundDialog tipDialog;
            int btnConfirm, btnCancel;
            if (4 == type) {
                tipDialog = new CustomRoundDialog(this, 2);
                tipDialog.setMessage(getString(R.string.set_pay_password));
                btnConfirm = R.string.confirm;
                btnCancel = R.string.cancel;
            } else {
                tipDialog = new CustomRoundDialog(this, 3);
                tipDialog.setMessage(getString(R.string.fastpay_no_bind));
                btnConfirm = R.string.set_up_now;
                btnCancel = R.string.next_time;
            }
            final CustomRoundDialog finalTipDialog = tipDialog;
            tipDialog.setPositiveButton(btnConfirm, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only types 1 and 4 open a screen: 1 opens name verification with request 3,
                    // 4 opens password setup with request 4. Other types, e.g. 2 or 3, just close
                    // the dialog.
                    switch (type) {
                        case 1:
                            Intent intent = new Intent(
                                    FinancialDetailActivityNew.this,
                                    VerifyNameActivityNew.class);
                            intent.putExtra("srcType", 2);
                            intent.putExtra("srcId", financialId);
                            startActivityForResult(intent, 3);
                            break;
                        case 4:
                            Intent intents = new Intent(
                                    FinancialDetailActivityNew.this,
                                    WithdrawPasswordSetActivityNew.class);
                            intents.putExtra("srcType", 2);
                            intents.putExtra("srcId", financialId);
                            startActivityForResult(intents, 4);
                            break;
                    }
                    // Runs after any switch branch, so the dialog closes whether or not a screen
                    // was opened.
                    finalTipDialog.cancel();
                }
            });
            tipDialog.setNegativeButton(btnCancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finalTipDialog.cancel();
                }
            });
            tipDialog.show();
        }
    }


    /**
     * Only a successful result from name verification (3) or password setup (4) closes this page;
     * a result from the confirm screen (1) or a cancel keeps it open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK
                && requestCode == 3) {
            finish();
        }
        if (resultCode == RESULT_OK
                && requestCode == 4) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
            case R.id.btn_back_ll:
                finish();
                break;
            case R.id.btn_financial:
                // The agreement check applies only while the agreement row is visible; when it is
                // hidden, a buy click goes straight to goToBuy.
                if (mAgreementLayout.getVisibility() == View.VISIBLE && !isChoosed) {
                    //请先阅读协议
                    dialog = createTipDialog(this, "请先阅读协议");
                    dialog.show();
                    // The tip closes itself after 1000 ms unless it was already dismissed, e.g. by
                    // a touch outside.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    }, 1000);
                } else {
                    goToBuy();
                }
                break;
            case R.id.txt_loan_security:
                // Each of these four links opens the matching URL from detail in the web view and
                // does nothing before the detail has loaded.
                if (detail != null) {
                    MobclickAgent.onEvent(this, "rp103_1");
                    Intent intent;
                    intent = new Intent(
                            FinancialDetailActivityNew.this, BaseJsBridgeWebViewActivity.class);

                    intent.putExtra("url", detail.getSecurityUrl());
                    startActivity(intent);
                }
                break;
            case R.id.txt_loan_introduction:
                if (detail != null) {
                    MobclickAgent.onEvent(this, "rp103_2");
                    Intent intent;
                    intent = new Intent(
                            FinancialDetailActivityNew.this, BaseJsBridgeWebViewActivity.class);
                    intent.putExtra("url", detail.getIntroductionUrl());
                    startActivity(intent);
                }
                break;
            case R.id.txt_loan_audit:
                if (detail != null) {
                    MobclickAgent.onEvent(this, "rp103_3");
                    Intent intent;
                    intent = new Intent(
                            FinancialDetailActivityNew.this, BaseJsBridgeWebViewActivity.class);
                    intent.putExtra("url", detail.getAuditUrl());
                    startActivity(intent);
                }
                break;
            case R.id.txt_loan_subscribe:
                if (detail != null) {
                    MobclickAgent.onEvent(this, "rp103_4");
                    Intent intent;
                    intent = new Intent(
                            FinancialDetailActivityNew.this, BaseJsBridgeWebViewActivity.class);
                    intent.putExtra("url", detail.getSubscribeUrl());
                    startActivity(intent);
                }
                break;
            case R.id.chose_image:
                toggleAgreement(mChooseImage);
                break;
            // Unlike the other links, this case does not check detail for null before reading its
            // id.
            case R.id.register_rules:
                final String baseUrl = "http://dev.lending-app.example/app/myspace/financial/fin_contract.json"
                        + "?id=" + detail.getId();
                Intent intent = new Intent(
                        FinancialDetailActivityNew.this,
                        BaseJsBridgeWebViewActivity.class);
                intent.putExtra("url", baseUrl);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews looks up the views.
        setContentView(R.layout.activity_finacial_detail_new);
        Intent intent = getIntent();
        financialId = intent.getLongExtra("id", 0);
        showAgreement = intent.getBooleanExtra("showAgreen", false);
        bindViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any tip dialog still attached so it does not outlive the activity's window.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reads getIntent(), not the intent parameter, so without a setIntent call the earlier
        // extras are read again.
        Intent intents = getIntent();
        financialId = intents.getLongExtra("id", 0);
        showAgreement = intents.getBooleanExtra("showAgreen", false);
    }

    /**
     * Reloading here refreshes the status, agreement row and button every time the page comes back
     * to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadDetail();
    }
}
