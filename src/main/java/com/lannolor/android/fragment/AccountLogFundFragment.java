/*
 * Presents the full account log ("all" as accountLogType) as a pull-to-refresh list that loads 20
 * rows per page and can be filtered by range and code. createContentView binds a
 * FundAccountLogAdapter to the items list that resultCallback later fills. onActivityCreated and
 * every pull-down or filter change go through loadPage with page 1, while pull-up requests
 * currentPage + 1 until totalPages is reached. Each successful reply also refreshes the range and
 * code options that the filter action passes to FilterActivity, whose returned indices select
 * which option labels loadPage sends.
 */
package com.lannolor.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lannolor.android.R;
import com.lannolor.android.activity.FilterActivity;
import com.lannolor.android.adapter.FundAccountLogAdapter;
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

public class AccountLogFundFragment extends BaseFragment {

    /**
     * Sent as accountLogType on every request from this list.
     */
    private String logType = "all";

    private PullToRefreshListView listView;

    private FundAccountLogAdapter adapter;

    private List<TransferOrder> items;

    /**
     * Code options from the latest successful reply's tags; empty beforehand.
     */
    private List<LabelValue> codeOptions;

    /**
     * Range options from the latest successful reply's highlights; empty beforehand.
     */
    private List<LabelValue> rangeOptions;

    /**
     * Selected index into rangeOptions, with codeIndex the same for codeOptions; -1 omits the
     * parameter.
     */
    private int rangeIndex = -1;

    private int codeIndex = -1;

    /**
     * Both start at 0 and change only when a reply succeeds, so pulling up before data arrives
     * just closes the refresh.
     */
    private int totalPages;

    private int currentPage = 0;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Non-null from the start so the filter screen can be built even before the first reply.
        rangeOptions = new ArrayList<LabelValue>();
        codeOptions = new ArrayList<LabelValue>();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_log, container, false);
        // Shared with the adapter, so updates happen on this list followed by a notify call.
        items = new ArrayList<TransferOrder>();

        // initialize list view
        adapter = new FundAccountLogAdapter(getActivity(), items);
        listView = (PullToRefreshListView) view.findViewById(R.id.list_view);

        View header = inflater.inflate(R.layout.layout_fund_account_log_header, listView.getRefreshableView(), false);
        // isSelectable false keeps the header from acting as a clickable row.
        listView.getRefreshableView().addHeaderView(header, null, false);
        listView.setOnRefreshListener(refreshListener);
        listView.setEmptyView(view.findViewById(R.id.layout_empty));
        listView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onMenuAction(int itemId) {
        switch (itemId) {
            // action 4 opens the filter screen
            case 4:
                // The user sees descriptions, and the request later carries the label at the
                // chosen index.
                List<String> ranges = toLabels(rangeOptions);
                List<String> codes = toLabels(codeOptions);
                Intent intent = new Intent(getActivity(), FilterActivity.class);
                intent.putExtra("titles", new int[]{R.string.fund_account_log_range, R.string.fund_account_log_code});
                intent.putExtra("names", new String[]{"gmtCreateRanges", "subTransCodes"});
                // Current choices go with the intent so the screen shows them, with -1 for no
                // selection.
                intent.putExtra("indexs", new int[]{rangeIndex, codeIndex});
                // The cast works because toLabels creates an ArrayList.
                intent.putStringArrayListExtra("gmtCreateRanges", (ArrayList<String>) ranges);
                intent.putStringArrayListExtra("subTransCodes", (ArrayList<String>) codes);
                // Request code 1 is what onActivityResult checks for.
                startActivityForResult(intent, 1);
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Every creation of the host activity starts unfiltered from page 1.
        rangeIndex = -1;
        codeIndex = -1;
        loadPage(1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode != 1) {
            return;
        }

        // Range choice at index 0 and code choice at index 1, matching the outgoing order.
        int[] indexs = data.getIntArrayExtra("indexs");
        rangeIndex = indexs[0];
        codeIndex = indexs[1];
        // Starting over at page 1 makes the callback discard the old rows.
        loadPage(1);
    }

    // region Methods

    private void loadPage(int page) {
        // One request of 20 rows. For example, rangeIndex 0 and codeIndex 3 send gmtCreateRange
        // from rangeOptions.get(0) and subTransCode from codeOptions.get(3), both as labels.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("pageSize", 20);
        params.put("currentPage", page);
        params.put("accountLogType", logType);

        if (rangeIndex != -1) {
            params.put("gmtCreateRange", rangeOptions.get(rangeIndex).getLabel());
        }

        if (codeIndex != -1) {
            params.put("subTransCode", codeOptions.get(codeIndex).getLabel());
        }

        // The reply is handled by resultCallback.
        DdApplication.getMemberApi().fetchAccountLog(params, resultCallback);
    }

    private List<String> toLabels(List<LabelValue> from) {
        List<String> labels = new ArrayList<String>();
        // Order is kept, so indices from the filter screen map straight back to options.
        for (int index = 0; index < from.size(); index++) {
            labels.add(from.get(index).getDescription());
        }

        return labels;
    }

    // endregion

    // region Callbacks

    private MemberApi.AccountLogCallback resultCallback = new MemberApi.AccountLogCallback() {
        @Override
        public void onResult(ApiResult result, HomeData homeData) {
            // A successful reply supplies the rows, the paging counters and fresh filter options.
            // The reported page, not the requested one, decides how rows are merged.
            if (result.isSuccess()) {
                List<TransferOrder> orders = homeData.getEntries();
                currentPage = homeData.getOverview().getCurrentPage();
                totalPages = homeData.getOverview().getTotalPages();
                rangeOptions = homeData.getHighlights();
                codeOptions = homeData.getTags();
                // Page 1 replaces everything, and any other page adds to the end, e.g. page 2
                // brings the list to at most 40 rows.
                if (currentPage == 1) {
                    items.clear();
                    items.addAll(orders);
                    adapter.notifyDataSetInvalidated();

                } else {
                    items.addAll(orders);
                    adapter.notifyDataSetChanged();
                }
            }
            else {
                UiUtils.showApiError(getActivity(), result);
            }

            // Runs whether the call worked or not, so the pull indicator stops.
            listView.onRefreshComplete();
        }
    };

    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            loadPage(1);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // For example, at page 2 of 2 nothing is fetched, and at page 1 of 2 page 2 is loaded.
            if (currentPage < totalPages) {
                loadPage(currentPage + 1);
                return;
            }

            // With no request sent, the refresh must be closed here or it would keep spinning.
            listView.onRefreshComplete();
        }
    };

    // endregion
}
