/*
 * Shows the member's usable coupons in a pull-to-refresh list, fetched 20 per page, and redeems a
 * coupon when it is tapped. loadPage shows the loading dialog and sends the request; listCallback
 * replaces the list for page 1 or appends later pages, then ends the refresh and dismisses the
 * dialog. Tapping a type-2 entry calls chargeCoupon, and useCallback reloads page 1 after a
 * successful redemption; other types switch to MainActivity instead. The dialog is created in
 * onCreate, and the list and adapter in createContentView, before the first loadPage call in
 * onActivityCreated, because every later step uses them.
 */
package com.lannolor.android.fragment;

import android.app.Dialog;
import android.content.Context;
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
import com.lannolor.android.adapter.CouponNewAdapter;
import com.lannolor.android.activity.MainActivity;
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

public class MyRedPacketFragmentNew extends BaseFragment {

    /**
     * 使用条件
     */
    private String conditionValue = "canUse";
    /**
     * 当前分页
     */
    private int currentPage = -1;
    /**
     * 总分页
     */
    private int totalPages;

    /**
     * 用户红包数据
     */
    private List<Coupon> redPackets;
    /**
     * 适配器
     */
    private CouponNewAdapter adapter;
    private Context context;
    private PullToRefreshListView listView;
    private MemberApi.CouponCallback listCallback = new MemberApi.CouponCallback() {
        @Override
        public void onResult(ApiResult ret, PageInfo page, List<Coupon> couponList) {
            if (ret.isSuccess()) {
                currentPage = page.getCurrentPage();
                totalPages = page.getTotalPages();

                // Page 1 means a fresh load, so old entries are dropped; any later page, for
                // example 3 of 5, is appended after pages 1 and 2.
                if (currentPage == 1) {
                    redPackets.clear();
                    redPackets.addAll(couponList);
                    adapter.notifyDataSetInvalidated();
                } else {
                    redPackets.addAll(couponList);
                    adapter.notifyDataSetChanged();
                }
            } else {
                UiUtils.showApiError(context, ret);
            }

            // Runs on success and on failure, so the pull spinner and the dialog both end whatever
            // the result.
            listView.onRefreshComplete();
            loadingDialog.dismiss();
        }
    };

    /**
     * 加载对话框
     */
    private Dialog loadingDialog;

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Positions include header rows, so they are subtracted to index redPackets; with one
            // header, position 1 is element 0.
            int index = i - ((ListView) adapterView).getHeaderViewsCount();
            if (redPackets.get(index).getType() == 2) {
                //红包
                useRedPacket(redPackets.get(index).getId());
            } else {
                //加息券
                Intent intent = new Intent(context, MainActivity.class);
                // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity back to the top and
                // hands it this intent rather than stacking a new instance.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("index", 1);
                startActivity(intent);
            }


        }
    };
    private MemberApi.CouponChargeCallback useCallback = new MemberApi.CouponChargeCallback() {
        @Override
        public void onResult(ApiResult ret) {
            if (ret.isSuccess()) {
                UiUtils.showToast(context, ret.getCode());
                // Reloads from the first page so the list reflects the redemption; that call shows
                // the dialog again, and the dismiss below does not stop it because loadPage's own
                // callback dismisses it later.
                loadPage(1);
            } else {
                UiUtils.showApiError(context, ret);
            }

            loadingDialog.dismiss();
        }
    };


    /**
     * 刷新监听
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            loadPage(1);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // With page 2 of 3 loaded, pull-up fetches page 3; at 3 of 3 there is nothing more, so
            // only the spinner is stopped.
            if (currentPage < totalPages) {
                loadPage(currentPage + 1);
            } else {
                listView.onRefreshComplete();
            }
        }
    };

    private void useRedPacket(long id) {
        Map<String, Object> sign = new HashMap<>();
        sign.put("memberGiftId", id);
        // Shown before the request; useCallback dismisses it on either outcome.
        loadingDialog.show();
        DdApplication.getMemberApi().chargeCoupon(sign, useCallback);
    }

    private void loadPage(int page) {
        Map<String, Object> sign = new HashMap<>();

        sign.put("pageSize", 20);
        sign.put("currentPage", page);
        sign.put("condition", conditionValue);
        // The request always asks for 20 items per page, filtered by conditionValue.
        sign.put("iv", DdApplication.getIv());

        loadingDialog.show();
        DdApplication.getMemberApi().fetchCoupons(sign, listCallback);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_red_packet_new, container, false);
        context = getActivity();

        redPackets = new ArrayList<>();
        // The adapter gets the literal "canUse", which matches the starting value of
        // conditionValue.
        adapter = new CouponNewAdapter(context, redPackets, "canUse");

        listView = (PullToRefreshListView) view.findViewById(R.id.list_view);

        listView.setOnRefreshListener(refreshListener);


        listView.getRefreshableView().setOnItemClickListener(itemClickListener);


        // BOTH turns on pull-down (reload page 1) and pull-up (next page) in refreshListener.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setAdapter(adapter);
        listView.setEmptyView(view.findViewById(R.id.layout_empty));
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The first load waits until the view exists, since listCallback touches listView and
        // adapter.
        loadPage(1);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadingDialog = UiUtils.showLoadingDialog(getActivity());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // The null check covers a destroy that comes before onCreate assigned the dialog.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
