/*
 * Shows a paged list of financial products with pull-to-refresh. Pulling down requests page 1, and
 * pulling up requests the next page only while currentPage is below totalPages. listCallback
 * replaces the list for page 1 and appends for later pages, then refreshes the adapter, ends the
 * refresh indicator and hides the loading dialog. Tapping a row opens the detail screen with that
 * product's id.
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
import com.lannolor.android.adapter.FinancialListAdapter;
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

public class FinancialMoreActivity extends BaseActivity {

    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;

    private List<Financial> financials;
    private FinancialListAdapter adapter;

    /**
     * Both values come from the server's page info. They stay at 0 until the first successful
     * response, so a pull-up before then requests nothing because 0 < 0 is false.
     */
    private int currentPage = 0;
    private int totalPages;

    private Dialog loadingDialog;

    private void initView() {
        financials = new ArrayList<Financial>();
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.list_view);
        adapter = new FinancialListAdapter(this, financials);
        ((TextView) findViewById(R.id.txt_title)).setText("更多");
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Set a listener to be invoked when the list should be refreshed.
        pullToRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        pullToRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel("放开已刷新");
        pullToRefreshListView.setOnRefreshListener(refreshListener);


        pullToRefreshListView.setEmptyView(findViewById(R.id.layout_empty));

        listView = pullToRefreshListView.getRefreshableView();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);

        // The dialog has to exist before requestPage, because requestPage shows it.
        loadingDialog = UiUtils.showLoadingDialog(this);

        requestPage(1);
    }

    private void requestPage(int page) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("currentPage", page);
        loadingDialog.show();
        DdApplication.getFinancialApi().financialMore(params, listCallback);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView
            .OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(FinancialMoreActivity.this, FinancialDetailActivity.class);
            // ListView positions include header views, so the header count is subtracted. With one
            // header, position 1 maps to index 0.
            intent.putExtra("id", financials.get(position - listView.getHeaderViewsCount()).getId());
            startActivity(intent);
        }
    };

    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase
            .OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            requestPage(1);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // For example, with currentPage 2 and totalPages 3 this requests page 3. At page 3 of
            // 3 it only ends the refresh animation.
            if (currentPage < totalPages) {
                requestPage(currentPage + 1);
            } else {
                pullToRefreshListView.onRefreshComplete();
            }

            pullToRefreshListView.onRefreshComplete();
        }
    };

    private FinancialApi.FinancialMoreCallback listCallback = new FinancialApi
            .FinancialMoreCallback
            () {
        @Override
        public void onResult(ApiResult result, FinancialListResponse response) {
            if (result.isSuccess()) {
                currentPage = response.getPageInfo().getCurrentPage();
                totalPages = response.getPageInfo().getTotalPages();
                // Page 1 clears the list first, so a pull-down replaces the content instead of
                // adding duplicates.
                if (currentPage == 1) {
                    financials.clear();
                    financials.addAll(response.getFinancials());
                } else {
                    financials.addAll(response.getFinancials());
                }
            } else {
                UiUtils.showApiError(FinancialMoreActivity.this, result);
            }

            // These three steps run on both success and failure, so the refresh indicator and
            // loading dialog always end after a response.
            adapter.notifyDataSetChanged();
            pullToRefreshListView.onRefreshComplete();
            loadingDialog.dismiss();
        }
    };

	/*
     * ==========================================================
	 * 覆盖父类方法
	 * ==========================================================
	 */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_financial_more);

        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the dialog here stops it from outliving the activity's window.
        loadingDialog.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
