/*
 * Shows the member's coupons for condition "canUse" in a pull-to-refresh list paged 20 at a time.
 * A tap either exchanges the coupon or returns to the main screen. loadPage and exchangeGift share
 * one loading dialog: each shows it and its own callback dismisses it. listCallback replaces the
 * coupon list for page 1 and appends for later pages. After a successful exchange, useCallback
 * reloads page 1 so the list reflects the change.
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
import com.lannolor.android.adapter.CouponAdapter;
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

public class MyRedPacketFragment extends BaseFragment {
  private CouponAdapter adapter;
  private List<Coupon> coupons;
  private PullToRefreshListView listView;
  /**
   * Sent as the condition parameter on every list request.
   */
  private String condition = "canUse";
  private Context context;
  private Dialog loadingDialog;
  
  /**
   * currentPage starts at -1 and totalPages at 0 until the first successful reply fills both.
   */
  private int currentPage = -1, totalPages;

  private MemberApi.CouponCallback listCallback = new MemberApi.CouponCallback() {
    @Override
    public void onResult(ApiResult result, PageInfo pageInfo, List<Coupon> response) {
      if (result.isSuccess()) {
        currentPage = pageInfo.getCurrentPage();
        totalPages = pageInfo.getTotalPages();
        if (currentPage == 1) {
          coupons.clear();
          coupons.addAll(response);
          adapter.notifyDataSetInvalidated();
        } else {
          coupons.addAll(response);
          adapter.notifyDataSetChanged();
        }
      } else {
        UiUtils.showApiError(context, result);
      }
      // Both run on success and failure, so the spinner and the dialog close after each reply.
      listView.onRefreshComplete();
      loadingDialog.dismiss();
    }
  };
  
  private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // Example: with one header view, list row 3 maps to coupons index 2.
      int index = position - listView.getRefreshableView().getHeaderViewsCount();
      // Type 2 entries are exchanged directly, the others open the main screen
      if (coupons.get(index).getType() == 2) {
        // The exchange request is sent with the coupon's member gift id, and its result arrives in
        // useCallback.
        exchangeGift(coupons.get(index).getMemberGiftId());
      } else {
        Intent intent = new Intent(context, MainActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, an existing MainActivity is brought forward, the screens
        // above it are closed, and it receives this intent instead of being recreated. The "index"
        // extra is set to 1.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("index", 1);
        startActivity(intent);
      }
    }
  };

  private void exchangeGift(long couponId) {
    Map<String, Object> param = new HashMap<String, Object>();
    param.put("memberGiftId", couponId);
    loadingDialog.show();
    DdApplication.getMemberApi().chargeCoupon(param, useCallback);
  }
  
  private MemberApi.CouponChargeCallback useCallback = new MemberApi.CouponChargeCallback() {
    @Override
    public void onResult(ApiResult result) {
      if (result.isSuccess()) {
        UiUtils.showToast(context, result.getCode());
        // Reloading from page 1 makes listCallback clear and refill the list after the exchange.
        loadPage(1);
      } else {
        UiUtils.showApiError(context, result);
      }
      // Dismissed on both outcomes. On success, loadPage has just shown the dialog again, so this
      // call may close it before the reload finishes.
      loadingDialog.dismiss();
    }
  };
  
  private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
      loadPage(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
      // Requests the next page only while pages remain. Otherwise the pull is ended here, because
      // no reply will end it.
      if (currentPage < totalPages) {
        loadPage(currentPage + 1);
      } else {
        listView.onRefreshComplete();
      }
    }
  };

  private void loadPage(int page) {
    Map<String, Object> param = new HashMap<String, Object>();
    param.put("pageSize", 20);
    param.put("currentPage", page);
    param.put("condition", condition);
    // The iv value is read from DdApplication at the time of each request.
    param.put("iv", DdApplication.getIv());
    loadingDialog.show();
    DdApplication.getMemberApi().fetchCoupons(param, listCallback);
  }

  @Override
  public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_my_red_packet_new, container, false);
    context = getActivity();
    coupons = new ArrayList<Coupon>();
    // The adapter shares the coupons list, so the callback's clear and addAll are what it
    // displays.
    adapter = new CouponAdapter(context, coupons, "canUse");

    listView = (PullToRefreshListView) v.findViewById(R.id.list_view);
    listView.setOnRefreshListener(refreshListener);
    // The listener is set on the inner ListView, so the position it receives counts its header
    // views, which are subtracted above.
    listView.getRefreshableView().setOnItemClickListener(itemClickListener);
    // BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
    listView.setMode(PullToRefreshBase.Mode.BOTH);
    listView.setAdapter(adapter);
    listView.setEmptyView(v.findViewById(R.id.layout_empty));

    return v;

  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Obtained in onCreate so it exists before onActivityCreated triggers the first load.
    loadingDialog = UiUtils.showLoadingDialog(getActivity());
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Runs after createContentView, so coupons, adapter and listView are set before the first
    // reply.
    loadPage(1);

  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Checked for null before dismissing.
    if (loadingDialog != null) {
      loadingDialog.dismiss();
    }
  }

}
