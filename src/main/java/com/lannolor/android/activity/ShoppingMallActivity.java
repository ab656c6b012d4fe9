/*
 * Shows a points mall screen with the user's point balance, a vertical scrolling message strip,
 * and two two-column grids of goods fetched as goods type 1 and goods type 2. Each onResume shows
 * a loading dialog and sends four separate requests through the remittance manager. Their
 * listeners refill the shared backing lists, notify the adapters and show or hide each section.
 * Among these callbacks, only the goods-type-2 one dismisses the dialog. Tapping a grid item opens
 * a detail screen carrying the item and the last balance received, and the header rows open the
 * points-detail and my-points screens.
 */
package com.lannolor.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannolor.android.R;
import com.lannolor.android.adapter.WelfareAdapter;
import com.lannolor.android.api.Response;
import com.lannolor.android.api.Welfare;
import com.lannolor.android.api.WelfareContent;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.manager.RemittanceManager;
import com.lannolor.android.util.AppUtils;
import com.lannolor.android.widget.GridDividerItemDecoration;
import com.lannolor.android.widget.MarqueeViewVertical;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 积分商城
 */
public class ShoppingMallActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created in onCreate and shown on every onResume; closed by the gift callback or in
     * onDestroy.
     */
    private Dialog mProgressDialog;
    /**
     * Last balance from a successful point request. It stays 0 until the first reply arrives, so
     * an item tapped before then passes 0 to the detail screen.
     */
    private long mCurrentPoints;
    private RelativeLayout marqueeViewLayout;
    private RecyclerView mIntegralRecyclerView, mGiftRecyclerView;
    private LinearLayout mIntegralExchangeLayout, mGiftExchangeLayout;
    private WelfareAdapter mIntegralAdapter, mGiftAdapter;
    private MarqueeViewVertical marqueeViewVertical;
    private List<CharSequence> list = new ArrayList<>();
    /**
     * Backing lists handed to the two adapters at construction. The callbacks clear and refill
     * these same list objects and then notify the adapters.
     */
    private List<WelfareContent> mWelfareIntegral = new ArrayList<>();
    private List<WelfareContent> mWelfareGift = new ArrayList<>();
    private RelativeLayout mIntegralRecordLayout, mIntegralAll;
    private TextView mIntegralContent;
    /**
     * Reassigned on each initRecyclerView call, so after initView it holds the gift grid's
     * manager.
     */
    private GridLayoutManager layoutManager;
    private TextView mTitle;

    @Override
    public int getLayoutId() {
        return R.layout.activity_shopping_mall;
    }

    @Override
    public boolean setStatusBarTranslucent() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views and adapters are built here, before onResume sends any request, so every listener
        // finds its views and adapters already assigned.
        initView();
        // Must exist before onResume calls show().
        mProgressDialog = AppUtils.createLoadingDialog(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so balance, messages and both grids reload, for
        // example after coming back from a detail screen.
        mProgressDialog.show();
        initPointData();
        initMessageData();
        // Goods type 1 fills the voucher grid and goods type 2 fills the gift grid.
        initIntegralData(1);
        initGiftData(2);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so a dialog still showing does not outlive the
        // activity.
        mProgressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Handles the goods-type-2 reply for the gift grid.
     */
    private RemittanceManager.OnGetWelfareListener mOnGetWelfareGiftListener = new RemittanceManager.OnGetWelfareListener() {
        @Override
        public void OnGetWelfareListener(Response response, Welfare welfare) {
            if (response.isSuccess()) {
                mWelfareGift.clear();
                // With a null point list the grid is emptied, but the section keeps whatever
                // visibility it already had.
                if (welfare.getPointList() != null) {
                    mWelfareGift.addAll(welfare.getPointList());
                    isEmpty(welfare.getPointList(), mGiftExchangeLayout);
                }
                mGiftAdapter.notifyDataSetChanged();
            } else {
                AppUtils.handleErrorResponse(ShoppingMallActivity.this, response);
            }
            // Runs on both success and error, so the loading dialog closes after the gift reply
            // whatever its outcome.
            mProgressDialog.dismiss();
        }
    };

    private void initGiftData(int goodsType) {
        Map<String, Object> datas = new HashMap<>();
        // Only the first page of up to 100 items is requested; items beyond that are never loaded.
        datas.put("pageSize", 100);
        datas.put("currentPage", 1);
        datas.put("goodsType", goodsType);
        DdApplication.getRemittanceManager().getWelfare(datas, mOnGetWelfareGiftListener);
    }

    /**
     * Handles the goods-type-1 reply for the voucher grid. It mirrors the gift listener except
     * that it leaves the dialog open.
     */
    private RemittanceManager.OnGetWelfareListener mOnGetWelfareIntegralListener = new RemittanceManager.OnGetWelfareListener() {
        @Override
        public void OnGetWelfareListener(Response response, Welfare welfare) {
            if (response.isSuccess()) {
                mWelfareIntegral.clear();
                if (welfare.getPointList() != null) {
                    mWelfareIntegral.addAll(welfare.getPointList());
                    isEmpty(welfare.getPointList(), mIntegralExchangeLayout);
                }
                mIntegralAdapter.notifyDataSetChanged();
            } else {
                AppUtils.handleErrorResponse(ShoppingMallActivity.this, response);
            }
        }
    };

    private void initIntegralData(int goodsType) {
        Map<String, Object> datas = new HashMap<>();
        datas.put("pageSize", 100);
        datas.put("currentPage", 1);
        datas.put("goodsType", goodsType);
        DdApplication.getRemittanceManager().getWelfare(datas, mOnGetWelfareIntegralListener);
    }

    private RemittanceManager.OnGetWelfarePointListener mOnGetWelfarePointListener = new RemittanceManager.OnGetWelfarePointListener() {
        @Override
        public void OnGetWelfarePointListener(Response response, Long currentPoint) {
            if (response.isSuccess()) {
                // Stored so enterContentActivity can pass it on. The label shows the plain number,
                // for example 1200 shows "1200".
                mCurrentPoints = currentPoint;
                mIntegralContent.setText(currentPoint + "");
            } else {
                AppUtils.handleErrorResponse(ShoppingMallActivity.this, response);
            }
        }
    };

    private void initPointData() {
        // The balance request takes no parameters, so null is passed.
        DdApplication.getRemittanceManager().getWelfarePoint(null, mOnGetWelfarePointListener);

    }

    private RemittanceManager.OnGetMessageListListener mOnetMessageListListener = new RemittanceManager.OnGetMessageListListener() {
        @Override
        public void OnGetMessageListListener(Response response, List<String> messageList) {
            if (response.isSuccess()) {
                // An empty or null list hides the whole strip. The list is still passed to
                // startWithList either way.
                isEmpty(messageList, marqueeViewLayout);
                marqueeViewVertical.startWithList(messageList);
            } else {
                AppUtils.handleErrorResponse(ShoppingMallActivity.this, response);
            }
        }
    };

    private void initMessageData() {
        Map<String, Object> datas = new HashMap<>();
        // Requests only the first page of 5 messages.
        datas.put("pageSize", 5);
        datas.put("currentPage", 1);
        DdApplication.getRemittanceManager().getMessageList(datas, mOnetMessageListListener);
    }

    private void initView() {
        findViewById(R.id.iv_title_back).setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.tv_title_name);
        mTitle.setText("积分商城");
        mTitle.setFocusableInTouchMode(true);
        mTitle.requestFocus();



        //滚动消息
        marqueeViewLayout = (RelativeLayout) findViewById(R.id.marquee_view_layout);
        marqueeViewVertical = (MarqueeViewVertical) findViewById(R.id.marquee_view_vertical);

        //积分
        mIntegralContent = (TextView) findViewById(R.id.integral_content);
        mIntegralRecordLayout = (RelativeLayout) findViewById(R.id.integral_record_layout);
        mIntegralRecordLayout.setOnClickListener(this);
        mIntegralAll = (RelativeLayout) findViewById(R.id.integral_all);
        mIntegralAll.setOnClickListener(this);


        //代金券
        mIntegralExchangeLayout = (LinearLayout) findViewById(R.id.integral_exchange_layout);
        mIntegralExchangeLayout.setOnClickListener(this);
        mIntegralRecyclerView = (RecyclerView) findViewById(R.id.voucher_recycler_view);
        mIntegralAdapter = new WelfareAdapter(mWelfareIntegral, this);
        initRecyclerView(mIntegralRecyclerView, mIntegralAdapter);
        mIntegralAdapter.setmItemClickListener(new WelfareAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The key joins the grid name and the position, for example "mIntegralAdapter3"
                // versus "mGiftAdapter3", so the two grids are checked separately. The item opens
                // only when check returns false.
                if (!DdApplication.antiShake.check("mIntegralAdapter"+position)) {
                    // Reads the backing list as it is at tap time, after the latest refill.
                    enterContentActivity(mWelfareIntegral.get(position));
                }
            }
        });

        //礼品
        mGiftExchangeLayout = (LinearLayout) findViewById(R.id.gift_exchange_layout);
        mGiftExchangeLayout.setOnClickListener(this);
        mGiftRecyclerView = (RecyclerView) findViewById(R.id.gift_recycler_view);
        mGiftAdapter = new WelfareAdapter(mWelfareGift, this);
        initRecyclerView(mGiftRecyclerView, mGiftAdapter);
        mGiftAdapter.setmItemClickListener(new WelfareAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (!DdApplication.antiShake.check("mGiftAdapter"+position)) {
                    enterContentActivity(mWelfareGift.get(position));
                }
            }
        });
    }

    private void initRecyclerView(RecyclerView mRecyclerView, RecyclerView.Adapter adapter) {
        // Two columns per row for both grids.
        layoutManager = new GridLayoutManager(this, 2);
        //滑动平滑
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(layoutManager);
        //分割线
        mRecyclerView.addItemDecoration(new GridDividerItemDecoration(
                AppUtils.dip2px(this, 0.5F), Color.parseColor("#e8e8e8")));
        mRecyclerView.setHasFixedSize(true);//如果子布局的改变不会影响到RecyclerView的布局，设置这个属性会提升效率
        // With nested scrolling off and auto-measure on, the grid does not scroll by itself inside
        // the page.
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_back://返回
                finish();
                break;
            case R.id.integral_record_layout://积分明细
                Intent integralDetailIntent = new Intent(this, IntegralDetailActivity.class);
                // The extra "selectTab" is set to 1 for the detail screen to read.
                integralDetailIntent.putExtra("selectTab", 1);
                startActivity(integralDetailIntent);
                break;
            case R.id.integral_all://我的积分
                startActivity(new Intent(this, MyIntegralActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 进入商品详情页
     */
    private void enterContentActivity(WelfareContent welfareContent) {
        // Passes the item, the current balance as a long, and the goods id as separate extras.
        Intent intent = new Intent(this, WelfareContentDatailsActivity.class);
        intent.putExtra("WelfareContent", welfareContent);
        intent.putExtra("CurrentPoints", mCurrentPoints);
        intent.putExtra("id", welfareContent.getGoodsId());
        startActivity(intent);
    }

    /**
     * A null or empty list sets the view to GONE, so it takes no space. Any other list makes it
     * VISIBLE.
     */
    private void isEmpty(List list, View view) {
        if (list == null || list.size() == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }
}
