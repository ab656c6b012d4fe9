/*
 * Shows the member's profile screen. onCreate inflates the layout, registers this activity as
 * click listener on the tappable views and creates the loading dialog. Each onResume fetches the
 * account summary when the user is logged in. The fetch callback stores the summary, member level,
 * id and available balance in fields. It then redraws the three amounts through
 * updateAssetVisibility, which also masks them with asterisks and saves the show/hide choice in
 * AppPreferences. onClick routes taps to other screens, web pages, an income dialog, or
 * withdrawOrCharge, which uses the stored member level to decide whether to open the withdraw or
 * charge screen or a prompt dialog.
 */
package com.lannolor.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannolor.android.R;
import com.lannolor.android.api.ApiResult;
import com.lannolor.android.api.AssetSummary;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.dialog.CustomRoundDialog;
import com.lannolor.android.net.AppPreferences;
import com.lannolor.android.net.MemberApi;
import com.lannolor.android.util.AmountFormatter;
import com.lannolor.android.util.UiUtils;
import com.lannolor.android.webview.BaseJsBridgeWebViewActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 新个人中心
 */
public class ProfileActivityNew extends BaseActivity implements View.OnClickListener {


    private TextView accountView; // 个人账户
    private TextView totalAssetView; // 总资产
    private TextView todayIncomeView; // 今日收益
    private LinearLayout todayIncomeLayout; // 今日收益布局
    private TextView totalIncomeView; // 总资产收益
    private LinearLayout totalIncomeLayout; // 总资产收益布局
    private TextView bankButton; // 银行卡
    private TextView couponButton; // 优惠券
    private TextView consumptionView; // 结余消费
    private TextView withdrawButton; // 最新收益--提现
    private TextView chargeButton; // 最新收益--充值
    private ImageView assetEyeIcon; // 显示隐藏总资产图标
    private RelativeLayout assetEyeLayout; // 显示隐藏总资产图标的布局
    private LinearLayout totalLayout; // 显隐总资产的布局
    private LinearLayout canUseBalanceLayout; // 可用余额的布局
    private LinearLayout financialLayout; // 我的理财
    private LinearLayout automateLayout; // 自动投标
    private LinearLayout inviteLayout; // 邀请好友
    private LinearLayout customerServiceLayout; // 客服
    private LinearLayout commonProblemsLayout; // 常见问题
    private LinearLayout feedbackLayout; // 意见反馈
    private LinearLayout settingLayout; // 系统设置
    private LinearLayout aboutLayout; // 关于


    /**
     * Application-wide preferences, taken in initView. updateAssetVisibility writes the show/hide
     * flag here with setTotalAsset, and the fetch callback reads it back with isTotalAsset.
     */
    private AppPreferences settings;

    /**
     * Mirrors whether the amounts are currently shown and starts as true. onClick passes it to
     * updateAssetVisibility, which flips it, so each eye tap toggles between shown and masked.
     */
    private boolean assetVisible = true;

    private Dialog loadingDialog;
    /**
     * Last successful account summary, null until the first fetch succeeds. While it is null,
     * updateAssetVisibility shows AmountFormatter.format(0.0) for each amount.
     */
    private AssetSummary accountInfo; // 用户账户信息
    /**
     * Member level from the summary. It stays 0 until a fetch succeeds, and withdrawOrCharge
     * treats 0 as clear to open the withdraw or charge screen directly. It is also sent to the
     * coupon screen under the key memberStep.
     */
    private int memberLevel; // 用户信息
    /**
     * Available balance, already formatted by AmountFormatter from getReward and passed as a
     * string extra to the balance screen. It is null before the first successful fetch, so that
     * extra then carries null.
     */
    private String canUseBalance; // 可用余额
    /**
     * Filled from the summary's getAvatar value and passed to the feedback screen as the memberId
     * extra.
     */
    private String memberId; // 会员id

    @Override
    public void onClick(View v) {
        // Some ids lead to the same place. The account text and the total-asset text both log
        // rp105_3 and open MyAssetActivity.
        switch (v.getId()) {
            // 提现
            case R.id.btn_withdraw :
                withdrawOrCharge(true);
                break;
            // 充值
            case R.id.btn_charge :
                withdrawOrCharge(false);
                break;
            // 个人账户
            case R.id.txt_account :
                MobclickAgent.onEvent(this, "rp105_3");
                startActivity(new Intent(ProfileActivityNew.this, MyAssetActivity.class));
                break;
            // 个人账户总资产
            case R.id.txt_total_asset :
                MobclickAgent.onEvent(this, "rp105_3");
                startActivity(new Intent(ProfileActivityNew.this, MyAssetActivity.class));
                break;
            // 显示隐藏总资产
            case R.id.txt_total_asset_eye :
                // Passing the current flag makes updateAssetVisibility hide the amounts when they
                // are shown and show them when they are hidden.
                updateAssetVisibility(assetVisible);
                break;
            // 今日收益详情
            case R.id.txt_today_income_layout :
                String todayIncome;
                // Reads the text as displayed, so while the amounts are masked the dialog shows
                // "****". An empty text is replaced by "0".
                todayIncome = todayIncomeView.getText().toString();
                if (todayIncome == null || TextUtils.isEmpty(todayIncome)) {
                    todayIncome = "0";
                }
                showIncomeDialog("最新收益", todayIncome);
                break;
            // 总资产收益详情
            case R.id.txt_total_income_layout :
                String totalIncome = totalIncomeView.getText().toString();
                if (totalIncome == null || TextUtils.isEmpty(totalIncome)) {
                    totalIncome = "0";
                }
                showIncomeDialog("累计收入", totalIncome);
                break;
            // 我的银行卡
            case R.id.btn_bank :
                MobclickAgent.onEvent(this, "rp105_9");
                startActivity(new Intent(ProfileActivityNew.this, ManageBankCardActivityNew.class));
                break;
            // 我的优惠券
            case R.id.btn_coupon :
                MobclickAgent.onEvent(this, "rp105_8");
                Intent couponIntent = new Intent(ProfileActivityNew.this, RedPacketActivityNew.class);
                couponIntent.putExtra("memberStep", memberLevel);
                startActivity(couponIntent);
                break;
            // 累计消费
            case R.id.records_of_consumption :
                MobclickAgent.onEvent(this, "rp111_1");
                startActivity(new Intent(ProfileActivityNew.this, AccountLogActivity.class));
                break;
            // 可用余额
            case R.id.can_use_balance :
                Intent canUseBalanceIntent = new Intent(ProfileActivityNew.this, CanUseBalanceActivityNew.class);
                canUseBalanceIntent.putExtra("canUseBalance", canUseBalance);
                startActivity(canUseBalanceIntent);
                break;
            // 我的理财
            case R.id.btn_financial :
                MobclickAgent.onEvent(this, "rp105_6");
                startActivity(new Intent(this, MyFinancialActivityNew.class));
                break;
            // 自动投标
            case R.id.btn_automate :
                MobclickAgent.onEvent(this, "rp105_7");
                startActivity(new Intent(this, AutomateActivityNew.class));
                break;
            // 邀请好友
            case R.id.btn_invite_firend :
                Intent inviteIntent = new Intent(ProfileActivityNew.this, BaseJsBridgeWebViewActivity.class);
                // The invite, common-problems and about entries all open the same JS-bridge web
                // view activity and differ only in the url extra.
                inviteIntent.putExtra("url", "https://www.lender.example/home/invite/index.html");
                startActivity(inviteIntent);
                break;
            // 联系客服
            case R.id.btn_customer_service :
                startActivity(new Intent(ProfileActivityNew.this, CustomerServiceActivity.class));
                break;
            // 意见反馈
            case R.id.btn_feedback :
                Intent faqIntent = new Intent(ProfileActivityNew.this, FreebackActivity.class);
                faqIntent.putExtra("memberId", memberId);
                startActivity(faqIntent);
                break;
            // 系统设置
            case R.id.btn_system_setting :
                MobclickAgent.onEvent(this, "rp105_1");
                startActivity(new Intent(ProfileActivityNew.this, SettingActivityNew.class));
                break;
            // 常见问题
            case R.id.btn_common_problems :
                Intent commonProblemsintent = new Intent(ProfileActivityNew.this, BaseJsBridgeWebViewActivity.class);
                commonProblemsintent.putExtra("url", "https://dev.lender.example/h5/moveH5/index.html");
                startActivity(commonProblemsintent);
                break;
            // 关于
            case R.id.btn_about :
                MobclickAgent.onEvent(this, "rp105_12");
                Intent aboutintent = new Intent(ProfileActivityNew.this, BaseJsBridgeWebViewActivity.class);
                aboutintent.putExtra("url", "https://www.lender.example/home/introduce/index.html");
                startActivity(aboutintent);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_new);
        // Views and settings must be set up here, before onResume's fetch, because the fetch
        // callback writes to those views and reads settings.
        initView();
        // Created once and reused. fetchAccountInfo shows it, and both the fetch callback and
        // onDestroy dismiss it.
        loadingDialog = UiUtils.showLoadingDialog(this);
    }

    private void initView() {
        settings = DdApplication.getAppPreferences();
        // 个人账户
        accountView = (TextView) findViewById(R.id.txt_account);
        accountView.setOnClickListener(this);

        // 总资产
        totalAssetView = (TextView) findViewById(R.id.txt_total_asset);
        totalAssetView.setOnClickListener(this);

        // 显示隐藏总资产图标的布局
        assetEyeLayout = (RelativeLayout) findViewById(R.id.txt_total_asset_eye);
        // 显示隐藏总资产图标
        assetEyeIcon = (ImageView) findViewById(R.id.txt_total_asset_eye_img);
        // The listener sits on the surrounding layout, so the whole eye area toggles visibility.
        // The icon itself is only swapped between the open and close images.
        assetEyeLayout.setOnClickListener(this);

        // 显隐总资产的布局
        totalLayout = (LinearLayout) findViewById(R.id.txt_total_layout);

        // 今日收益
        todayIncomeView = (TextView) findViewById(R.id.txt_today_income);
        todayIncomeLayout = (LinearLayout) findViewById(R.id.txt_today_income_layout);
        // Taps on the layout open the income dialog, and onClick reads the figure back from
        // todayIncomeView.
        todayIncomeLayout.setOnClickListener(this);

        // 总资产收益
        totalIncomeView = (TextView) findViewById(R.id.txt_total_income);
        totalIncomeLayout = (LinearLayout) findViewById(R.id.txt_total_income_layout);
        totalIncomeLayout.setOnClickListener(this);

        // 我的银行卡
        bankButton = (TextView) findViewById(R.id.btn_bank);
        bankButton.setOnClickListener(this);

        // 我的优惠券
        couponButton = (TextView) findViewById(R.id.btn_coupon);
        couponButton.setOnClickListener(this);

        // 结余消费
        consumptionView = (TextView) findViewById(R.id.records_of_consumption);
        consumptionView.setOnClickListener(this);

        // 可用金额布局
        canUseBalanceLayout = (LinearLayout) findViewById(R.id.can_use_balance);
        canUseBalanceLayout.setOnClickListener(this);

        // 我的理财
        financialLayout = (LinearLayout) findViewById(R.id.btn_financial);
        financialLayout.setOnClickListener(this);

        // 自动投标
        automateLayout = (LinearLayout) findViewById(R.id.btn_automate);
        automateLayout.setOnClickListener(this);

        // 邀请好友
        inviteLayout = (LinearLayout) findViewById(R.id.btn_invite_firend);
        inviteLayout.setOnClickListener(this);

        // 客服
        customerServiceLayout = (LinearLayout) findViewById(R.id.btn_customer_service);
        customerServiceLayout.setOnClickListener(this);

        // 常见问题
        commonProblemsLayout = (LinearLayout) findViewById(R.id.btn_common_problems);
        commonProblemsLayout.setOnClickListener(this);

        // 意见反馈
        feedbackLayout = (LinearLayout) findViewById(R.id.btn_feedback);
        feedbackLayout.setOnClickListener(this);

        // 系统设置
        settingLayout = (LinearLayout) findViewById(R.id.btn_system_setting);
        settingLayout.setOnClickListener(this);

        // 关于
        aboutLayout = (LinearLayout) findViewById(R.id.btn_about);
        aboutLayout.setOnClickListener(this);

        // 最新收益-提现
        withdrawButton = (TextView) findViewById(R.id.btn_withdraw);
        withdrawButton.setOnClickListener(this);

        // 最新收益-充值
        chargeButton = (TextView) findViewById(R.id.btn_charge);
        chargeButton.setOnClickListener(this);
        
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the figures refresh after the user returns from the withdraw,
        // charge or other screens opened here.
        refreshIfLoggedIn();
    }

    private void refreshIfLoggedIn() {
        // When the user is not logged in, no request is made and the fields keep whatever an
        // earlier fetch stored.
        if (DdApplication.getAppPreferences().isLogined()) {
            // 获取用户账户
            fetchAccountInfo();
        }
    }

    /***
     * 弹出Dialog提示收益情况
     * 
     */
    private void showIncomeDialog(String text1, String text2) {
        // Builds a dialog with text1 as the title, text2 as the message in black, and one confirm
        // button that only dismisses it.
        final CustomRoundDialog dialog = new CustomRoundDialog(ProfileActivityNew.this, 1);
        dialog.setTitleText(text1);
        dialog.setMessage(text2);
        dialog.setMessageTextColor(getResources().getColor(R.color.black));
        dialog.setPositiveButton("确认", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        dialog.show();

    }

    // 更改总资产图标和金额
    private void updateAssetVisibility(boolean assetVisible) {
        // The parameter is the visibility before the change: true hides the amounts and false
        // shows them. For example, the callback with the stored flag true calls this with false,
        // which shows the amounts and writes true back.
        if (assetVisible) {
            assetEyeIcon.setImageResource(R.mipmap.close_png);
            totalAssetView.setText("****");
            todayIncomeView.setText("****");
            totalIncomeView.setText("****");
            this.assetVisible = false;
            // Saving false means the next successful fetch keeps the amounts masked.
            settings.setTotalAsset(false);
        } else {
            assetEyeIcon.setImageResource(R.mipmap.open_png);

            this.assetVisible = true;
            settings.setTotalAsset(true);
            // Each view is fed from one summary getter: the total asset from getExpense, today's
            // income from getDebt and the total income from getTotal. A null summary or a zero
            // value both give AmountFormatter.format(0.0).
            if (accountInfo != null && accountInfo.getExpense() != 0) {
                totalAssetView.setText(AmountFormatter.format(accountInfo.getExpense()));
            } else {
                totalAssetView.setText(AmountFormatter.format(0.0));
            }
            if (accountInfo != null && accountInfo.getDebt() != 0) {
                todayIncomeView.setText(AmountFormatter.format(accountInfo.getDebt()));
            } else {
                todayIncomeView.setText(AmountFormatter.format(0.0));
            }
            if (accountInfo != null && accountInfo.getTotal() != 0) {
                totalIncomeView.setText(AmountFormatter.format(accountInfo.getTotal()));
            } else {
                totalIncomeView.setText(AmountFormatter.format(0.0));

            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed here because a fetch may still be pending when the activity ends. The dialog
        // is created in onCreate, so it is not null here.
        loadingDialog.dismiss();
        super.onDestroy();
    }

    // 获取用户账户
    private void fetchAccountInfo() {
        // Shown before the request. accountCallback dismisses it after both success and failure.
        loadingDialog.show();
        DdApplication.getMemberApi().fetchAccount(accountCallback);
    }

    /**
     * Kept in a field, so the same callback instance is handed to every fetch.
     */
    private MemberApi.AccountCallback accountCallback = new MemberApi.AccountCallback() {
        @Override
        public void onResult(ApiResult result, AssetSummary assetSummary) {
            // On failure only an error is shown, and the earlier summary, level, id and balance
            // stay as they were.
            if (result.isSuccess()) {
                accountInfo = assetSummary;
                // 总资产是否显示
                if (settings.isTotalAsset()) {
                    updateAssetVisibility(false);
                } else {
                    updateAssetVisibility(true);
                }
                canUseBalance = AmountFormatter.format(assetSummary.getReward());
                memberLevel = assetSummary.getLevel();
                memberId = assetSummary.getAvatar();
            } else {
                UiUtils.showApiError(ProfileActivityNew.this, result);
            }
            loadingDialog.dismiss();
        }
    };

    @SuppressWarnings("deprecation")
    // 提现or充值
    private void withdrawOrCharge(boolean isWithdraw) {
        // Level 0 lets both actions through directly. It is also the default before any fetch
        // succeeds, so early taps skip the prompts.
        if (0 == memberLevel) {
            if (isWithdraw) {
                MobclickAgent.onEvent(this, "rp105_4");
                startActivity(new Intent(ProfileActivityNew.this, WithdrawActivityNew.class));
            } else {
                MobclickAgent.onEvent(this, "rp105_5");
                startActivity(new Intent(ProfileActivityNew.this, ChargeActivityNew.class));
            }
        } else {
            final CustomRoundDialog dialog;
            int enter = R.string.confirm;
            int cancel = R.string.cancel;

            // Level 4 gets a titled pay-password prompt with confirm and cancel buttons. Any other
            // non-zero level gets the untitled quick-pay binding prompt with set-up-now and
            // next-time buttons.
            if (4 == memberLevel) {
                dialog = new CustomRoundDialog(ProfileActivityNew.this, 2);
                dialog.setTitleText("提示");
                dialog.setMessage(getString(R.string.set_pay_password));
            } else {
                dialog = new CustomRoundDialog(ProfileActivityNew.this, 3);
                dialog.setMessage(getString(R.string.fastpay_no_bind));
                enter = R.string.set_up_now;
                cancel = R.string.next_time;
            }

            dialog.setPositiveButton(enter, new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Only levels 1 and 4 lead anywhere: 1 opens name verification and 4 opens
                    // withdraw-password setup. For other levels, such as 2, the button just closes
                    // the dialog. memberLevel is read when the button is tapped, not when the
                    // dialog was built.
                    switch (memberLevel) {
                        case 1 :
                            // 跳转到实名认证
                            Intent intent = new Intent(ProfileActivityNew.this, VerifyNameActivityNew.class);
                            startActivity(intent);
                            break;
                        case 4 :
                            // 跳转到设置提现密码
                            Intent intent1 = new Intent(ProfileActivityNew.this, WithdrawPasswordSetActivityNew.class);
                            startActivity(intent1);
                            break;
                    }

                    dialog.cancel();
                }
            });

            dialog.setNegativeButton(cancel, new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dialog.cancel();
                }
            });

            dialog.show();

        }
    }
}
