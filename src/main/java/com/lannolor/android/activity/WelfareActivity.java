/*
 * Shows the welfare tab: a banner carousel, the user's current points, shortcut buttons and a
 * two-column grid of hot exchange items. onResume sends three requests every time the screen
 * becomes visible, so the data is reloaded after returning from the screens it opens. Their
 * listeners fill the banner, the points text and the grid. A grid tap opens a detail screen built
 * from mWelfare and mCurrentPoints, which those listeners set.
 */
package com.lannolor.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnoto.lbanners.LMBanners;
import com.selnoto.lbanners.transformer.TransitionEffect;
import com.selnoto.lbanners.utils.ScreenUtils;
import com.lannolor.android.R;
import com.lannolor.android.adapter.UrlWelfareAdapter;
import com.lannolor.android.adapter.WelfareAdapter;
import com.lannolor.android.api.Advert;
import com.lannolor.android.api.Response;
import com.lannolor.android.api.Welfare;
import com.lannolor.android.api.WelfareContent;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.manager.RemittanceManager;
import com.lannolor.android.util.AppUtils;
import com.lannolor.android.webview.BaseJsBridgeWebViewActivity;
import com.lannolor.android.widget.GridDividerItemDecoration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 福利
 */

public class WelfareActivity extends BaseActivity implements View.OnClickListener
        , WelfareAdapter.OnItemClickListener {

    private LMBanners mLBanners;
    private RecyclerView mRecyclerView;
    private LinearLayout mIntegralLayout;
    private TextView mSignIn, mActivity, mEarnIntergal, mIntegralDetail, mIntegralContent, mSoppingMall;
    /**
     * This list is handed to the adapter once in initView; later data reaches the adapter through
     * notifyDataChanged.
     */
    private List<WelfareContent> mWelfareContents = new ArrayList<>();
    private WelfareAdapter adapter;
    private UrlWelfareAdapter mUrlAdapter;
    private GridLayoutManager layoutManager;

    /**
     * Null until the first successful welfare reply; onItemClick reads its point list.
     */
    private Welfare mWelfare;
    /**
     * Stays 0 until the points reply arrives, and this value is passed to the detail screen.
     */
    private long mCurrentPoints;


    @Override
    public int getLayoutId() {
        return R.layout.activity_welfare;
    }

    @Override
    public boolean setStatusBarTranslucent() {
        return true;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The three requests are sent in turn, but their replies are handled in the listeners,
        // whatever order they come in.
        initBannerData();
        initPointData();
        initData();
    }

    private void initData() {
        Map<String, Object> datas = new HashMap<>();
        // Fixed filter values sent with every welfare request.
        datas.put("status", 1);
        datas.put("isHot", "1");
        DdApplication.getRemittanceManager().getWelfare(datas, mOnGetWelfareListener);
    }

    private void initPointData() {
        DdApplication.getRemittanceManager().getWelfarePoint(null, mOnGetWelfarePointListener);
    }

    private void initBannerData() {
        DdApplication.getRemittanceManager().getWelfareBanner(null, new RemittanceManager.OnGetWelfareBannerListener() {
            @Override
            public void OnGetWelfareBannerListener(Response response, List<Advert> list) {
                // The banner is only replaced when a list arrives; otherwise the previous banner
                // stays and no error is shown.
                if (list != null) {
                    mLBanners.setAdapter(mUrlAdapter, list);
                }
            }
        });
    }

    private void initView() {
        findViewById(R.id.btn_back).setVisibility(View.GONE);
        TextView mTitle = (TextView) findViewById(R.id.tv_title);
        mTitle.setText("福利");
        // Giving the title focus when the screen starts keeps the initial focus on the title
        // rather than on another view.
        mTitle.setFocusableInTouchMode(true);
        mTitle.requestFocus();
        // setBanners creates mUrlAdapter here, which must happen before initBannerData uses it;
        // onCreate runs before onResume, so it does.
        setBanners();
        mIntegralContent = (TextView) findViewById(R.id.integral_content);
        mIntegralDetail = (TextView) findViewById(R.id.integral_detail_click);
        mIntegralLayout = (LinearLayout) findViewById(R.id.integral_layout);
        mIntegralLayout.setOnClickListener(this);
        mSignIn = (TextView) findViewById(R.id.sign_in);
        mSignIn.setOnClickListener(this);
        mActivity = (TextView) findViewById(R.id.activity);
        mActivity.setOnClickListener(this);
        mEarnIntergal = (TextView) findViewById(R.id.earn_integral);
        mEarnIntergal.setOnClickListener(this);
        mSoppingMall = (TextView) findViewById(R.id.shopping_mall);
        mSoppingMall.setOnClickListener(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.hot_exchange_recycler_view);
        adapter = new WelfareAdapter(mWelfareContents, WelfareActivity.this);
        // Two items per row.
        layoutManager = new GridLayoutManager(WelfareActivity.this, 2);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(layoutManager);
        // The 0.5 dp divider width is converted to pixels for the grid's item decoration.
        mRecyclerView.addItemDecoration(new GridDividerItemDecoration(AppUtils.dip2px(this, 0.5f), Color.parseColor("#e8e8e8")));
        mRecyclerView.setHasFixedSize(true);
        // With nested scrolling off, the grid does not scroll on its own and moves with the page
        // around it.
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setAdapter(adapter);
        adapter.setmItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.integral_layout:
                Intent integralDetailIntent = new Intent(this, IntegralDetailActivity.class);
                // Opens the points detail screen with tab 0 selected.
                integralDetailIntent.putExtra("selectTab", 0);
                startActivity(integralDetailIntent);
                break;
            case R.id.sign_in:  //签到
                startActivity(new Intent(WelfareActivity.this, SignInForIntegralActivityNew.class));
                break;
            case R.id.activity: //活动
                Intent intent1 = new Intent(this, BaseJsBridgeWebViewActivity.class);
                // Opens the activities page in the JS-bridge web view; the earn-points case below
                // works the same way with a different page.
                intent1.putExtra("url", "https://www.finance-app.example/h5/moveH5/active.html");
                startActivity(intent1);
                break;
            case R.id.earn_integral: //赚积分
                Intent intent = new Intent(this, BaseJsBridgeWebViewActivity.class);
                intent.putExtra("url", "https://www.finance-app.example/h5/moveH5/main.html");
                startActivity(intent);
                break;
            case R.id.shopping_mall: //商城
                startActivity(new Intent(this, ShoppingMallActivity.class));
                break;
        }
    }


    /**
     * 防止快速点击
     *
     * @param position
     */
    @Override
    public void onItemClick(int position) {
        // The anti-shake key includes the position, so each grid item is throttled separately, and
        // a tap that passes the check opens the detail screen.
        if (!DdApplication.antiShake.check("WelfareActivity" + position)) {
            Intent intent = new Intent(WelfareActivity.this, WelfareContentDatailsActivity.class);
            // The position indexes mWelfare's point list, the same list given to the adapter, so
            // grid positions and list entries match.
            intent.putExtra("WelfareContent", (Serializable) mWelfare.getPointList().get(position));
            intent.putExtra("CurrentPoints", mCurrentPoints);
            intent.putExtra("id", mWelfare.getPointList().get(position).getGoodsId());
            startActivity(intent);
        }
    }

    //轮播图设置
    public void setBanners() {
        mLBanners = (LMBanners) findViewById(R.id.banners);
        //计算控件大小
        mLBanners.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ScreenUtils.dip2px(this, 200)));
        mLBanners.isGuide(false);
        mLBanners.setAutoPlay(true);
        mLBanners.setVertical(false);
        mLBanners.setScrollDurtion(2000);
        mLBanners.setCanLoop(true);
        mLBanners.setSelectIndicatorRes(R.mipmap.guide_indicator_select);
        mLBanners.setUnSelectUnIndicatorRes(R.mipmap.guide_indicator_unselect);
        mLBanners.setIndicatorBottomPadding(10);
        mLBanners.setIndicatorWidth(5);
        mLBanners.setHoriZontalTransitionEffect(TransitionEffect.Default);
        mLBanners.setDurtion(3000);
        mLBanners.setIndicatorPosition(LMBanners.IndicaTorPosition.BOTTOM_MID);
        // Created here but only attached to the banner when initBannerData receives a list.
        mUrlAdapter = new UrlWelfareAdapter(this);

    }

    /**
     * 获取福利
     */
    private RemittanceManager.OnGetWelfareListener mOnGetWelfareListener = new RemittanceManager.OnGetWelfareListener() {
        @Override
        public void OnGetWelfareListener(Response response, Welfare welfare) {
            if (response.isSuccess()) {
                mWelfare = welfare;
                // Replaces the grid's content with the new point list.
                adapter.notifyDataChanged(mWelfare.getPointList());
            } else {
                AppUtils.handleErrorResponse(WelfareActivity.this, response);
            }
        }
    };
    /**
     * 获取积分
     */
    private RemittanceManager.OnGetWelfarePointListener mOnGetWelfarePointListener = new RemittanceManager.OnGetWelfarePointListener() {
        @Override
        public void OnGetWelfarePointListener(Response response, Long currentPoint) {
            if (response.isSuccess()) {
                // Unboxes the Long into the field used by onItemClick.
                mCurrentPoints = currentPoint;
                // For example, 1200 points is shown as "1200分".
                mIntegralContent.setText(currentPoint + "分");
            } else {
                AppUtils.handleErrorResponse(WelfareActivity.this, response);
            }
        }
    };

}
