/*
 * Lists welfare goods of one type in a two-column grid, with pull-to-refresh paging of 20 items.
 * Pull-down reloads page 1. Pull-up asks for the next page until the last page from the server is
 * reached. The point balance is fetched once at creation and only stored. Tapping an item opens
 * the detail screen with that item, the stored balance and the item's goods id.
 */
package com.lannolor.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lannolor.android.R;
import com.lannolor.android.adapter.WelfareAdapter;
import com.lannolor.android.api.Response;
import com.lannolor.android.api.Welfare;
import com.lannolor.android.api.WelfareContent;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.manager.RemittanceManager;
import com.lannolor.android.util.AppUtils;
import com.lannolor.android.widget.GridDividerItemDecoration;
import com.lannolor.android.widget.PullRefreshRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WelfareListActivity extends BaseActivity implements View.OnClickListener, WelfareAdapter.OnItemClickListener {
    private PullRefreshRecyclerView mRefreshLayout;
    private RecyclerView mRecyclerView;
    private TextView mTitle;
    private TextView mEmptyView;
    private WelfareAdapter adapter;
    private GridLayoutManager layoutManager;

    /**
     * This is the adapter's backing list. setData clears and appends to it in place so the adapter
     * keeps seeing the same instance.
     */
    private List<WelfareContent> mWelfareContents = new ArrayList<>();
    private String title;
    private int type;
    /**
     * Both page counters are copied from the latest reply and drive the pull-up decision.
     */
    private int mCurrentPage;
    private int mTotalPage;
    /**
     * Stays null until the point reply succeeds. Whatever value it holds at tap time is forwarded
     * to the detail screen.
     */
    private Long mCurrentPoints;
    private RemittanceManager.OnGetWelfareListener mOnGetWelfareListener = new RemittanceManager.OnGetWelfareListener() {
        @Override
        public void OnGetWelfareListener(Response response, Welfare welfare) {
            // Ends the refresh animation before checking the outcome, so a failed load does not
            // leave the spinner running.
            mRefreshLayout.onRefreshComplete();
            if (response.isSuccess()) {
                setData(welfare);
            } else {
                AppUtils.handleErrorResponse(WelfareListActivity.this, response);
            }
        }
    };

    private RemittanceManager.OnGetWelfarePointListener mOnGetWelfarePointListener = new RemittanceManager.OnGetWelfarePointListener() {
        @Override
        public void OnGetWelfarePointListener(Response response, Long currentPoint) {
            if (response.isSuccess()) {
                mCurrentPoints = currentPoint;
            } else {
                AppUtils.handleErrorResponse(WelfareListActivity.this, response);
            }
        }
    };

    private PullToRefreshBase.OnRefreshListener2 mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            initData(1);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // On page 2 of 3, pull-up requests page 3. On page 3 of 3, it only ends the refresh.
            if (mCurrentPage < mTotalPage) {
                initData(mCurrentPage + 1);
            } else {
                mRefreshLayout.onRefreshComplete();
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welfare_list);
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        // Sent as goodsType in every page request. It defaults to 0 when the extra is absent.
        type = intent.getIntExtra("type", 0);
        findViewById(R.id.left_layout).setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.center);
        if (!TextUtils.isEmpty(title))
            mTitle.setText(title);
        mRefreshLayout = (PullRefreshRecyclerView) findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(mOnRefreshListener);
        mRecyclerView = mRefreshLayout.getRefreshableView();
        adapter = new WelfareAdapter(mWelfareContents, this);
        layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new GridDividerItemDecoration(AppUtils.dip2px(this, 0.5f), Color.parseColor("#e8e8e8")));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setAdapter(adapter);
        adapter.setmItemClickListener(this);
        mEmptyView = (TextView) findViewById(R.id.empty_view);
        initData(1);
        initPointData();

    }


    private void initData(int currentPage) {
        Map<String, Object> datas = new HashMap<>();
        datas.put("pageSize", 20);
        datas.put("currentPage", currentPage);
        datas.put("goodsType", type);
        DdApplication.getRemittanceManager().getWelfare(datas, mOnGetWelfareListener);
    }

    private void initPointData() {
        DdApplication.getRemittanceManager().getWelfarePoint(null, mOnGetWelfarePointListener);
    }

    private void setData(Welfare welfare) {
        mCurrentPage = welfare.getCurrentPage();
        mTotalPage = welfare.getTotalPage();
        // A page-1 reply replaces the list, from the first load or a pull-down. Any other page
        // appends to what is already loaded.
        if (mCurrentPage == 1) {
            mWelfareContents.clear();
        }
        mWelfareContents.addAll(welfare.getPointList());
        adapter.notifyDataSetChanged();
        // With no items, the grid is hidden and the empty view is shown in its place.
        if (mWelfareContents != null && mWelfareContents.size() > 0) {
            mEmptyView.setVisibility(View.GONE);
            mRefreshLayout.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
            mRefreshLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(int position) {
        // The anti-shake check is keyed by position, so repeated taps on the same item are
        // throttled separately from taps on other items.
        if (!DdApplication.antiShake.check("WelfareListActivity" + position)) {
            Intent intent = new Intent(this, WelfareContentDatailsActivity.class);
            // Passes the full item so the detail screen can render at once. The id is only used
            // there if the item is missing.
            intent.putExtra("WelfareContent", mWelfareContents.get(position));
            intent.putExtra("CurrentPoints", mCurrentPoints);
            intent.putExtra("id", mWelfareContents.get(position).getGoodsId());
            startActivity(intent);
        }
    }
}
