/*
 * Shows one page of up to 20 products under the caller's title, in the order named by the
 * orderByType extra. onCreate wires the pull-to-refresh list and calls loadProducts(1).
 * loadProducts shows the shared loading dialog and asks the financial API for that page.
 * productCallback then puts a fresh adapter over the returned list and ends both the refresh and
 * the dialog. A pull-down repeats the page-1 request, a pull-up only shows the all-loaded hint,
 * and a tap opens the detail page for the tapped product's id.
 */
package com.lannolor.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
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

/**
 * @Description：热门推荐产品列表页面, 产品按上一页面传来的 orderByType 排序 (interest 按利率,
 * financialList_activity_v2_0 活动专区在前, financialList_hotsale_v2_0 热销在前)
 */
public class HotRecommendActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    // 标题控件
    private TextView titleView;
    // 产品刷新
    private PullToRefreshListView listContainer;
    // 列表
    private ListView listView;
    // 自定义dialog
    private Dialog loadingDialog;
    // 产品适配器
    private YellowProductAdapter productAdapter;
    // 产品
    private ProductNew productNew;
    // 排序方式
    private String orderByType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_recommend);

        // 接收上一页面传来的参数
        Intent intent = getIntent();
        // Null when the caller sent no such extra; the value is put into every request as it is.
        orderByType = intent.getStringExtra("orderByType");
        // 内嵌返回按钮
        ((RelativeLayout) findViewById(R.id.btn_back)).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.txt_title);
        // 标题
        titleView.setText(intent.getStringExtra("title"));
        titleView.setTextColor(getResources().getColor(R.color.white));
        // 产品下拉刷新
        listContainer = (PullToRefreshListView) findViewById(R.id.list_view);
        // The two flags pick the start (pull-down) loading layout and not the end one, so only the
        // pull-down labels change.
        listContainer.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        listContainer.getLoadingLayoutProxy(true, false).setReleaseLabel("放开已刷新");
        listContainer.setOnRefreshListener(refreshListener);
        // No adapter is set until the first successful reply, so this layout stands in while the
        // list has no items.
        listContainer.setEmptyView(findViewById(R.id.layout_empty));
        listView = listContainer.getRefreshableView();
        // 列表点击回调
        listView.setOnItemClickListener(this);

        // dialog
        loadingDialog = UiUtils.showLoadingDialog(this);
        // The dialog is created once above and reused: loadProducts shows it and productCallback
        // dismisses it.
        loadProducts(1);
    }

    /**
     * 接口调用
     * @param page 页码
     */
    public void loadProducts(int page) {
        // Every request asks for 20 items; pages start at 1, and every call in this class asks for
        // page 1.
        Map<String, Object> values = new HashMap<String, Object>();
        // 每页条数
        values.put("pageSize", 20);
        // 第几页
        values.put("currentPage", page);
        // 版本号
        values.put("iv", AppInfoUtils.getVersionName());
        // 排序方式
        values.put("orderByType", orderByType);
        loadingDialog.show();
        // The reply comes back through productCallback, which closes the dialog on both success
        // and failure.
        DdApplication.getFinancialApi().productTypeList(values, productCallback);
    }

    /**
     * 网络请求结果处理（无论结果成功与否，都要关闭加载页面和刷新状态）
     */
    private FinancialApi.ProductCallback productCallback = new FinancialApi.ProductCallback() {
        @Override
        public void onResult(ApiResult result, ProductNew mproductNew) {
            if (result.isSuccess()) {
                // The adapter and the click handler read the same productNew.
                productNew = mproductNew;
                // Every success builds a new adapter over the new list, so a pull-down refresh
                // replaces the rows instead of adding to them.
                productAdapter = new YellowProductAdapter(HotRecommendActivity.this, productNew.getmProductList());
                listView.setAdapter(productAdapter);
            } else {
                UiUtils.showApiError(HotRecommendActivity.this, result);
            }
            // Runs on both branches, so a failed reply still stops the pull animation and hides
            // the dialog.
            listContainer.onRefreshComplete();
            loadingDialog.dismiss();
        }
    };

    /**
     * 刷新监听: 下拉重新加载第一页, 上拉提示已全部加载
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            loadProducts(1);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // No further page is ever requested here; the refresh is completed at once so the
            // pull-up indicator stops.
            UiUtils.showToast(HotRecommendActivity.this, R.string.load_all_hint);
            listContainer.onRefreshComplete();
        }
    };

    /**
     * 点击产品列表中的一项进入产品详情页
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, FinancialDetailActivityNew.class);
        // position counts the ListView's header rows, so they are subtracted before indexing the
        // product list; e.g. with one header, position 1 is product 0.
        intent.putExtra("id", productNew.getmProductList().get(position - listView.getHeaderViewsCount()).getProductId());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回按钮
            case R.id.btn_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing when the screen closes is taken down with it.
        loadingDialog.dismiss();
    }
}
