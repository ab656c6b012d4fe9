/*
 * Lists sold-out products 20 at a time and keeps every page loaded so far in one list. onCreate
 * reads orderByType and calls initView, which builds the list, adapter and refresh listeners and
 * then requests page 1. listCallback takes the page number and page count from each reply, clears
 * the list on page 1 and appends otherwise, then refreshes the adapter. A pull-up asks for
 * currentPage + 1 until totalPages is reached. A tap opens the detail page for the tapped item's
 * id.
 */
package com.lannolor.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lannolor.android.R;
import com.lannolor.android.adapter.SellOutAdapter;
import com.lannolor.android.api.ApiResult;
import com.lannolor.android.api.Financial;
import com.lannolor.android.api.FinancialListResponse;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.net.FinancialApi;
import com.lannolor.android.util.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 售罄产品列表: the products of the orderByType the caller names (financialList_invalid_v1_2),
 * page by page; an item opens its detail.
 */
public class SellOutActivity extends BaseActivity {

    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;

    private List<Financial> financials;
    private SellOutAdapter adapter;

    private String orderByType;
    /**
     * Stays 0 until the first response, then holds the page number the server reports.
     */
    private int currentPage = 0;
    /**
     * Also starts at 0, so before any reply currentPage < totalPages is false and a pull-up only
     * shows the all-loaded hint.
     */
    private int totalPages;

    private Dialog loadingDialog;

    /**
     * Must run after setContentView and after orderByType is read, because the requestPage(1) at
     * its end sends orderByType.
     */
    private void initView() {
        // The adapter is given this same list, so it is changed in place and never reassigned.
        financials = new ArrayList<Financial>();
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.list_view);
        adapter = new SellOutAdapter(this, financials);
        TextView titleView = (TextView) findViewById(R.id.txt_title);
        titleView.setText(getIntent().getStringExtra("title"));
        titleView.setTextColor(getResources().getColor(R.color.white));
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        pullToRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        pullToRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel("放开已刷新");
        pullToRefreshListView.setOnRefreshListener(refreshListener);
        pullToRefreshListView.setEmptyView(findViewById(R.id.layout_empty));

        listView = pullToRefreshListView.getRefreshableView();
        // The adapter is attached before any data arrives, so the empty layout shows until the
        // first page fills the list.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);

        loadingDialog = UiUtils.showLoadingDialog(this);

        // requestPage shows loadingDialog, so the dialog has to be created above this call.
        requestPage(1);
    }

    /**
     * The list is not cleared here, only in the callback when the server reports page 1, so a
     * failed refresh leaves the old rows in place.
     */
    private void requestPage(int page) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("pageSize", 20);
        params.put("currentPage", page);
        params.put("orderByType", orderByType);
        params.put("iv", DdApplication.getIv());
        loadingDialog.show();
        DdApplication.getFinancialApi().financialV2(params, listCallback);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(SellOutActivity.this, FinancialDetailActivityNew.class);
            // Header rows are removed from position before indexing financials, the same list the
            // adapter draws from.
            intent.putExtra("id", financials.get(position - listView.getHeaderViewsCount()).getId());
            startActivity(intent);
        }
    };

    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            requestPage(1);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // A pull-up loads the next page while more pages remain.
            if (currentPage < totalPages) {
                // E.g. with page 2 of 5 loaded, this asks for page 3; the page number in the
                // reply, not this argument, then becomes currentPage.
                requestPage(currentPage + 1);
            } else {
                UiUtils.showToast(SellOutActivity.this, R.string.load_all_hint);
                pullToRefreshListView.onRefreshComplete();
            }
        }
    };

    private FinancialApi.FinancialV2Callback listCallback = new FinancialApi.FinancialV2Callback() {
        @Override
        public void onResult(ApiResult result, FinancialListResponse response) {
            if (result.isSuccess()) {
                // Page 1 replaces the whole list; later pages are appended.
                currentPage = response.getPageInfo().getCurrentPage();
                totalPages = response.getPageInfo().getTotalPages();
                // Page 1 arrives on the first load and on every pull-down, so clearing here drops
                // the old rows before the fresh ones are added.
                if (currentPage == 1) {
                    financials.clear();
                }
                financials.addAll(response.getFinancials());
            } else {
                UiUtils.showApiError(SellOutActivity.this, result);
            }

            // Needed because financials was changed in place behind the adapter; it also runs on
            // failure, when the list is unchanged.
            adapter.notifyDataSetChanged();
            pullToRefreshListView.onRefreshComplete();
            loadingDialog.dismiss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_recommend);

        orderByType = getIntent().getStringExtra("orderByType");
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Takes down a dialog that is still showing when the screen closes.
        loadingDialog.dismiss();
    }
}
