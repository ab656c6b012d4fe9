/*
 * Shows two record lists in a ViewPager, coupon points at index 0 and account withdrawals at index
 * 1. The user switches between them by swiping or by tapping the two tabs, and the adapter's
 * startUpdate recolors the tabs to match the current page. The right title button forwards action
 * 4 to whichever fragment is showing. createSearchPopup builds a full-screen range picker whose
 * all, month and week buttons store the chosen id in AppPreferences and highlight it through
 * highlightSearchRange.
 */
package com.lannolor.android.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannolor.android.R;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.fragment.AccountWithdrawFragmentNew;
import com.lannolor.android.fragment.BaseFragment;
import com.lannolor.android.fragment.CouponPointFragmentNew;
import com.lannolor.android.net.AppPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * 对账记录
 */
public class RecordcCnsumptionActivityNew extends BaseFragmentActivity implements View.OnClickListener {

    private ViewPager viewPager; // Fragment 页面视图
    private TextView couponTab; // 优惠券积分标签
    private TextView withdrawTab; // 账户提现标签
    private ImageView filterIcon; // 过滤ICON
    private TextView titleView; // 页面标题
    private LinearLayout rightButton; // 页面右操作按钮
    private PopupWindow searchPopup; // 页面右上角弹出层区域
    private LinearLayout titleLayout;

    private AppPreferences settings;

    private CouponPointFragmentNew couponFragment; // 优惠券积分
    private AccountWithdrawFragmentNew withdrawFragment; // 账户提现

    private TextView searchAllView;
    private TextView searchMonthView;
    private TextView searchWeekView;

    private int userType;
    private PopupWindow dropdownPopup;

    /**
     * onCreate fixes the page order: index 0 is the coupon fragment and index 1 the withdraw
     * fragment. showPage, startUpdate and the right-button handler all depend on this order.
     */
    private List<Fragment> fragments;

    /**
     * The id is saved first. Then all three buttons are reset to gray and only the matching one is
     * painted red. An id outside the three cases is still stored but leaves every button gray.
     * createSearchPopup must have run first, because the three views are assigned only there.
     */
    private void highlightSearchRange(int id) {
        settings.setSearchId(id);
        resetSearchButtons();
        switch (id) {
            case R.id.search_month :
                searchMonthView.setTextColor(getResources().getColor(R.color.change_text_color));
                searchMonthView.setBackground(getResources().getDrawable(R.drawable.bg_dialog_record_search_red));
                break;
            case R.id.search_week :
                searchWeekView.setTextColor(getResources().getColor(R.color.change_text_color));
                searchWeekView.setBackground(getResources().getDrawable(R.drawable.bg_dialog_record_search_red));
                break;
            case R.id.search_all :
                searchAllView.setTextColor(getResources().getColor(R.color.change_text_color));
                searchAllView.setBackground(getResources().getDrawable(R.drawable.bg_dialog_record_search_red));
                break;
        }
    }

    /**
     * Shared baseline for highlightSearchRange: black text on the gray drawable for all three
     * range buttons.
     */
    private void resetSearchButtons() {
        searchAllView.setTextColor(getResources().getColor(R.color.black));
        searchAllView.setBackground(getResources().getDrawable(R.drawable.bg_dialog_record_search_gray));
        searchMonthView.setTextColor(getResources().getColor(R.color.black));
        searchMonthView.setBackground(getResources().getDrawable(R.drawable.bg_dialog_record_search_gray));
        searchWeekView.setTextColor(getResources().getColor(R.color.black));
        searchWeekView.setBackground(getResources().getDrawable(R.drawable.bg_dialog_record_search_gray));
    }

    private void showPage(int position) {
        // Scrolls smoothly to the page. The adapter's startUpdate then repaints the tabs, so tab
        // taps need no coloring of their own.
        viewPager.setCurrentItem(position, true);
    }

    protected PopupWindow createSearchPopup() {
        View view;
        LayoutInflater inflater = LayoutInflater.from(this);
        view = inflater.inflate(R.layout.dialog_record_search, null);
        // The popup fills the screen and is focusable through the fourth argument, so it takes
        // input while open.
        searchPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        searchPopup.setBackgroundDrawable(new ColorDrawable(0xb0000000)); // 设置半透明背景
        // 设置PopupWindow外部区域是否可触摸
        searchPopup.setOutsideTouchable(true);

        // The range views live inside the popup layout, so they are looked up on the inflated view
        // rather than on the activity.
        searchAllView = (TextView) view.findViewById(R.id.search_all);
        searchAllView.setOnClickListener(this);
        searchMonthView = (TextView) view.findViewById(R.id.search_month);
        searchMonthView.setOnClickListener(this);
        searchWeekView = (TextView) view.findViewById(R.id.search_week);
        searchWeekView.setOnClickListener(this);

        // record_layout acts as the dismiss area: tapping it makes onClick close searchPopup.
        view.findViewById(R.id.record_layout).setOnClickListener(this);

        return searchPopup;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back :
                finish();
                break;
            case R.id.txt_coupon_ponit :
                showPage(0);
                break;
            case R.id.txt_account_withdraw :
                showPage(1);
                break;
            case R.id.record_layout :
                // searchPopup exists only after createSearchPopup has run, hence the null check.
                if (searchPopup != null) {
                    searchPopup.dismiss();
                }
                break;
            case R.id.search_month :
                highlightSearchRange(R.id.search_month);
                break;
            case R.id.search_week :
                highlightSearchRange(R.id.search_week);
                break;
            case R.id.search_all :
                highlightSearchRange(R.id.search_all);
                break;
            case R.id.tv_img_right :
                // The page showing opens its filter (time range and type), as AccountLogActivity does.
                ((BaseFragment) fragments.get(viewPager.getCurrentItem())).onMenuAction(4);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_cnsumption_new);
        settings = DdApplication.getAppPreferences();
        userType = settings.getSearchId();
        titleLayout = (LinearLayout) findViewById(R.id.title_layout);
        // 返回
        ((RelativeLayout) findViewById(R.id.btn_back)).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.txt_title);
        titleView.setText(R.string.records_of_consumption);
        titleView.setTextColor(getResources().getColor(R.color.white));
        // 右操作按钮
        rightButton = (LinearLayout) findViewById(R.id.tv_img_right);
        // Made visible and given the filter icon here. Its tap goes to the current page's
        // onMenuAction.
        rightButton.setVisibility(View.VISIBLE);
        filterIcon = (ImageView) findViewById(R.id.tv_img);
        filterIcon.setImageResource(R.mipmap.saixuan_icon);
        rightButton.setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        couponTab = (TextView) findViewById(R.id.txt_coupon_ponit);
        withdrawTab = (TextView) findViewById(R.id.txt_account_withdraw);
        couponTab.setOnClickListener(this);
        withdrawTab.setOnClickListener(this);

        // 获取Fragment
        couponFragment = new CouponPointFragmentNew();
        withdrawFragment = new AccountWithdrawFragmentNew();

        fragments = new ArrayList<Fragment>();
        fragments.add(couponFragment);
        fragments.add(withdrawFragment);

        // The adapter reads fragments directly, so the list must be filled before this call.
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));

    }

    class TabPagerAdapter extends FragmentPagerAdapter {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instances created in onCreate rather than new ones.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public void startUpdate(ViewGroup container) {
            // Runs on each page update, with the current item already set, so tab colors follow
            // the current item both on swipes and on tab taps.
            super.startUpdate(container);

            // Case 0 gives the coupon tab white text on change_text_color and the withdraw tab the
            // reverse, and case 1 swaps them. Any other index leaves the colors unchanged.
            switch (viewPager.getCurrentItem()) {
                case 0 :
                    couponTab.setTextColor(getResources().getColor(R.color.white));
                    couponTab.setBackgroundColor(getResources().getColor(R.color.change_text_color));
                    withdrawTab.setTextColor(getResources().getColor(R.color.change_text_color));
                    withdrawTab.setBackgroundColor(getResources().getColor(R.color.white));
                    break;
                case 1 :
                    couponTab.setTextColor(getResources().getColor(R.color.change_text_color));
                    couponTab.setBackgroundColor(getResources().getColor(R.color.white));
                    withdrawTab.setTextColor(getResources().getColor(R.color.white));
                    withdrawTab.setBackgroundColor(getResources().getColor(R.color.change_text_color));
                    break;
                default :
                    break;
            }
        }
    }
}
