/*
 * Lists the user's withdrawal records in a pull-to-refresh list, 20 per page, fetched through the
 * bank API. loadPage shows the loading dialog and requests a page. dataCallback copies currentPage
 * and totalPages from the returned PageInfo, replaces the rows on page 1 or appends them
 * otherwise, and then ends the refresh and hides the dialog. Pulling down reloads page 1; pulling
 * up asks for the next page only while pages remain.
 */
package com.lannolor.android.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lannolor.android.R;
import com.lannolor.android.adapter.ChargeRecordAdapter;
import com.lannolor.android.api.ApiResult;
import com.lannolor.android.api.PageInfo;
import com.lannolor.android.api.ShippingInfo;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.net.BankApi;
import com.lannolor.android.util.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//提现记录
public class WithdrawRecordActivity extends BaseActivity {

    /**
     * The adapter holds this same list, so it is changed in place and assigned only in onCreate.
     */
    private List<ShippingInfo> records;   //提现记录集合
    private ChargeRecordAdapter adapter;
    private Dialog loadingDialog;
    private PullToRefreshListView listView;
    /**
     * 0 until the first response arrives. After that it holds the page number the server reported,
     * not the one requested.
     */
    private int currentPage = 0;  //当前页
    private int totalPages;  //总页数

    /**
     * 返回按钮监听器
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private BankApi.RecordCallback dataCallback = new BankApi.RecordCallback() {

        @Override
        public void onRecordsLoaded(ApiResult result, PageInfo pageInfo, List<ShippingInfo> list) {
            if (result.isSuccess()) {
                currentPage = pageInfo.getCurrentPage();
                totalPages = pageInfo.getTotalPages();
                // Page 1 is a fresh load, from onCreate or a pull-down, so the old rows are
                // dropped before the new ones are added.
                if (currentPage == 1) {
                    records.clear();
                    records.addAll(list);
                    adapter.notifyDataSetInvalidated(); // ListView会清除scroll位置
                } else {
                    // Later pages are appended, which keeps the current scroll position.
                    records.addAll(list);
                    adapter.notifyDataSetChanged();
                }
            } else {
                UiUtils.showApiError(WithdrawRecordActivity.this, result);
            }
            // These run on success and failure alike, so a failed request does not leave the
            // refresh indicator or the loading dialog showing.
            listView.onRefreshComplete();
            loadingDialog.dismiss();
        }
    };


    /**
     * 下拉刷新监听
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            loadPage(1);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // For example, with currentPage 2 and totalPages 3, page 3 is requested. At 3 of 3 no
            // request is made and only the pull indicator is reset.
            if (currentPage < totalPages) {
                loadPage(currentPage + 1);
            } else {
                listView.onRefreshComplete();
            }
        }
    };

    private void loadPage(int p) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("pageSize", 20);
        params.put("currentPage", p);
        // The dialog is shown for every request, pull refreshes included, and only dataCallback
        // dismisses it.
        loadingDialog.show();
        DdApplication.getBankApi().fetchWithdrawRecords(params, dataCallback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_record); //加载页面

        RelativeLayout btnBack = (RelativeLayout) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(backClickListener);

        TextView txtTitle = (TextView) findViewById(R.id.txt_title);
        txtTitle.setText(R.string.withdraw_record_title);

        records = new ArrayList<ShippingInfo>();
        adapter = new ChargeRecordAdapter(this, records);
        listView = (PullToRefreshListView) findViewById(R.id.list_view);
        listView.setOnRefreshListener(refreshListener);
        listView.setEmptyView(findViewById(R.id.layout_empty));
        listView.setAdapter(adapter);

        // The dialog must exist before loadPage runs, since loadPage shows it.
        loadingDialog = UiUtils.showLoadingDialog(this);
        loadPage(1);
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed before the activity is destroyed, so it does not outlive its
        // window.
        loadingDialog.dismiss();
        super.onDestroy();
    }
}
