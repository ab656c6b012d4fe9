/*
 * Shows a paged list of integral records for businessID 1 in a pull-to-refresh list. The first
 * request starts in onCreate, and createContentView then supplies the list view and adapter. The
 * manager callback stores the page counters and either replaces or extends mWelfareContents before
 * refreshing the adapter. Pull-down restarts at page 1, and pull-up fetches mCurrentPage + 1 while
 * pages remain. The counters change only when a response succeeds.
 */
package com.lannolor.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lannolor.android.R;
import com.lannolor.android.adapter.IntegralAdapter;
import com.lannolor.android.api.IntegralDetail;
import com.lannolor.android.api.IntegralDetailList;
import com.lannolor.android.api.Response;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.manager.RemittanceManager;
import com.lannolor.android.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IntegralObtainFragment extends BaseFragment {

    private PullToRefreshListView mListView;
    /**
     * Total pages from the most recent successful reply; while still 0, pull-up has nothing to
     * fetch and just ends the refresh.
     */
    private int mTotalPage;
    /**
     * Set from the reply's currentPage, so the next pull-up continues from what the server
     * actually returned.
     */
    private int mCurrentPage = 0;
    /**
     * Accumulated rows for all loaded pages, passed whole to the adapter on each update.
     */
    private List<IntegralDetailList> mWelfareContents = new ArrayList<>();
    private IntegralAdapter mIntegralAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads page 1 before the view is created; the listener therefore relies on createContentView
        // having set mListView and the adapter.
        getData(1);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list_integral, container, false);
        mIntegralAdapter = new IntegralAdapter(getActivity());

        mListView = (PullToRefreshListView) rootView.findViewById(R.id.list_view);
        mListView.setOnRefreshListener(mOnRefreshListener);
        mListView.setEmptyView(rootView.findViewById(R.id.layout_empty));
        mListView.setAdapter(mIntegralAdapter);
        return rootView;
    }

    private RemittanceManager.OnGetIntegralListListener mOnGetIntegralListListener = new RemittanceManager.OnGetIntegralListListener() {
        @Override
        public void OnGetIntegralListListener(Response response, IntegralDetail integralDetail) {
            // Ending the refresh first means the spinner stops whether the response succeeded or
            // not.
            mListView.onRefreshComplete();
            if (response.isSuccess()) {
                mCurrentPage = integralDetail.getCurrentPage();
                mTotalPage = integralDetail.getTotalPage();
                // A reply for page 1 replaces the list, and any other page is appended, e.g. pages
                // 1 and 2 of 20 rows each leave 40 rows.
                if (mCurrentPage == 1) {
                    mWelfareContents.clear();
                }
                // Appends the rows of the page just returned to those already held.
                mWelfareContents.addAll(integralDetail.getPointList());
                mIntegralAdapter.notifyDataChanged(mWelfareContents);
            } else {
                AppUtils.handleErrorResponse(getActivity(), response);
            }
        }
    };

    private PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            getData(1);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // With mCurrentPage 3 and mTotalPage 3 the condition fails, so no fourth page is
            // requested.
            if (mCurrentPage < mTotalPage) {
                getData(mCurrentPage + 1);
            } else {
                // No callback follows when no request is sent, so the indicator is closed
                // directly.
                mListView.onRefreshComplete();
            }
        }
    };

    /**
     * businessID 1 marks this list, while IntegralExchangeFragment sends 2; pageSize is fixed at
     * 20 and currentPage is the requested page.
     */
    private void getData(int page) {
        Map<String, Object> datas = new HashMap<>();
        datas.put("businessID", 1);
        datas.put("pageSize", 20);
        datas.put("currentPage", page);
        DdApplication.getRemittanceManager().getIntegralList(datas, mOnGetIntegralListListener);
    }
}
