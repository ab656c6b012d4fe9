/*
 * Lists financial holdings with status "hold", fetched in pages of 20 through
 * FinancialApi.myPosition. Each response fills two lists, held products and held positions, which
 * HoldOrderAdapter reads together, and also passes total asset, invest and income figures to the
 * host activity through updateSummary. Pull-to-refresh reloads page 1 or fetches the next page,
 * and a tap opens a detail screen chosen by whether the row falls in the product or position
 * range. The host activity is stored in createContentView and both the callback and the click
 * listener use it, so loading starts only in onActivityCreated.
 */
package com.lannolor.android.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lannolor.android.R;
import com.lannolor.android.adapter.HoldOrderAdapter;
import com.lannolor.android.activity.FinancialDetailActivityNew;
import com.lannolor.android.activity.BaseFragmentActivity;
import com.lannolor.android.activity.PositionDetailActivity;
import com.lannolor.android.api.ApiResult;
import com.lannolor.android.api.FinancialItem;
import com.lannolor.android.api.HoldItem;
import com.lannolor.android.api.PageResponse;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.net.FinancialApi;
import com.lannolor.android.util.UiUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的 - 我的理财 - 持有中
 */
public class MyFinancialHoldFragment extends BaseFragment {
    private int currentPage;
    private int totalPages;
    private Dialog loadingDialog;

    private HoldOrderAdapter adapter;
    private PullToRefreshListView listView;
    private BaseFragmentActivity activity;
    private List<HoldItem> holdPositions;
    private List<FinancialItem> holdProducts;

    /**
     * Every successful response, on any page, refreshes the host's summary totals with the figures
     * from that response. Page 1 clears both lists before refilling them; later pages append to
     * both, keeping products and positions in step with the same page.
     */
    private FinancialApi.PositionListCallback dataCallback = new FinancialApi.PositionListCallback() {
        @Override
        public void onResult(ApiResult result, PageResponse response) {
            if (result.isSuccess()) {
                currentPage = response.getPageInfo().getCurrentPage();
                totalPages = response.getPageInfo().getTotalPages();

                activity.updateSummary(
                        response.getTotalAsset(), response.getTotalInvest(), response.getTotalIncome());

                if (currentPage == 1) {
                    holdPositions.clear();
                    holdPositions.addAll(response.getHoldItems());

                    holdProducts.clear();
                    holdProducts.addAll(response.getHoldProducts());

                    adapter.notifyDataSetInvalidated();
                } else {
                    holdPositions.addAll(response.getHoldItems());
                    holdProducts.addAll(response.getHoldProducts());
                    adapter.notifyDataSetChanged();
                }
            } else {
                UiUtils.showApiError(getActivity(), result);
            }
            listView.onRefreshComplete();
            loadingDialog.dismiss();
        }
    };

    /**
     * Pull down restarts at page 1; pull up loads currentPage + 1 only while it is below
     * totalPages, otherwise it just ends the refresh animation.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            loadPage(1);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            if (currentPage < totalPages) {
                loadPage(currentPage + 1);
            } else {
                listView.onRefreshComplete();
            }
        }
    };

    /**
     * Rows beyond the product count map to positions by subtracting that count: with 2 products,
     * position 1 opens holdProducts.get(1) and position 3 opens holdPositions.get(1).
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // An analytics event is recorded for every tap, before the branch.
            MobclickAgent.onEvent(activity, "rp114_3");
            // Products come first in the list, positions follow
            if (position < holdProducts.size()) {
                Intent intent = new Intent(activity, FinancialDetailActivityNew.class);
                intent.putExtra("id", holdProducts.get(position).getId());
                // Passed only when opening a held product's detail screen.
                intent.putExtra("showAgreen", true);
                activity.startActivity(intent);
            } else {
                HoldItem item = holdPositions.get(position - holdProducts.size());
                Intent intent = new Intent(activity, PositionDetailActivity.class);
                intent.putExtra("id", item.getId());
                activity.startActivity(intent);
            }
        }
    };

    /**
     * Asks for holdings with status "hold", 20 per page, starting at the given page.
     */
    private void loadPage(int page) {
        Map<String, Object> param = new HashMap<>();
        param.put("status", "hold");
        param.put("pageSize", 20);
        param.put("currentPage", page);

        loadingDialog.show();
        DdApplication.getFinancialApi().myPosition(param, dataCallback);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);

        // Both lists are owned here and passed to the adapter; the callback changes them in place,
        // so they must not be replaced after this point.
        holdPositions = new ArrayList<>();
        holdProducts = new ArrayList<>();
        adapter = new HoldOrderAdapter(getActivity(), holdPositions, holdProducts);

        listView = (PullToRefreshListView) view.findViewById(R.id.list_view);
        listView.setOnRefreshListener(refreshListener);
        // Click positions are counted from the first product row, as the listener's split of
        // products and positions assumes.
        listView.setOnItemClickListener(itemClickListener);
        listView.setEmptyView(view.findViewById(R.id.layout_empty));
        listView.setAdapter(adapter);

        // Hosted by MyFinancialActivityNew and MyFinancialActivity; both show the totals.
        activity = (BaseFragmentActivity) getActivity();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Started here so the adapter, lists and host activity set up in createContentView already
        // exist when the callback runs.
        loadPage(1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created once; loadPage shows it and each callback dismisses it.
        loadingDialog = UiUtils.showLoadingDialog(getActivity());
    }

    @Override
    public void onDestroy() {
        // Dismissed when the fragment is destroyed so the dialog does not outlive it.
        loadingDialog.dismiss();
        super.onDestroy();
    }
}
