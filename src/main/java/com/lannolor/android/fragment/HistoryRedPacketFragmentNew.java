/*
 * Shows a paged list of coupons fetched with the condition "history" through
 * MemberApi.fetchCoupons and rendered by CouponNewAdapter, with pull-to-refresh in both
 * directions. loadPage sends each request, and dataCallback stores the page counters and either
 * replaces or appends items in the list the adapter reads. The refresh listener uses those
 * counters to decide whether another page exists. createContentView builds the list, adapter and
 * context, and onActivityCreated starts the first load once they exist.
 */
package com.lannolor.android.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lannolor.android.R;
import com.lannolor.android.adapter.CouponNewAdapter;
import com.lannolor.android.api.ApiResult;
import com.lannolor.android.api.Coupon;
import com.lannolor.android.api.PageInfo;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.net.MemberApi;
import com.lannolor.android.util.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryRedPacketFragmentNew extends BaseFragment {

    private int currentPage;
    private int totalPages;
    private Dialog loadingDialog;
    private CouponNewAdapter adapter;
    private PullToRefreshListView listView;
    /**
     * Sent as the request condition and also passed to CouponNewAdapter.
     */
    private String historyType = "history";
    private Context context;
    private List<Coupon> items;

    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            loadPage(1);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Stops asking for pages once the last one is loaded: with currentPage 4 of 4 the pull
            // only ends the refresh animation.
            if (currentPage < totalPages) {
                loadPage(currentPage + 1);
            } else {
                listView.onRefreshComplete();
            }
        }
    };

    /**
     * On success the page counters come from the response. Page 1 replaces all items, any later
     * page appends. The refresh indicator and loading dialog are cleared on both success and
     * failure.
     */
    private MemberApi.CouponCallback dataCallback = new MemberApi.CouponCallback() {
        @Override
        public void onResult(ApiResult result, PageInfo pageInfo, List<Coupon> newItems) {
            if (result.isSuccess()) {
                currentPage = pageInfo.getCurrentPage();
                totalPages = pageInfo.getTotalPages();

                if (currentPage == 1) {
                    items.clear();
                    items.addAll(newItems);
                    adapter.notifyDataSetInvalidated();
                } else {
                    items.addAll(newItems);
                    adapter.notifyDataSetChanged();
                }
            } else {
                UiUtils.showApiError(context, result);
            }
            listView.onRefreshComplete();
            loadingDialog.dismiss();
        }
    };

    /**
     * Requests 20 coupons per page for the given page number, and also sends the value of
     * DdApplication.getIv() as iv.
     */
    private void loadPage(int page) {
        Map<String, Object> param = new HashMap<>();
        param.put("pageSize", 20);
        param.put("currentPage", page);
        param.put("condition", historyType);
        param.put("iv", DdApplication.getIv());

        loadingDialog.show();
        DdApplication.getMemberApi().fetchCoupons(param, dataCallback);
    }


    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history_red_packet_new, container, false);
        // Kept for error messages shown by the callback.
        context = getActivity();
        listView = (PullToRefreshListView)view.findViewById(R.id.list_view);

        // Shared with the adapter; the callback changes this list in place and then notifies the
        // adapter.
        items = new ArrayList<>();
        adapter = new CouponNewAdapter(context, items, historyType);

        listView = (PullToRefreshListView) view.findViewById(R.id.list_view);
        listView.setOnRefreshListener(refreshListener);
        listView.setAdapter(adapter);
        // BOTH enables pull down (reload page 1) and pull up (next page).
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setEmptyView(view.findViewById(R.id.layout_empty));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Started here so listView, items and adapter already exist when the callback runs.
        loadPage(1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // One dialog per fragment, shown by loadPage and dismissed by each callback.
        loadingDialog = UiUtils.showLoadingDialog(getActivity());
    }


    @Override
    public void onDestroy() {
        // Dismissed when the fragment is destroyed so the dialog does not outlive it.
        loadingDialog.dismiss();
        super.onDestroy();
    }

}
