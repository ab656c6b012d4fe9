/*
 * Shows a paged list of account log entries of the "coupon" type, fetched with
 * MemberApi.fetchAccountLog and paged by pull-to-refresh. loadPage builds each request from the
 * page number, the fixed log type and the two selected filter indexes. dataCallback stores the
 * page counters and the filter option lists the server returns, then either replaces or appends
 * rows in the list the adapter reads. Menu action 4 opens FilterActivity with the option
 * descriptions and current indexes; its result stores new indexes and reloads from page 1. The
 * loading dialog is created in onCreate, shown for each request and dismissed in every callback.
 */
package com.lannolor.android.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lannolor.android.R;
import com.lannolor.android.adapter.FundAccountLogAdapter;
import com.lannolor.android.activity.FilterActivity;
import com.lannolor.android.api.ApiResult;
import com.lannolor.android.api.HomeData;
import com.lannolor.android.api.LabelValue;
import com.lannolor.android.api.TransferOrder;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.net.MemberApi;
import com.lannolor.android.util.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponPointFragmentNew extends BaseFragment {
    private FundAccountLogAdapter logAdapter;
    private List<TransferOrder> logItems;
    private Dialog loadingDialog;
    private PullToRefreshListView listView;

    private int currentPage;
    private int totalPages;
    private List<LabelValue> codeOptions;
    private List<LabelValue> dateRangeOptions;

    /**
     * Handles every account log response. On success both filter option lists are overwritten from
     * the response, so indexes chosen later point into the most recently received lists. The
     * refresh indicator and loading dialog are cleared on success and on failure alike, so neither
     * stays up after an error.
     */
    private MemberApi.AccountLogCallback dataCallback = new MemberApi.AccountLogCallback() {
        @Override
        public void onResult(ApiResult result, HomeData homeData) {
            if (result.isSuccess()) {
                List<TransferOrder> newList = homeData.getEntries();
                currentPage = homeData.getOverview().getCurrentPage();
                totalPages = homeData.getOverview().getTotalPages();
                dateRangeOptions = homeData.getHighlights();
                codeOptions = homeData.getTags();

                // Page 1 means a fresh load (pull down or new filter), so old rows are dropped;
                // e.g. after pages 1 and 2 are shown, pulling down clears them and shows only the
                // new page 1, while pulling up on page 2 appends page 3.
                if (currentPage == 1) {
                    logItems.clear();
                    logItems.addAll(newList);
                    logAdapter.notifyDataSetInvalidated();
                } else {
                    logItems.addAll(newList);
                    logAdapter.notifyDataSetChanged();
                }
            } else {
                UiUtils.showApiError(getActivity(), result);
            }
            listView.onRefreshComplete();
            loadingDialog.dismiss();
        }
    };
    /**
     * Pull down always restarts at page 1. Pull up requests the next page only while pages remain:
     * with currentPage 3 and totalPages 3 it just ends the refresh animation and sends nothing.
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
     * Sent as accountLogType with every request.
     */
    private String accountLogType = "coupon";
    /**
     * An index of -1 means no filter is selected, and loadPage then leaves the matching parameter
     * out of the request.
     */
    private int selectedDateRangeIndex = -1;
    private int selectedCodeIndex = -1;


    /**
     * Keeps list order, so position i in the returned names matches option i that loadPage later
     * looks up by the index FilterActivity returns.
     */
    private List<String> extractNames(List<LabelValue> list) {
        List<String> result = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            result.add(list.get(i).getDescription());
        }
        return result;
    }

    /**
     * Asks for 20 rows per page. A filter is sent as the label of the selected option, not its
     * description, e.g. index 2 sends dateRangeOptions.get(2).getLabel() as gmtCreateRange.
     */
    private void loadPage(int page) {
        Map<String, Object> param = new HashMap<>();
        param.put("pageSize", 20);
        param.put("currentPage", page);
        param.put("accountLogType", accountLogType);

        if (selectedDateRangeIndex != -1) {
            param.put("gmtCreateRange", dateRangeOptions.get(selectedDateRangeIndex).getLabel());
        }
        if (selectedCodeIndex != -1) {
            param.put("subTransCode", codeOptions.get(selectedCodeIndex).getLabel());
        }

        loadingDialog.show();
        DdApplication.getMemberApi().fetchAccountLog(param, dataCallback);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coupon_point, container, false);

        // The adapter holds this same list; dataCallback changes it in place and notifies the
        // adapter, so it must not be replaced by a new list later.
        logItems = new ArrayList<>();
        logAdapter = new FundAccountLogAdapter(getActivity(), logItems);

        listView = (PullToRefreshListView) view.findViewById(R.id.list_view);

        // Inflated against the inner ListView for layout parameters but not attached;
        // addHeaderView attaches it with no data and not selectable, so it does not act like a
        // row.
        View header = inflater.inflate(
                R.layout.layout_fund_account_log_header, listView.getRefreshableView(), false);
        listView.getRefreshableView().addHeaderView(header, null, false);

        listView.setOnRefreshListener(refreshListener);
        listView.setEmptyView(view.findViewById(R.id.layout_empty));
        listView.setAdapter(logAdapter);

        return view;
    }


    @Override
    public void onMenuAction(int filterType) {
        if (filterType == 4) {
            ArrayList<String> dateRangeNames = (ArrayList<String>) extractNames(dateRangeOptions);
            ArrayList<String> codeNames = (ArrayList<String>) extractNames(codeOptions);

            Intent intent = new Intent(getActivity(), FilterActivity.class);
            intent.putExtra("titles", new int[]{ R.string.fund_account_log_range, R.string.fund_account_log_code });
            intent.putExtra("names", new String[] {"gmtCreateRanges", "subTransCodes"});
            intent.putExtra("indexs", new int[] { selectedDateRangeIndex, selectedCodeIndex });
            intent.putStringArrayListExtra("gmtCreateRanges", dateRangeNames);
            intent.putStringArrayListExtra("subTransCodes", codeNames);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Filters are cleared before the first load, so the first request is unfiltered.
        selectedDateRangeIndex = -1;
        selectedCodeIndex = -1;
        loadPage(1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one used in onMenuAction; the returned array is read in the
        // same order it was sent, date range first.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            int[] indexs = data.getIntArrayExtra("indexs");

            // Both selections are replaced together and the list reloads from page 1, whose
            // callback clears rows fetched under the old filters.
            selectedDateRangeIndex = indexs[0];
            selectedCodeIndex = indexs[1];
            loadPage(1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Start empty so that opening the filter before the first response still builds name lists
        // instead of failing on missing lists.
        dateRangeOptions = new ArrayList<>();
        codeOptions = new ArrayList<>();
        loadingDialog = UiUtils.showLoadingDialog(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dismissed when the fragment is destroyed so the dialog does not outlive it.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
