/*
 * Lists products in a pull-to-refresh list that can be filtered by loan period through a default
 * tab and a dropdown of 30, 60, 90, 180 and 365 days. Each filter choice stores loanPeriod and
 * calls loadProducts(1). productCallback keeps the response in productData and builds a new
 * adapter for it, so each result replaces the list rather than adding to it. Every call in this
 * class asks for page 1, pull-up included. Item clicks read the product id from productData, so
 * they depend on the latest successful response. The first request is sent from onCreate; its
 * callback uses listView and pullToRefreshList, which are assigned in onCreateView.
 */
package com.lannolor.android.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lannolor.android.R;
import com.lannolor.android.adapter.YellowProductAdapter;
import com.lannolor.android.activity.FinancialDetailActivityNew;
import com.lannolor.android.activity.ProductSearchActivity;
import com.lannolor.android.api.ApiResult;
import com.lannolor.android.api.ProductNew;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.net.FinancialApi;
import com.lannolor.android.util.AppInfoUtils;
import com.lannolor.android.util.UiUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Suppresses the Lint check that flags fragment classes it considers invalid.
 */
@SuppressLint("ValidFragment")
public class ProductFragment extends BaseFragment implements View.OnClickListener {

    //==========================界面组件==============================
    private TextView sortView;
    private TextView limitSortView;
    private ImageView limitSortArrow;
    private LinearLayout limitSortLayout;
    private TextView thirtyView;
    private TextView sixtyView;
    private TextView ninetyView;
    private TextView halfYearView;
    private TextView oneYearView;

    /* dialog */
    private Dialog loadingDialog;
    //==========================界面组件==============================

    //==========================属性==============================
    private String regId = "";
    /**
     * Sent with every request; 0 goes with the default order, and the dropdown options set it to a
     * day count.
     */
    private int loanPeriod = 0;
    /**
     * Replaced on each successful response; the item-click listener indexes its product list.
     */
    private ProductNew productData; //产品数据
    private YellowProductAdapter productAdapter; // 列表适配器
    //==========================属性==============================


    private PullToRefreshListView pullToRefreshList;

    private ListView listView;


    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            loadProducts(1);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pull-up reloads page 1 just as pull-down does, and stops the spinner at once instead
            // of waiting; the callback calls onRefreshComplete again when the response arrives.
            loadProducts(1);//上拉同样重新加载第一页
            pullToRefreshList.onRefreshComplete();
        }
    };

    private FinancialApi.ProductCallback productCallback = new FinancialApi.ProductCallback() {
        @Override
        public void onResult(ApiResult ret, ProductNew data) {
            if (ret.isSuccess()) {
                productData = data;
                // A new adapter is built per response, so the list shows exactly that response's
                // products.
                productAdapter = new YellowProductAdapter(getActivity(), productData.getmProductList());
                listView.setAdapter(productAdapter);
            } else {
                UiUtils.showApiError(getActivity(), ret);
            }

            pullToRefreshList.onRefreshComplete();
        }
    };
    //==========================请求回调==============================

    /**
     * 初始化控件
     */
    private void initViews(View view) {

        sortView = (TextView) view.findViewById(R.id.product_sort);
        // The default-order tab starts out highlighted.
        sortView.setTextColor(getResources().getColor(R.color.change_text_color));

        limitSortView = (TextView) view.findViewById(R.id.product_limit_sort);
        limitSortArrow = (ImageView) view.findViewById(R.id.product_limit_sort_img);
        limitSortLayout = (LinearLayout) view.findViewById(R.id.product_limit_sort_layout);
        thirtyView = (TextView) view.findViewById(R.id.product_limit_sort_layout_thirty);
        sixtyView = (TextView) view.findViewById(R.id.product_limit_sort_layout_sixty);
        ninetyView = (TextView) view.findViewById(R.id.product_limit_sort_layout_ninety);
        halfYearView = (TextView) view.findViewById(R.id.product_limit_sort_layout_half);
        oneYearView = (TextView) view.findViewById(R.id.product_limit_sort_layout_one);


        //点击事件监听
        sortView.setOnClickListener(this);
        limitSortView.setOnClickListener(this);
        limitSortArrow.setOnClickListener(this);
        limitSortLayout.setOnClickListener(this);
        thirtyView.setOnClickListener(this);
        sixtyView.setOnClickListener(this);
        ninetyView.setOnClickListener(this);
        halfYearView.setOnClickListener(this);
        oneYearView.setOnClickListener(this);

    }

    /**
     * If the dropdown lay is open, it is closed, tv2 goes back to the normal color and img gets
     * fc_zhankai. Otherwise it opens, tv2 is highlighted, tv1 goes to the normal color and img
     * gets fc_zhankai_h. tv1 is not re-highlighted when the dropdown closes.
     */
    private void toggleSortLayout(View lay, TextView tv1, TextView tv2, ImageView img) {
        if (lay.getVisibility() == View.VISIBLE) {
            lay.setVisibility(View.GONE);
            tv2.setTextColor(getResources().getColor(R.color.tab_product_color));

            img.setImageResource(R.mipmap.fc_zhankai);
        } else {
            lay.setVisibility(View.VISIBLE);
            tv2.setTextColor(getResources().getColor(R.color.change_text_color));
            tv1.setTextColor(getResources().getColor(R.color.tab_product_color));

            img.setImageResource(R.mipmap.fc_zhankai_h);
        }
    }

    /**
     * Closes the period dropdown and resets its label and arrow, then highlights v. It is called
     * with sortView, so highlightLimitTab also resets all five period options before highlighting
     * sortView.
     */
    private void selectLimitSort(TextView v) {
        limitSortLayout.setVisibility(View.GONE);//隐藏锁定期的弹框
        limitSortView.setTextColor(getResources().getColor(R.color.tab_product_color));
        limitSortArrow.setImageResource(R.mipmap.fc_zhankai);
        v.setTextColor(getResources().getColor(R.color.change_text_color));
        highlightLimitTab(v);
    }

    /**
     * Resets all five period options to the normal color, then highlights v, so at most one of
     * them stays highlighted; v may also be a view outside the five.
     */
    private void highlightLimitTab(TextView v) {
        thirtyView.setTextColor(getResources().getColor(R.color.tab_product_color));
        sixtyView.setTextColor(getResources().getColor(R.color.tab_product_color));
        ninetyView.setTextColor(getResources().getColor(R.color.tab_product_color));
        halfYearView.setTextColor(getResources().getColor(R.color.tab_product_color));
        oneYearView.setTextColor(getResources().getColor(R.color.tab_product_color));
        v.setTextColor(getResources().getColor(R.color.change_text_color));
    }

    public static ProductFragment newInstance() {
        return new ProductFragment();
    }

    /* 接口访问 */
    public void loadProducts(int page) {
        // regId starts as "" and is sent as a parameter, so a null is replaced with "" before the
        // map is built.
        if (regId == null) {
            regId = "";
        }
        Map<String, Object> sign = new HashMap<>();

        sign.put("pageSize", 20);
        sign.put("currentPage", page);
        sign.put("regId", regId);
        // The "iv" parameter carries the app's version name.
        sign.put("iv",AppInfoUtils.getVersionName());
        sign.put("loanPeriod", loanPeriod);

        DdApplication.getFinancialApi().productList(sign, productCallback);
    }

    @Override
    public void onClick(View v) {
        // Period cases highlight the choice and reload, but the dropdown stays open; only the
        // default-order case and the toggle close it.
        switch (v.getId()) {
            case R.id.product_sort://点击默认顺序
                selectLimitSort(sortView);
                //默认点击
                loanPeriod = 0;
                // Returns to the unfiltered list by resetting loanPeriod to 0 and reloading page
                // 1.
                loadProducts(1);
                break;
            case R.id.product_limit_sort:
            case R.id.product_limit_sort_img:
                toggleSortLayout(limitSortLayout, sortView, limitSortView, limitSortArrow);
                break;
            case R.id.product_limit_sort_layout_thirty:
                highlightLimitTab(thirtyView);
                // For example, choosing this option sends loanPeriod 30 together with currentPage
                // 1.
                loanPeriod = 30;
                loadProducts(1);
                break;
            case R.id.product_limit_sort_layout_sixty:
                highlightLimitTab(sixtyView);
                loanPeriod = 60;
                loadProducts(1);
                break;
            case R.id.product_limit_sort_layout_ninety:
                highlightLimitTab(ninetyView);
                loanPeriod = 90;
                loadProducts(1);
                break;
            case R.id.product_limit_sort_layout_half:
                highlightLimitTab(halfYearView);
                loanPeriod = 180;
                loadProducts(1);
                break;
            case R.id.product_limit_sort_layout_one:
                highlightLimitTab(oneYearView);
                loanPeriod = 365;
                loadProducts(1);
                break;

            // Opens product search; this does not change the filter or the list.
            case R.id.product_search://产品搜索
                Intent intent = new Intent(getActivity(), ProductSearchActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadProducts(1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product, container, false);

        /* init views */
        initViews(view);

        pullToRefreshList = (PullToRefreshListView) view.findViewById(R.id.list_view);
        // getLoadingLayoutProxy(true, false) picks only the start (pull-down) layout, so the
        // pull-up labels keep their defaults.
        pullToRefreshList.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        pullToRefreshList.getLoadingLayoutProxy(true, false).setReleaseLabel("放开已刷新");
        pullToRefreshList.setOnRefreshListener(refreshListener);
        pullToRefreshList.setEmptyView(view.findViewById(R.id.layout_empty));

        // The inner ListView receives the adapter in productCallback and the item clicks.
        listView = pullToRefreshList.getRefreshableView();

        listView.setOnItemClickListener(itemClickListener);

        return view;
    }


    /**
     * 监听列表项点击
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(getActivity(), FinancialDetailActivityNew.class);
            // The position, less the header rows, indexes the list of the latest response, which
            // the current adapter also shows.
            intent.putExtra("id", productData.getmProductList().get(position - listView.getHeaderViewsCount()).getProductId());
            startActivity(intent);
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();

        /* dialog dismiss */
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

}
