/*
 * Shows the user's held financial products and positions in one pull-to-refresh list, loaded 20
 * rows per page from the financial API with status "hold". loadPage shows the shared loading
 * dialog and sends the request, and holdCallback handles the reply. The callback records the page
 * counters, passes the summary figures to the host activity, and either replaces both lists (page
 * 1) or appends to them. The adapter reads those same two lists, so they are filled in place and
 * never reassigned. Pull-down reloads page 1, pull-up asks for the next page until totalPages is
 * reached, and a tap opens a detail screen for the tapped row.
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
import com.lannolor.android.adapter.FinancialHoldAdapter;
import com.lannolor.android.activity.FinancialDetailActivityNew;
import com.lannolor.android.activity.MyFinancialActivityNew;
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

public class MyFinancialHoldFragmentNew extends BaseFragment {
  private List<HoldItem> positions;
  private List<FinancialItem> financials;
  private FinancialHoldAdapter adapter;
  private PullToRefreshListView listView;
  private Dialog loadingDialog;
  
  /**
   * Both counters come from the last successful reply. Before any reply both are 0, so a pull-up
   * sees 0 < 0 as false and only ends the refresh.
   */
  private int currentPage = 0, totalPages;
  private MyFinancialActivityNew activity; 
  
  /**
   * Runs for each myPosition reply. The page number in the response, not the one requested,
   * decides between replace and append: a page 1 reply resets both lists, while page 3 adds its
   * rows after pages 1 and 2.
   */
  private FinancialApi.PositionListCallback holdCallback = new FinancialApi.PositionListCallback() {
    @Override
    public void onResult(ApiResult result, PageResponse pagesResponse) {
      if (result.isSuccess()) {
        currentPage = pagesResponse.getPage().getCurrentPage();
        totalPages = pagesResponse.getPage().getTotalPages();
        // The summary is pushed on every successful page, so the host activity shows the figures
        // from the latest reply.
        activity.updateSummary(pagesResponse.getHoldAmount(), pagesResponse.getPrevEarnings(), pagesResponse.getPrevInterests());
        if (currentPage == 1) {
          positions.clear();
          positions.addAll(pagesResponse.getPositions());
          financials.clear();
          financials.addAll(pagesResponse.getFinancials());
          // Invalidated rather than changed, because the whole content was replaced.
          adapter.notifyDataSetInvalidated();
        } else {
          positions.addAll(pagesResponse.getPositions());
          financials.addAll(pagesResponse.getFinancials());
          adapter.notifyDataSetChanged();
        }
      } else {
        UiUtils.showApiError(getActivity(), result);
      }
      // Both run on success and on failure, so the pull spinner and the loading dialog come down
      // after every reply.
      listView.onRefreshComplete();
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
      // Example: after page 2 of 5 this loads page 3. On the last page no request is sent, so the
      // refresh has to be ended here.
      if (currentPage < totalPages) {
        loadPage(currentPage + 1);
      } else {
        listView.onRefreshComplete();
      }
    }
  };
  
  private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      MobclickAgent.onEvent(activity, "rp114_3");
      // Financial products are listed first, followed by the positions
      if (position < financials.size()) {
        FinancialItem item = financials.get(position);
        Intent intent = new Intent(activity, FinancialDetailActivityNew.class);
        intent.putExtra("id", item.getId());
        activity.startActivity(intent);
      } else {
        // Rows after the financial entries map into positions: with 3 financial items, row 5 is
        // positions index 2.
        HoldItem item = positions.get(position - financials.size());
        Intent intent = new Intent(activity, PositionDetailActivity.class);
        intent.putExtra("id", item.getId());
        activity.startActivity(intent);
      }
    }
  };
  
  private void loadPage(int page) {
    Map<String, Object> param = new HashMap<String, Object>();
    param.put("status", "hold");
    // The page size is fixed at 20, and the server's totalPages is what stops the paging.
    param.put("pageSize", 20);
    param.put("currentPage", page);
    // The dialog is shown for each request and dismissed only in holdCallback.
    loadingDialog.show();
    DdApplication.getFinancialApi().myPosition(param, holdCallback);
  }

  @Override
  public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_list, container, false);
    positions = new ArrayList<HoldItem>();
    financials = new ArrayList<FinancialItem>();
    // The adapter keeps references to these two lists, which the callback later fills.
    adapter = new FinancialHoldAdapter(getActivity(), positions, financials);

    listView = (PullToRefreshListView) view.findViewById(R.id.list_view);
    listView.setOnRefreshListener(refreshListener);
    listView.setOnItemClickListener(itemClickListener);
    listView.setEmptyView(view.findViewById(R.id.layout_empty));
    listView.setAdapter(adapter);
    // The host must be MyFinancialActivityNew, because the callback calls updateSummary on it.
    activity = (MyFinancialActivityNew) getActivity();
    // The first page is requested once the view and its lists exist, and again each time the
    // view is rebuilt, since the rebuilt view starts with new empty lists.
    loadPage(1);
    return view;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The dialog is obtained once in onCreate, which runs before createContentView, so it exists
    // when loadPage runs.
    loadingDialog = UiUtils.showLoadingDialog(getActivity());
  }

  @Override
  public void onDestroy() {
    // Dismissed so the dialog does not outlive the fragment.
    loadingDialog.dismiss();
    super.onDestroy();
  }
}
