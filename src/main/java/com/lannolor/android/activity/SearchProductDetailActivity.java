/*
 * Shows a product list, either straight from a ProductNew passed in the intent or, when none is
 * passed, by requesting page 1 from FinancialApi.productList filtered by the name and regId
 * extras. The callback replaces productNew and the adapter on success, or shows the API error, and
 * in both cases dismisses the loading dialog that loadProducts showed. Tapping a row opens the
 * detail page for the product at that position in productNew's list. Refresh listeners are
 * attached, but the list's pull mode is set to DISABLED at the end of onCreate.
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
import com.lannolor.android.api.ProductNew;
import com.lannolor.android.api.ApiResult;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.net.FinancialApi;
import com.lannolor.android.util.AppInfoUtils;
import com.lannolor.android.util.UiUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description：产品列表页面
 */
public class SearchProductDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
    // 标题控件
    private TextView titleView;
    // 产品刷新
    private PullToRefreshListView listContainer;
    // 列表
    private ListView listView;
    // 标题
    private String title;
    // 自定义dialog
    private Dialog loadingDialog;
    // 产品适配器
    private YellowProductAdapter productAdapter;
    // 产品
    private ProductNew productNew;
    // 搜索进入标示
    private boolean searchPage;
    // 产品名称
    private String productName;
    // 期限标志
    private String regId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_recommend);

        // 接收上一页面传来的参数
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        productNew = (ProductNew) intent.getSerializableExtra("productNew");
        searchPage = intent.getBooleanExtra("searchPage", false);
        productName = intent.getStringExtra("name");
        // getStringExtra returns null when the extra is absent, which replaces the "" initializer.
        regId = intent.getStringExtra("regId");
        // 初始化布局
        // 内嵌返回按钮
        ((RelativeLayout) findViewById(R.id.btn_back)).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.txt_title);
        // 标题
        titleView.setText(title);
        titleView.setTextColor(getResources().getColor(R.color.white));
        // 产品下拉刷新
        listContainer = (PullToRefreshListView) findViewById(R.id.list_view);
        // 设置下拉刷新文字
        listContainer.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        listContainer.getLoadingLayoutProxy(true, false).setReleaseLabel("放开已刷新");
        // 刷新监听
        listContainer.setOnRefreshListener(refreshListener);
        // The empty layout is shown in place of the list whenever the adapter has no rows.
        listContainer.setEmptyView(findViewById(R.id.layout_empty));
        listView = listContainer.getRefreshableView();
        // 列表点击回调
        listView.setOnItemClickListener(this);

        // dialog
        loadingDialog = UiUtils.showLoadingDialog(this);

        // A list passed in the intent is shown directly, with no request.
        if (productNew != null){
            productAdapter = new YellowProductAdapter(this, productNew.getmProductList());
            listView.setAdapter(productAdapter);
        }else {
            loadProducts(1);
        }

        // DISABLED turns off both pull directions, so refreshListener is not triggered by
        // gestures.
        listContainer.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    /**
     * 接口调用
     * @param page 页码
     */
    public void loadProducts(int page){
        // The request asks for 20 items of the given page, filtered by regId and product name, and
        // includes the app version name.
        Map<String, Object> values = new HashMap<String, Object>();
        // 每页条数
        values.put("pageSize", 20);
        // 第几页
        values.put("currentPage", page);
        // 期限类型
        values.put("regId", regId);
        // 版本号
        values.put("iv", AppInfoUtils.getVersionName());
        values.put("name", productName);
        loadingDialog.show();
        FinancialApi api = DdApplication.getFinancialApi();
        api.productList(values, productCallback);
    }

    /**
     * 网络请求结果处理（无论结果成功与否，都要关闭加载页面）
     */
    private FinancialApi.ProductCallback productCallback = new FinancialApi.ProductCallback() {
        @Override
        public void onResult(ApiResult result, ProductNew mproductNew) {
            if (result.isSuccess()){// 请求成功
                // productNew is replaced together with the adapter, so row positions in
                // onItemClick index the same list that is on screen.
                productNew = mproductNew;
                // 重新设置适配器
                productAdapter = new YellowProductAdapter(SearchProductDetailActivity.this, productNew.getmProductList());
                listView.setAdapter(productAdapter);
            }else {
                UiUtils.showApiError(SearchProductDetailActivity.this, result);
            }
            // 关闭加载页面
            loadingDialog.dismiss();
        }
    };

    /**
     * 刷新监听
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pulling down reloads from the first page.
            loadProducts(1);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // 提示已全部加载
            UiUtils.showToast(SearchProductDetailActivity.this, R.string.load_all_hint);
            listContainer.onRefreshComplete();
        }
    };

    /**
     * 点击产品列表中的一项进入产品详情页
     * @param parent 就是该 ListView控件
     * @param view 呈现在这一行的View
     * @param position 在ListView中的位置，position从0开始计数
     * @param id 在ListView中的id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = null;
        // 跳转产品详情
        intent = new Intent(this, FinancialDetailActivityNew.class);
        // The click position is used directly as an index into productNew's list, the same list
        // the adapter was built from.
        intent.putExtra("id", productNew.getmProductList().get(position).getProductId());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // 返回按钮
            case R.id.btn_back:
                finish();
                break;
        }
    }
}
