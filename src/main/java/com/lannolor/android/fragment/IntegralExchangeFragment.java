/*
 * Shows a paged list of integral records for businessID 2 in a pull-to-refresh list. onCreate
 * requests page 1, and createContentView builds the list view and adapter. The manager callback
 * merges each returned page into mWelfareContents and hands it to the adapter. Pull-down reloads
 * page 1, and pull-up asks for the next page until mTotalPage is reached. mCurrentPage and
 * mTotalPage are shared between the callback and the refresh listener and change only on a
 * successful response.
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

public class IntegralExchangeFragment extends BaseFragment {

    private PullToRefreshListView mListView;
    /**
     * Page count from the last successful response; it is 0 until then, so a pull-up before any
     * success only closes the refresh indicator.
     */
    private int mTotalPage;
    /**
     * Last page actually received, taken from the server reply and not from the page number
     * requested.
     */
    private int mCurrentPage = 0;
    private IntegralAdapter mIntegralAdapter;
    /**
     * Rows gathered across pages; the same list object is handed to the adapter after every
     * successful load.
     */
    private List<IntegralDetailList> mWelfareContents = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request starts before the view exists, so the callback touches mListView and the
        // adapter only if createContentView has run by then.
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
            // The indicator is closed before the success check so that it stops on failures as
            // well.
            mListView.onRefreshComplete();
            if (response.isSuccess()) {
                mCurrentPage = integralDetail.getCurrentPage();
                mTotalPage = integralDetail.getTotalPage();
                // Page 1 means a first load or a pull-down, so old rows are dropped; later pages
                // append, e.g. 20 rows from page 1 plus 20 from page 2 show 40.
                if (mCurrentPage == 1) {
                    mWelfareContents.clear();
                }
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
            // After page 2 of 5 this requests page 3; once mCurrentPage reaches mTotalPage no
            // request is made.
            if (mCurrentPage < mTotalPage) {
                getData(mCurrentPage + 1);
            } else {
                // No request is sent on this path, so no callback will close the indicator; it
                // must be closed here.
                mListView.onRefreshComplete();
            }
        }
    };


    /**
     * businessID 2 separates this list from IntegralObtainFragment, which sends 1; both request 20
     * rows per page and pass the page number through.
     */
    private void getData(int page) {
        Map<String, Object> datas = new HashMap<>();
        datas.put("businessID", 2);
        datas.put("pageSize", 20);
        datas.put("currentPage", page);
        DdApplication.getRemittanceManager().getIntegralList(datas, mOnGetIntegralListListener);
    }
}
