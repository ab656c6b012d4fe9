/*
 * Shows the signed-in member's account name and asset figures, and links to the related account
 * screens. Each onResume reloads the account from the member API when logged in. accountCallback
 * then fills the text fields and stores the member level in memberStep. The withdraw and charge
 * actions read memberStep: 0 opens the action directly, and any other value first shows a dialog
 * that can lead to name verification or payment password setup. The other listeners each log an
 * analytics event and start one fixed screen.
 */
package com.lannolor.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannolor.android.R;
import com.lannolor.android.api.ApiResult;
import com.lannolor.android.api.AssetSummary;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.dialog.CustomRoundDialog;
import com.lannolor.android.net.MemberApi;
import com.lannolor.android.util.AmountFormatter;
import com.lannolor.android.util.UiUtils;
import com.lannolor.android.webview.BaseJsBridgeWebViewActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 个人中心首页
 */
public class ProfileActivity extends BaseActivity {
    private TextView accountText;
    private TextView totalAssetText;
    private TextView availableBalanceText;
    private TextView positionAssetText;
    private TextView todayIncomeText;
    private TextView totalIncomeText;
    private TextView withdrawButton;
    private TextView chargeButton;

    private LinearLayout automateLayout;    //自动投资
    private RelativeLayout financialLayout; //我的标的
    private LinearLayout couponLayout;      //我的卡券
    private LinearLayout bankLayout;        //银行卡
    private LinearLayout aboutLayout;       //关于

    private RelativeLayout totalAssetLayout;
    /**
     * Member level from the last successful account load. It stays 0 until then, so withdraw and
     * charge taps before the first load take the direct path.
     */
    private int memberStep;

    private Dialog loadingDialog;

    /**
     * Latest account summary returned by accountCallback.
     */
    private AssetSummary accountInfo;

    /**
     * Each navigation listener records its own analytics event id before starting its screen.
     */
    private View.OnClickListener assetClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            MobclickAgent.onEvent(ProfileActivity.this, "rp105_3");
            Intent intent = new Intent(ProfileActivity.this,MyAssetActivity.class);
            startActivity(intent);
        }
    };

    private View.OnClickListener withdrawClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Level 0 goes straight to withdrawal; every other level is blocked by a confirmation
            // dialog instead.
            if(memberStep == 0) {
                MobclickAgent.onEvent(ProfileActivity.this, "rp105_4");
                Intent intent = new Intent(ProfileActivity.this,WithdrawActivityNew.class);
                startActivity(intent);
            } else {
                // The dialog is declared final so the button listeners below can cancel it.
                final CustomRoundDialog dialog = new CustomRoundDialog(ProfileActivity.this, 2);
                // Level 4 prompts the user to set a payment password; any other non-zero level
                // gets the not-bound message.
                if(4 == memberStep){
                    dialog.setMessage(getString(R.string.set_pay_password));
                }else{
                    dialog.setMessage(getString(R.string.fastpay_no_bind));
                }
                dialog.setPositiveButton(R.string.confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only levels 1 and 4 open a follow-up screen on confirm: 1 opens name
                        // verification and 4 opens payment password setup. Other levels just close
                        // the dialog.
                        switch (memberStep){
                            case 1:
                                Intent intent = new Intent(ProfileActivity.this,VerifyNameActivityNew.class);
                                startActivity(intent);
                                break;
                            case 4:
                                Intent intent1 = new Intent(ProfileActivity.this,WithdrawPasswordSetActivityNew.class);
                                startActivity(intent1);
                                break;
                        }
                        // Closes the dialog in every case, including after starting the next
                        // screen.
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
        }
    };

    private View.OnClickListener chargeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            startCharge();
        }
    };

    private View.OnClickListener settingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            MobclickAgent.onEvent(ProfileActivity.this, "rp105_1");
            Intent intent = new Intent(ProfileActivity.this,SettingActivityNew.class);
            startActivity(intent);
        }
    };

    private View.OnClickListener automateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            MobclickAgent.onEvent(ProfileActivity.this, "rp105_7");
            Intent intent = new Intent(ProfileActivity.this,AutomateActivityNew.class);
            startActivity(intent);
        }
    };

    private View.OnClickListener financialClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            MobclickAgent.onEvent(ProfileActivity.this, "rp105_6");
            Intent intent = new Intent(ProfileActivity.this,MyFinancialActivity.class);
            startActivity(intent);
        }
    };

    private View.OnClickListener couponClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            MobclickAgent.onEvent(ProfileActivity.this, "rp105_8");
            Intent intent = new Intent(ProfileActivity.this,RedPacketActivity.class);
            intent.putExtra("memberStep",memberStep);
            startActivity(intent);
        }
    };

    private View.OnClickListener bankClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            MobclickAgent.onEvent(ProfileActivity.this, "rp105_9");
            Intent intent = new Intent(ProfileActivity.this,ManageBankCardActivity.class);
            startActivity(intent);
        }
    };

    private View.OnClickListener aboutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            MobclickAgent.onEvent(ProfileActivity.this, "rp105_12");
            Intent intent = new Intent(ProfileActivity.this,BaseJsBridgeWebViewActivity.class);
            intent.putExtra("url", "http://www.app.example/home/introduce/index.html");
            startActivity(intent);
        }
    };

    /**
     * Uses the same level checks and dialog flow as the withdraw listener, but with its own
     * analytics event and the charge screen on level 0.
     */
    private void startCharge() {
        if (memberStep == 0) {
            MobclickAgent.onEvent(ProfileActivity.this, "rp105_5");
            startActivity(new Intent(ProfileActivity.this, ChargeActivityNew.class));
        } else {
            final CustomRoundDialog dialog = new CustomRoundDialog(ProfileActivity.this, 2);
            if (4 == memberStep) {
                dialog.setMessage(getString(R.string.set_pay_password));
            } else {
                dialog.setMessage(getString(R.string.fastpay_no_bind));
            }
            dialog.setPositiveButton(R.string.confirm, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // As with withdraw, only levels 1 and 4 lead to another screen; other values
                    // just close the dialog.
                    switch (memberStep) {
                        case 1:
                            Intent intent = new Intent(ProfileActivity.this, VerifyNameActivityNew.class);
                            startActivity(intent);
                            break;
                        case 4:
                            Intent intent1 = new Intent(ProfileActivity.this, WithdrawPasswordSetActivityNew.class);
                            startActivity(intent1);
                            break;
                    }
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
    }



    private void refreshAccount() {
        // When not logged in, no request is made and the fields keep whatever they showed before.
        if (DdApplication.getAppPreferences().isLogined()) {
            loadAccountInfo();
        }
    }

    private MemberApi.AccountCallback accountCallback = new MemberApi.AccountCallback() {
        @Override
        public void onResult(ApiResult result, AssetSummary summary) {
            if (result.isSuccess()) {
                accountInfo = summary;
                accountText.setText(summary.getName());

                // 总资产
                totalAssetText.setText(AmountFormatter.formatAmount(summary.getExpense()));
                // 今日收益
                todayIncomeText.setText(AmountFormatter.formatAmount(summary.getDebt()));
                // 累计收益
                totalIncomeText.setText(AmountFormatter.formatAmount(summary.getTotal()));
                // 可用余额
                availableBalanceText.setText(AmountFormatter.formatAmount(summary.getReward()));

                // 持仓资产
                positionAssetText.setText(AmountFormatter.formatAmount(summary.getBalance()));
                // Stored only on success, so a failed load leaves the previous level in place for
                // the withdraw and charge checks.
                memberStep = summary.getLevel();
            } else {
                UiUtils.showApiError(ProfileActivity.this, result);
            }

            // Dismisses on both success and error, matching the show in loadAccountInfo.
            loadingDialog.dismiss();
        }
    };

    /**
     * Shows the loading dialog, then fetches the account; accountCallback dismisses it when the
     * result arrives.
     */
    private void loadAccountInfo() {
        loadingDialog.show();
        DdApplication.getMemberApi().fetchAccount(accountCallback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        //帐号文本展示
        accountText = (TextView) findViewById(R.id.txt_account);
        //总资产文本
        totalAssetText = (TextView) findViewById(R.id.txt_total_asset);
        //可用余额文本
        availableBalanceText = (TextView) findViewById(R.id.txt_can_use_balance);
        //持仓资产文本
        positionAssetText = (TextView) findViewById(R.id.txt_position_asset);
        //今日收益文本
        todayIncomeText = (TextView) findViewById(R.id.txt_today_income);
        //累计收益文本
        totalIncomeText = (TextView) findViewById(R.id.txt_total_income);
        withdrawButton = (TextView) findViewById(R.id.btn_withdraw);
        withdrawButton.setOnClickListener(withdrawClickListener);
        totalAssetLayout = (RelativeLayout) findViewById(R.id.layout_total_asset);
        totalAssetLayout.setOnClickListener(assetClickListener);
        //充值事件监听
        chargeButton = (TextView) findViewById(R.id.btn_charge);
        chargeButton.setOnClickListener(chargeClickListener);

        //自动投资
        automateLayout = (LinearLayout) findViewById(R.id.btn_automate);
        automateLayout.setOnClickListener(automateClickListener);
        //我的标的
        financialLayout = (RelativeLayout) findViewById(R.id.btn_financial);
        financialLayout.setOnClickListener(financialClickListener);
        //我的卡券
        couponLayout = (LinearLayout) findViewById(R.id.btn_coupon);
        couponLayout.setOnClickListener(couponClickListener);
        //银行卡
        bankLayout = (LinearLayout) findViewById(R.id.btn_bank);
        bankLayout.setOnClickListener(bankClickListener);
        //关于
        aboutLayout = (LinearLayout) findViewById(R.id.btn_about);
        aboutLayout.setOnClickListener(aboutClickListener);

        //设置页跳转事件处理
        ((RelativeLayout) findViewById(R.id.rl_setting)).setOnClickListener(settingClickListener);

        // Created in onCreate so the dialog exists before onResume calls refreshAccount.
        loadingDialog = UiUtils.showLoadingDialog(this);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the activity is torn down so the dialog does not stay attached to a
        // destroyed window.
        loadingDialog.dismiss();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the figures and memberStep are reloaded after returning from
        // charge, withdraw or other screens.
        refreshAccount();
    }
}
