/*
 * Lists the user's positions with status "passaway" in a pull-to-refresh list, fetched 20 per page
 * from the financial API. loadPage shows the loading dialog and sends the request. The callback
 * then stores the page counters from getPageInfo and either replaces the positions list for page 1
 * or appends for later pages. The first load starts in onActivityCreated, after createContentView
 * has set up the list, adapter and activity field that the callback and the click handler use.
 * Tapping a row opens the detail screen for that position.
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
import com.lannolor.android.adapter.PassawayAdapter;
import com.lannolor.android.activity.BaseFragmentActivity;
import com.lannolor.android.activity.PositionDetailActivity;
import com.lannolor.android.api.ApiResult;
import com.lannolor.android.api.HoldItem;
import com.lannolor.android.api.PageResponse;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.net.FinancialApi;
import com.lannolor.android.util.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyFinancialPassawayFragment extends BaseFragment {
  private List<HoldItem> positions;
  private PassawayAdapter adapter;
  private PullToRefreshListView listView;
  private Dialog loadingDialog;
  
  /**
   * Zero until the first successful reply, so an early pull-up only ends the refresh.
   */
  private int currentPage = 0, totalPages;
  private BaseFragmentActivity activity; 
  
  /**
   * A reply for page 1 clears the list first, so a pull-down never duplicates rows. Later pages
   * are added to the end.
   */
  private FinancialApi.PositionListCallback callback = new FinancialApi.PositionListCallback() {
    @Override
    public void onResult(ApiResult result, PageResponse pagesResponse) {
      if (result.isSuccess()) {
        currentPage = pagesResponse.getPageInfo().getCurrentPage();
        totalPages = pagesResponse.getPageInfo().getTotalPages();
        if (currentPage == 1) {
          positions.clear();
          positions.addAll(pagesResponse.getHoldItems());
          adapter.notifyDataSetInvalidated();
        } else {
          positions.addAll(pagesResponse.getHoldItems());
          adapter.notifyDataSetChanged();
        }
      } else {
        UiUtils.showApiError(getActivity(), result);
      }
      // Reached on both outcomes, so the spinner and the dialog always close once a reply arrives.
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
      // The next page is requested only while pages remain. Otherwise the refresh is ended here,
      // because no callback will do it.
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
      // Row position counts the list's header rows, so they are taken off before indexing positions.
      HoldItem item = positions.get(position - ((ListView) parent).getHeaderViewsCount());
      // The id of the tapped position is passed to the detail screen as the "id" extra.
      Intent intent = new Intent(activity, PositionDetailActivity.class);
      intent.putExtra("id", item.getId());
      activity.startActivity(intent);
    }
  };
  
  private void loadPage(int page) {
    Map<String, Object> param = new HashMap<String, Object>();
    param.put("status", "passaway");
    param.put("pageSize", 20);
    // The page number is sent as currentPage, and 20 rows are asked for each time.
    param.put("currentPage", page);
    loadingDialog.show();
    DdApplication.getFinancialApi().myPosition(param, callback);
  }

  @Override
  public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_list, container, false);
    positions = new ArrayList<HoldItem>();
    // The adapter holds the positions list itself, so the callback's in-place changes are what it
    // shows.
    adapter = new PassawayAdapter(getActivity(), positions);

    listView = (PullToRefreshListView) view.findViewById(R.id.list_view);
    listView.setOnRefreshListener(refreshListener);
    listView.setOnItemClickListener(itemClickListener);
    listView.setEmptyView(view.findViewById(R.id.layout_empty));
    listView.setAdapter(adapter);
    // Stored for the click handler, which starts the detail screen from it.
    activity = (BaseFragmentActivity) getActivity();
    return view;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Created in onCreate so it is ready before the first loadPage in onActivityCreated.
    loadingDialog = UiUtils.showLoadingDialog(getActivity());
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Runs after createContentView, so positions, adapter and listView are set before any reply
    // can reach the callback.
    loadPage(1);
  }

  @Override
  public void onDestroy() {
    loadingDialog.dismiss();
    super.onDestroy();
  }
}
