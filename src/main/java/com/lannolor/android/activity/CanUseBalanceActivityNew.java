/*
 * Shows the user's usable balance, passed in as the canUseBalance extra, and a list of products
 * fetched with productTypeList. onResume requests page 1 with a page size of 20. productCallback
 * stores the returned ProductNew, builds a new adapter from its product list and ends any refresh
 * indicator. Tapping a row opens FinancialDetailActivityNew with that product's id.
 * Pull-to-refresh listeners are registered, but the mode is set to DISABLED at the end of
 * onCreate.
 */
package com.lannolor.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lannolor.android.R;
import com.lannolor.android.adapter.YellowProductAdapter;
import com.lannolor.android.api.ApiResult;
import com.lannolor.android.api.ProductNew;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.net.FinancialApi;
import com.lannolor.android.util.AppInfoUtils;
import com.lannolor.android.util.UiUtils;

import java.util.HashMap;
import java.util.Map;

public class CanUseBalanceActivityNew extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private PullToRefreshListView refreshLayout;
    private ListView listView;
    private YellowProductAdapter adapter;
    private TextView canUseMoneyText;
    private String canUseBalance;
    private ProductNew productInfo;
    private String regId = "";

    /**
     * On success the whole list is replaced with a fresh adapter rather than appended to, so each
     * load shows only the page it fetched.
     */
    private FinancialApi.ProductCallback productCallback = new FinancialApi.ProductCallback() {
        @Override
        public void onResult(ApiResult result, ProductNew productNew) {
            if (result.isSuccess()) {
                productInfo = productNew;
                adapter = new YellowProductAdapter(CanUseBalanceActivityNew.this,
                        productInfo.getmProductList(), 5);
                listView.setAdapter(adapter);
            } else {
                UiUtils.showApiError(CanUseBalanceActivityNew.this, result);
            }
            // Called on both outcomes, so a refresh indicator is stopped after an error as well as
            // after a success.
            refreshLayout.onRefreshComplete();
        }
    };
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(
                PullToRefreshBase<ListView> refreshView) {
            // Pulling down reloads page 1; pulling up only closes the indicator and fetches
            // nothing more.
            loadPage(1);
        }

        @Override
        public void onPullUpToRefresh(
                PullToRefreshBase<ListView> refreshView) {
            refreshLayout.onRefreshComplete();
        }

    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                this.finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_can_use_balance_new);
        canUseBalance = getIntent().getStringExtra("canUseBalance");
        findViewById(R.id.btn_back).setOnClickListener(this);
        refreshLayout = (PullToRefreshListView) findViewById(
                R.id.list_view);
        refreshLayout.getLoadingLayoutProxy(true, false)
                .setPullLabel("下拉刷新");
        refreshLayout.getLoadingLayoutProxy(true, false)
                .setReleaseLabel("放开已刷新");
        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setEmptyView(findViewById(R.id.layout_empty));
        listView = refreshLayout.getRefreshableView();
        listView.setOnItemClickListener(this);
        canUseMoneyText = (TextView) findViewById(R.id.can_use_money);
        // A missing or empty extra is shown as 0, so the label reads "0元" rather than "null元".
        if (canUseBalance == null || TextUtils.isEmpty(canUseBalance)) {
            canUseBalance = "0";
        }
        canUseMoneyText.setText(canUseBalance + "元");
        // Set after the listener is attached, the DISABLED mode turns off both pull gestures, so
        // loads come from onResume.
        refreshLayout.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, FinancialDetailActivityNew.class);
        // The row position, less the list's header rows, is the index into productInfo's list. Clicks therefore
        // rely on productInfo having been set by a successful load.
        intent.putExtra("id", productInfo.getmProductList().get(position - listView.getHeaderViewsCount()).getProductId());
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume refreshes the list after returning from the detail screen, and
        // it also performs the first load after onCreate.
        loadPage(1);
    }

    public void loadPage(int pages) {
        // regId is private and is only ever assigned empty strings in this class; the guard keeps
        // a non-null value in the request map.
        if (regId == null) {
            regId = "";
        }
        Map<String, Object> params = new HashMap<>();
        params.put("pageSize", 20);
        params.put("currentPage", pages);
        params.put("regId", regId);
        params.put("iv", AppInfoUtils.getVersionName());
        // pageSize is fixed at 20, and currentPage is the caller's page number; the ordering key
        // string is sent unchanged.
        params.put("orderByType", "financialList_hotsale_v2_0");
        DdApplication.getFinancialApi().productTypeList(params, productCallback);
    }


}
