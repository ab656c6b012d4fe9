/*
 * Builds the recommendation screen from one request: an activity-zone row of inflated product
 * cards, a two-column hot-sale grid and a sold-out list, all inside a pull-to-refresh scroll view.
 * loadRecommend sends the request, and recommendCallback either hands the data to showRecommend or
 * hides all three sections and shows the error. showRecommend makes each section visible only when
 * its list is non-null and non-empty, and binds it to that response's products. Tapping a card, a
 * grid item or a sold-out row opens the product detail screen with the product id; tapping a
 * section header opens a full list screen with a title and an orderByType. The first request goes
 * out from onCreate, and the callback works on views assigned in onCreateView.
 */
package com.lannolor.android.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lannolor.android.R;
import com.lannolor.android.adapter.GrayProductAdapter;
import com.lannolor.android.adapter.RecommendProductAdapter;
import com.lannolor.android.activity.FinancialDetailActivityNew;
import com.lannolor.android.activity.HotRecommendActivity;
import com.lannolor.android.activity.SellOutActivity;
import com.lannolor.android.api.ApiResult;
import com.lannolor.android.api.Product;
import com.lannolor.android.api.Recommend;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.net.FinancialApi;
import com.lannolor.android.util.AppInfoUtils;
import com.lannolor.android.util.PhoneValidator;
import com.lannolor.android.util.UiUtils;
import com.lannolor.android.widget.HomeListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class RecommendFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {


    //==========================属性==============================
    /* 页面数据 */
    private String regId = "";
    /**
     * Holds the last successful response; onItemClick reads its sold-out list.
     */
    private Recommend recommendData; //首页推荐产品数据
    //==========================属性==============================

    //=========================界面组件===============

    /* view */
    private LinearLayout activityLayout; // 活动专区
    private PullToRefreshScrollView pullToRefreshScroll;
    private LinearLayout hotSaleLayout;
    private LinearLayout sellOutLayout;  // 已售罄

    /**
     * Receives the inflated activity cards; it is emptied before each refill.
     */
    private LinearLayout loanActivityContainer; // 活动专区的布局


    private RecyclerView hotSaleRecycler;
    private RecommendProductAdapter hotSaleAdapter;
    private GridLayoutManager gridLayoutManager;

    private HomeListView invalidListView;
    private GrayProductAdapter invalidAdapter;

    //=========================回调===============
    private PullToRefreshBase.OnRefreshListener2<ScrollView> scrollRefreshListener = new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            loadRecommend(1);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            // Pull-up also reloads page 1, and the spinner is stopped at once; the callback stops
            // it again when the response arrives.
            loadRecommend(1);
            pullToRefreshScroll.onRefreshComplete();
        }
    };

    private FinancialApi.RecommendCallback recommendCallback = new FinancialApi.RecommendCallback() {
        @Override
        public void onResult(ApiResult ret, Recommend data) {
            // A null activity means the fragment is detached, so the response is dropped before
            // any view or Context is used, including onRefreshComplete.
            if (getActivity() == null) {
                return;
            }
            if (ret.isSuccess()) {
                recommendData = data;
                showRecommend(recommendData);
            } else {
                // On failure every section is hidden, so no content from an earlier response stays
                // on screen.
                activityLayout.setVisibility(View.GONE);
                hotSaleLayout.setVisibility(View.GONE);
                sellOutLayout.setVisibility(View.GONE);
                UiUtils.showApiError(getActivity(), ret);
            }

            pullToRefreshScroll.onRefreshComplete();
        }
    };


    //==========================接口方法==============================
    public static RecommendFragment newInstance() {
        return new RecommendFragment();
    }

    //==========================接口方法==============================

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position is used directly, with no header offset, to index the sold-out items of the
        // latest stored response.
        openProductDetail(recommendData.getmInvalidItems().get(position).getProductId());
    }

    /**
     * 跳转到detail界面
     *
     * @param pid 产品id
     */
    private void openProductDetail(long pid) {
        Intent intent = new Intent(getActivity(), FinancialDetailActivityNew.class);
        intent.putExtra("id", pid);
        startActivity(intent);
    }

    private void showRecommend(final Recommend recommend) {

        // Each section is shown only when its list is non-null and has at least one item;
        // otherwise it is hidden.
        if (recommend.getmActivityItems() != null && recommend.getmActivityItems().size() > 0) {

            activityLayout.setVisibility(View.VISIBLE);

            showLoanActivities(recommend.getmActivityItems());
        } else {
            activityLayout.setVisibility(View.GONE);
        }

        if (recommend.getmHotsaleItems() != null && recommend.getmHotsaleItems().size() > 0) {

            hotSaleLayout.setVisibility(View.VISIBLE);
            // A new adapter is built per response; the click listener captures this recommend, so
            // position indexes the same list the grid shows.
            hotSaleAdapter = new RecommendProductAdapter(getActivity(), recommend.getmHotsaleItems());
            hotSaleRecycler.setAdapter(hotSaleAdapter);
            hotSaleAdapter.setListener(new RecommendProductAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    openProductDetail(recommend.getmHotsaleItems().get(position).getProductId());
                }
            });
        } else {
            hotSaleLayout.setVisibility(View.GONE);
        }

        if (recommend.getmInvalidItems() != null && recommend.getmInvalidItems().size() > 0) {

            sellOutLayout.setVisibility(View.VISIBLE);
            invalidAdapter = new GrayProductAdapter(getActivity(), recommend.getmInvalidItems(), 3);
            invalidListView.setAdapter(invalidAdapter);
        } else {
            sellOutLayout.setVisibility(View.GONE);
        }

    }

    /**
     * 用来加载活动专区的产品
     */
    private void showLoanActivities(List<Product> products) {

        if (products == null || products.size() < 0) {
            activityLayout.setVisibility(View.GONE);
        }

        // Clears cards from the previous response so a refresh does not add them a second time.
        loanActivityContainer.removeAllViews();

        for (int i = 0; i < products.size(); i++) {

            // Inflated without a parent, so its layout params are set explicitly before it is
            // added below.
            View fragmentLoanRed = View.inflate(getActivity(), R.layout.fragment_recommend_loan_red, null);
            TextView tv_name = (TextView) fragmentLoanRed.findViewById(R.id.tv_name);
            TextView tv_year_interest = (TextView) fragmentLoanRed.findViewById(R.id.tv_year_interest);
            TextView tv_add_interest = (TextView) fragmentLoanRed.findViewById(R.id.tv_add_interest);

            TextView tv_loan_period = (TextView) fragmentLoanRed.findViewById(R.id.tv_loan_period);
            TextView tv_surplus_invest = (TextView) fragmentLoanRed.findViewById(R.id.tv_surplus_invest);
            TextView tv_surplus_invest_unit_small = (TextView) fragmentLoanRed.findViewById(R.id.tv_surplus_invest_unit_small);
            TextView tv_surplus_invest_unit_big = (TextView) fragmentLoanRed.findViewById(R.id.tv_surplus_invest_unit_big);

            final Product product = products.get(i);
            /**
             * 赋值
             */
            tv_name.setText(product.getName());

            // Integer division by 100 drops the remainder: 2,500,099 becomes 25000.
            long currentAmount = product.getHasFundsAmount() / 100;

            // Values from 1 to 9999 are shown as they are, with the small unit; 0 or negative
            // values match neither branch, so the text and both units keep their layout defaults.
            if (currentAmount < 10000 && currentAmount > 0) {
                tv_surplus_invest.setText(currentAmount + "");
                tv_surplus_invest_unit_small.setVisibility(View.VISIBLE);
            }
            // Values of 10000 or more are divided by 10000.00 into a double and formatted: 25000
            // gives 2.5, shown with the big unit.
            if (currentAmount >= 10000 | currentAmount == 10000) {
                // 单位是万，需要除以10000
                tv_surplus_invest.setText(PhoneValidator.format(currentAmount / 10000.00) + "");
                tv_surplus_invest_unit_big.setVisibility(View.VISIBLE);
            }
            tv_year_interest.setText(product.getActualInterestRate());

            // An empty rate shows nothing; a positive one such as "1.5" shows "+1.5%"; zero or
            // negative shows nothing. A non-numeric string makes parseDouble throw
            // NumberFormatException.
            if (!TextUtils.isEmpty(product.getSubsidyInterestRate())) {
                if (Double.parseDouble(product.getSubsidyInterestRate()) > 0) {
                    tv_add_interest.setText("+" + product.getSubsidyInterestRate() + "%");
                } else {
                    tv_add_interest.setText("");
                }
            } else {
                tv_add_interest.setText("");
            }

            // Keeps the text before the first "天": "90天" shows "90", and a description without
            // that character is shown whole.
            String[] split = product.getLoanPeriodDesc().split("天");
            tv_loan_period.setText(split[0] + "");

            /**
             * 设置点击事件
             */
            fragmentLoanRed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    openProductDetail(product.getProductId());
                }
            });

            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The width is two thirds of the screen, computed in integer math: on a 1080-pixel
            // screen, 1080 / 3 * 2 = 720.
            fragmentLoanRed.setLayoutParams(new LinearLayout.LayoutParams(dm.widthPixels / 3 * 2, ViewGroup.LayoutParams.WRAP_CONTENT));
            loanActivityContainer.addView(fragmentLoanRed);

        }
    }

    /* 接口访问 */
    public void loadRecommend(int page) {
        // regId starts as "" and is sent as a parameter; a null is replaced with "".
        if (regId == null) {
            regId = "";
        }
        Map<String, Object> sign = new HashMap<>();

        sign.put("pageSize", 20);
        sign.put("currentPage", page);
        sign.put("regId", regId);
        sign.put("iv",AppInfoUtils.getVersionName());

        DdApplication.getFinancialApi().recommendList(sign, recommendCallback);
    }

    @Override
    public void onClick(View v) {
        // Each section header opens a full list screen with a title and an orderByType string that
        // selects the list.
        Intent intent;
        switch (v.getId()) {
            case R.id.loan_activity_layout:
                intent = new Intent(getActivity(), HotRecommendActivity.class);
                intent.putExtra("title", "活动专区");
                intent.putExtra("orderByType", "financialList_activity_v2_0");
                this.startActivity(intent);
                break;
            case R.id.hot_sale_layout:
                intent = new Intent(getActivity(), HotRecommendActivity.class);
                intent.putExtra("title", "热销产品");
                intent.putExtra("orderByType", "financialList_hotsale_v2_0");
                this.startActivity(intent);
                break;
            case R.id.select_financial_layout:
                intent = new Intent(getActivity(), SellOutActivity.class);
                intent.putExtra("title", "售罄产品");
                intent.putExtra("orderByType", "financialList_invalid_v1_2");
                this.startActivity(intent);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The first request goes out in onCreate; recommendCallback also handles a response that
        // arrives after detaching, through its null-activity check.
        loadRecommend(1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with a null root, so the layout's root layout params are not applied.
        View view = inflater.inflate(R.layout.fragment_recommend, null);

        /* view */
        activityLayout = (LinearLayout) view.findViewById(R.id.loan_activity_layout);
        activityLayout.setOnClickListener(this);

        hotSaleLayout = (LinearLayout) view.findViewById(R.id.hot_sale_layout);
        hotSaleLayout.setOnClickListener(this);

        sellOutLayout = (LinearLayout) view.findViewById(R.id.select_financial_layout);
        sellOutLayout.setOnClickListener(this);

        pullToRefreshScroll = (PullToRefreshScrollView) view.findViewById(R.id.scroll_view);
        pullToRefreshScroll.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        pullToRefreshScroll.getLoadingLayoutProxy(true, false).setReleaseLabel("放开已刷新");
        pullToRefreshScroll.setOnRefreshListener(scrollRefreshListener);


        hotSaleRecycler = (RecyclerView) view.findViewById(R.id.recommended_hot_sale_recycle_view);
        // Hot-sale items are laid out two per row, and nested scrolling is turned off so the grid
        // does not take part in the enclosing scroll view's nested scrolling.
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        hotSaleRecycler.setLayoutManager(gridLayoutManager);
        hotSaleRecycler.setNestedScrollingEnabled(false);

        invalidListView = (HomeListView) view.findViewById(R.id.loan_activity_recycler_view);
        // The fragment's onItemClick handles sold-out rows, and setFocusable(false) keeps the list
        // from taking focus.
        invalidListView.setOnItemClickListener(this);
        invalidListView.setFocusable(false);


        loanActivityContainer = (LinearLayout) view.findViewById(R.id.loan_activity_linearlayout);

        return view;
    }

}
