/*
 * Shows a breakdown of the user's assets. onCreate binds the views, attaches the click listeners,
 * creates the loading dialog and calls loadAssets once. loadAssets sends a single "iv" value to
 * fetchMyAsset. Its callback writes nine formatted amounts into the views. Three form layouts each
 * open a one-button dialog with an explanation string, and the view button logs an analytics event
 * before opening AccountLogActivity.
 */
package com.lannolor.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannolor.android.R;
import com.lannolor.android.api.ApiResult;
import com.lannolor.android.api.AssetInfo;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.dialog.CustomRoundDialog;
import com.lannolor.android.net.MemberApi;
import com.lannolor.android.util.AmountFormatter;
import com.lannolor.android.util.UiUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 资产概览页面
 *
 */
public class MyAssetActivity extends BaseActivity {

    private TextView titleView;
    /**
     * Summary figure at the top. totalPositionView and currentBalanceView below it show the two
     * parts.
     */
    private TextView netAssetsView;
    private LinearLayout netAssetsFormLayout;
    private TextView totalPositionView;
    private TextView currentBalanceView;

    /**
     * Breakdown of the total position: the total again, then current amount and frozen position.
     */
    private TextView totalPositionFormView;
    private TextView currentAmountView;
    private TextView positionFrozenView;
    private LinearLayout totalPositionFormLayout;

    /**
     * Breakdown of the current balance: the balance again, then usable balance and other frozen
     * funds.
     */
    private TextView currentBalanceFormView;
    private LinearLayout currentBalanceFormLayout;
    private TextView canUseBalanceView;
    private TextView otherFrozenView;

    /**
     * Shown in loadAssets, then dismissed by the callback and by onDestroy.
     */
    private Dialog loadingDialog;

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private View.OnClickListener accountLogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // 友盟统计汇聚我的资金账户交易记录
            MobclickAgent.onEvent(MyAssetActivity.this, "rp111_1");
            Intent intent = new Intent(MyAssetActivity.this, AccountLogActivity.class);
            startActivity(intent);
        }
    };

    /**
     * Builds a new CustomRoundDialog on each tap with its title hidden and 14-size text. The
     * dialog is final so its confirm listener can dismiss it. The two listeners below differ only
     * in the message string.
     */
    private View.OnClickListener netAssetsFormClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            final CustomRoundDialog dialog = new CustomRoundDialog(MyAssetActivity.this, 1);
            dialog.setTitleVisibility(View.GONE);
            dialog.setMessage(R.string.net_assets_form);
            dialog.setMessageTextSize(14);
            dialog.setPositiveButton(R.string.confirm, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    };

    /**
     * Same dialog as the net-assets one, with the current-position explanation.
     */
    private View.OnClickListener totalPositionFormClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            final CustomRoundDialog dialog = new CustomRoundDialog(MyAssetActivity.this, 1);
            dialog.setTitleVisibility(View.GONE);
            dialog.setMessage(R.string.current_position_form);
            dialog.setMessageTextSize(14);
            dialog.setPositiveButton(R.string.confirm, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    };

    /**
     * Same dialog as the net-assets one, with the current-balance explanation.
     */
    private View.OnClickListener currentBalanceFormClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            final CustomRoundDialog dialog = new CustomRoundDialog(MyAssetActivity.this, 1);
            dialog.setTitleVisibility(View.GONE);
            dialog.setMessage(R.string.current_balance_form);
            dialog.setMessageTextSize(14);
            dialog.setPositiveButton(R.string.confirm, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    };

    /**
     * On failure, the views keep whatever text the layout gave them and only the API error is
     * shown.
     */
    private MemberApi.MyAssetCallback assetQueryCallback = new MemberApi.MyAssetCallback() {
        @Override
        public void onResult(ApiResult result, AssetInfo assets) {
            if (result.isSuccess()) {
                netAssetsView.setText(AmountFormatter.format(assets.getNetAssets()));

                // Total position and current balance are each written twice, to the summary view
                // and to their breakdown view, so both always show the same figure.
                totalPositionView.setText(AmountFormatter.format(assets.getTotalPosition()));
                currentBalanceView.setText(AmountFormatter.format(assets.getCurrentBalance()));

                totalPositionFormView.setText(AmountFormatter.format(assets.getTotalPosition()));
                currentAmountView.setText(AmountFormatter.format(assets.getCurrentAmount()));
                positionFrozenView.setText(AmountFormatter.format(assets.getPositionFrozen()));

                currentBalanceFormView.setText(AmountFormatter.format(assets.getCurrentBalance()));
                canUseBalanceView.setText(AmountFormatter.format(assets.getCanUseBalance()));
                otherFrozenView.setText(AmountFormatter.format(assets.getOtherFrozen()));
            } else {
                UiUtils.showApiError(MyAssetActivity.this, result);
            }
            // Runs on both branches, closing the dialog that loadAssets opened.
            loadingDialog.dismiss();
        }
    };

    /**
     * The only caller is onCreate, so figures are fetched once per activity instance and are not
     * refreshed on resume.
     */
    private void loadAssets() {
        loadingDialog.show();
        Map<String, Object> map = new HashMap<String, Object>();
        // The request carries just this one key.
        map.put("iv", DdApplication.getIv());
        DdApplication.getMemberApi().fetchMyAsset(map, assetQueryCallback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_asset);

        RelativeLayout btnBack = (RelativeLayout) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(backClickListener);
        titleView = (TextView) findViewById(R.id.txt_title);
        titleView.setText(R.string.my_asset_title);
        titleView.setTextColor(getResources().getColor(R.color.white));
        Button btnView = (Button) findViewById(R.id.btn_view);
        btnView.setOnClickListener(accountLogClickListener);

        // Each explanation listener goes on the whole row layout, not on the amount text.
        netAssetsFormLayout = (LinearLayout) findViewById(R.id.layout_net_assets_form);
        netAssetsFormLayout.setOnClickListener(netAssetsFormClickListener);
        netAssetsView = (TextView) findViewById(R.id.txt_net_assets);

        totalPositionView = (TextView) findViewById(R.id.txt_total_position);
        currentBalanceView = (TextView) findViewById(R.id.txt_current_balance);

        totalPositionFormLayout = (LinearLayout) findViewById(R.id.layout_total_position_form);
        totalPositionFormLayout.setOnClickListener(totalPositionFormClickListener);
        totalPositionFormView = (TextView) findViewById(R.id.txt_total_position_form);
        currentAmountView = (TextView) findViewById(R.id.txt_current_amount);
        positionFrozenView = (TextView) findViewById(R.id.txt_position_frezen);

        currentBalanceFormLayout = (LinearLayout) findViewById(R.id.layout_current_balance_form);
        currentBalanceFormLayout.setOnClickListener(currentBalanceFormClickListener);
        currentBalanceFormView = (TextView) findViewById(R.id.txt_current_balance_form);
        canUseBalanceView = (TextView) findViewById(R.id.txt_can_use_balance);

        otherFrozenView = (TextView) findViewById(R.id.txt_other_frezen);

        // Must be created before loadAssets, which shows it straight away.
        loadingDialog = UiUtils.showLoadingDialog(this);
        loadAssets();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog does not outlive the window.
        loadingDialog.dismiss();
        super.onDestroy();
    }

}
