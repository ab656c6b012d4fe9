/*
 * Shows the user's positions with status "passaway" as a pull-to-refresh list, paged 20 at a time.
 * loadPage shows the loading dialog and calls the financial API. The callback reads the page
 * counters and either replaces the positions list the adapter holds or extends it. The first page
 * is requested at the end of createContentView, and after that pull-down reloads from page 1 and
 * pull-up fetches the next page.
 */
package com.lannolor.android.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lannolor.android.R;
import com.lannolor.android.adapter.PassawayAdapter;
import com.lannolor.android.activity.MyFinancialActivityNew;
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

public class MyFinancialPassawayFragmentNew extends BaseFragment {
  private List<HoldItem> positions;
  private PassawayAdapter adapter;
  private PullToRefreshListView listView;
  private Dialog loadingDialog;
  
  /**
   * Set only from successful replies. Both stay 0 until then.
   */
  private int currentPage = 0, totalPages;
  private MyFinancialActivityNew activity; 
  
  /**
   * Page 1 replaces the contents and invalidates the adapter, and any later page appends and
   * reports a change. Example: a reply for page 2 of 4 adds up to 20 rows after the first 20.
   */
  private FinancialApi.PositionListCallback callback = new FinancialApi.PositionListCallback() {
    @Override
    public void onResult(ApiResult result, PageResponse pagesResponse) {
      if (result.isSuccess()) {
        currentPage = pagesResponse.getPage().getCurrentPage();
        totalPages = pagesResponse.getPage().getTotalPages();
        if (currentPage == 1) {
          positions.clear();
          positions.addAll(pagesResponse.getPositions());
          adapter.notifyDataSetInvalidated();
        } else {
          positions.addAll(pagesResponse.getPositions());
          adapter.notifyDataSetChanged();
        }
      } else {
        UiUtils.showApiError(getActivity(), result);
      }
      // Runs on both branches, so a failed request still ends the pull and closes the dialog.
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
      // Once currentPage reaches totalPages, a pull-up only stops the spinner.
      if (currentPage < totalPages) {
        loadPage(currentPage + 1);
      } else {
        listView.onRefreshComplete();
      }
    }
  };
  
  private void loadPage(int page) {
    Map<String, Object> param = new HashMap<String, Object>();
    param.put("status", "passaway");
    param.put("pageSize", 20);
    param.put("currentPage", page);
    // Shown before the call, and closed in the callback.
    loadingDialog.show();
    DdApplication.getFinancialApi().myPosition(param, callback);
  }

  @Override
  public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_list, container, false);
    positions = new ArrayList<HoldItem>();
    adapter = new PassawayAdapter(getActivity(), positions);

    listView = (PullToRefreshListView) view.findViewById(R.id.list_view);
    listView.setOnRefreshListener(refreshListener);
    listView.setEmptyView(view.findViewById(R.id.layout_empty));
    listView.setAdapter(adapter);
    // The host must be MyFinancialActivityNew, or this cast throws.
    activity = (MyFinancialActivityNew) getActivity();
    // Loads once the view is built, and again each time it is rebuilt: the callback needs
    // positions, adapter and listView.
    loadPage(1);
    return view;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Obtained before the view is built, because createContentView's loadPage shows it.
    loadingDialog = UiUtils.showLoadingDialog(getActivity());
  }

  @Override
  public void onDestroy() {
    // Closes the dialog together with the fragment.
    loadingDialog.dismiss();
    super.onDestroy();
  }
}
