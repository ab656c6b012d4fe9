/*
 * Shows the member's points balance and a paged list of point records inside a pull-to-refresh
 * scroll view. requestData sends a page number with a fixed page size of 10 to the remittance
 * manager. Its listener passes the result to initData, which replaces the list on page 1 and
 * appends to it on later pages, then notifies the adapter, which shares the same list. Pulling
 * down reloads page 1, and pulling up asks for the next page while mCurrentPage is below
 * mTotalPage.
 */
package com.lannolor.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lannolor.android.R;
import com.lannolor.android.adapter.MyIntegralItemAdapter;
import com.lannolor.android.api.PointBean;
import com.lannolor.android.api.PointListBean;
import com.lannolor.android.api.Response;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.manager.RemittanceManager;
import com.lannolor.android.util.AppUtils;
import com.lannolor.android.webview.BaseJsBridgeWebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的积分界面
 */

public class MyIntegralActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTitle;
    private LinearLayout mTitleRight;
    private ImageView mTitleRightImg;
    private LinearLayoutManager layoutManager;

    private PullToRefreshScrollView mScrollView;
    private TextView mNoPointLayout;
    private TextView mMyIntegral;
    private LinearLayout mRecycleViewTitle;
    private RecyclerView mRecycleView;

    /**
     * Pages start at 1; both counters are updated from the server response, not from the request,
     * so a failed request leaves them unchanged.
     */
    private int mCurrentPage = 1;
    private int mTotalPage;

    private MyIntegralItemAdapter adapter;
    /**
     * The adapter is given this same list instance; it is changed in place and the adapter is
     * notified, never swapped for a new list.
     */
    private List<PointListBean> mPointListBeanList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_integral);

        initView();
        requestData(1);
    }

    private void requestData(int currentPage) {
        Map<String, Object> datas = new HashMap<>();
        datas.put("pageSize", 10);
        datas.put("currentPage", currentPage);

        DdApplication.getRemittanceManager().getPoint(datas, mOnGetPointListener);
    }

    private RemittanceManager.OnGetPointListener mOnGetPointListener = new RemittanceManager.OnGetPointListener() {

        @Override
        public void OnGetPointListener(Response response, PointBean result) {
            if (response.isSuccess()) {
                initData(result);
            } else {
                AppUtils.handleErrorResponse(MyIntegralActivity.this, response);
            }
            // Runs after both success and failure, so the refresh indicator always stops once a
            // response arrives.
            mScrollView.onRefreshComplete();
        }
    };

    private void initData(PointBean result) {
        // A null result or an empty page shows the empty-state view and hides the list title and
        // the list; the page counters and existing items are left as they are.
        if (result == null || result.getPointList().size() == 0) {
            mNoPointLayout.setVisibility(View.VISIBLE);
            mRecycleViewTitle.setVisibility(View.GONE);
            mRecycleView.setVisibility(View.GONE);
        } else {
            mNoPointLayout.setVisibility(View.GONE);
            mRecycleViewTitle.setVisibility(View.VISIBLE);
            mRecycleView.setVisibility(View.VISIBLE);
            // The balance is updated only when the page has records.
            mMyIntegral.setText(result.getCurrentPoint()+ "");
            mCurrentPage = result.getCurrentPage();
            mTotalPage = result.getTotalPage();
            // Page 1 clears the list before adding, so a pull-down refresh replaces the list
            // instead of duplicating it. For example, page 1 with 10 records and then page 2 with
            // 10 records gives 20 items.
            if (mCurrentPage == 1) {
                mPointListBeanList.clear();
            }
            mPointListBeanList.addAll(result.getPointList());
            adapter.notifyDataSetChanged();
        }
    }

    private void initView() {

        findViewById(R.id.btn_back).setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mTitle.setTextColor(getResources().getColor(R.color.white));
        mTitle.setTextSize(18);
        mTitle.setText("我的积分");
        mTitleRight = (LinearLayout) findViewById(R.id.tv_img_right);
        mTitleRight.setVisibility(View.VISIBLE);
        mTitleRight.setOnClickListener(this);
        mTitleRightImg = (ImageView) findViewById(R.id.tv_img);
        mTitleRightImg.setImageResource(R.mipmap.yiwen);

        mMyIntegral = (TextView) findViewById(R.id.my_integral_number);
        mRecycleViewTitle = (LinearLayout) findViewById(R.id.recycler_view_title);
        mRecycleView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecycleView.setFocusable(false);
        mNoPointLayout = (TextView) findViewById(R.id.no_point_layout);

        mScrollView = (PullToRefreshScrollView) findViewById(R.id.scroll_view);
        mScrollView.setOnRefreshListener(mOnRefreshListener);

        adapter = new MyIntegralItemAdapter(mPointListBeanList, this);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        mRecycleView.setAdapter(adapter);
        mRecycleView.setLayoutManager(layoutManager);
        mRecycleView.setHasFixedSize(true);
        // Nested scrolling is turned off so that the outer pull-to-refresh scroll view does the
        // scrolling instead of the list scrolling on its own.
        mRecycleView.setNestedScrollingEnabled(false);

    }

    private PullToRefreshBase.OnRefreshListener2<ScrollView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            // 下拉刷新
            requestData(1);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            // 上拉加载更多
            if (mCurrentPage < mTotalPage) {
                requestData(mCurrentPage + 1);
            } else {
                mScrollView.onRefreshComplete();
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            // The question-mark icon in the title bar opens a web page in the JS bridge web view.
            case R.id.tv_img_right:
                Intent intent = new Intent(this, BaseJsBridgeWebViewActivity.class);
                intent.putExtra("url", "http://www.lender.example/h5/moveH5/main.html");
                startActivity(intent);
                break;
        }
    }

}
