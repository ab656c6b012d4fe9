/*
 * Two-page pager of financing records: page 0 is the hold fragment and page 1 is the passaway
 * fragment. Tab clicks call selectPage to move the pager. The adapter's startUpdate restyles both
 * tabs and logs an analytics event for whichever page is current. updateSummary fills the invest
 * and income views using AmountFormatter.formatAmount.
 */
package com.lannolor.android.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannolor.android.R;
import com.lannolor.android.fragment.MyFinancialHoldFragment;
import com.lannolor.android.fragment.MyFinancialPassawayFragment;
import com.lannolor.android.util.AmountFormatter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 我的资金界面
 *
 */
public class MyFinancialActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private TextView totalInvestView;
    private TextView totalIncomeView;
    private TextView holdTab;
    private TextView passawayTab;

    /**
     * The fragments are built once in onCreate and kept in the list that getItem returns from.
     */
    private MyFinancialHoldFragment holdFragment;
    private MyFinancialPassawayFragment passawayFragment;
    private ArrayList<Fragment> fragments;

    /**
     * Changes page with animation; the tab styling is then updated in the adapter's startUpdate
     * callback, not here.
     */
    private void selectPage(int page) {
        // The true flag animates the switch between pages.
        viewPager.setCurrentItem(page, true);
    }

    /** Called by MyFinancialHoldFragment with each page of positions; the first total is not shown. */
    @Override
    public void updateSummary(long allMount, long totalInvest, long totalIncome) {
        totalInvestView.setText(AmountFormatter.formatAmount(totalInvest));
        totalIncomeView.setText(AmountFormatter.formatAmount(totalIncome));
    }

    @Override
    public void onClick(View v) {
        // Page indexes here must match the order of the fragments list: hold is 0 and passaway is
        // 1.
        switch (v.getId()) {

            case R.id.txt_financial_hold:
                selectPage(0);
                break;
            case R.id.txt_financial_passway:
                selectPage(1);
                break;
            default:
                break;
        }
    }

    /**
     * Closes this screen.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_financial_new);
        RelativeLayout btnBack = (RelativeLayout) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(backClickListener);
        TextView txtTitle = (TextView) findViewById(R.id.txt_title);
        txtTitle.setText(R.string.my_loan);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        totalInvestView = (TextView) findViewById(R.id.txt_total_invest);
        totalIncomeView = (TextView) findViewById(R.id.txt_total_income);
        holdTab = (TextView) findViewById(R.id.txt_financial_hold);
        passawayTab = (TextView) findViewById(R.id.txt_financial_passway);
        holdTab.setOnClickListener(this);
        passawayTab.setOnClickListener(this);
        // These instances are the ones the adapter hands out through getItem.
        holdFragment = new MyFinancialHoldFragment();
        passawayFragment = new MyFinancialPassawayFragment();
        // Adding the fragments in this order fixes their page indexes, and those indexes are what
        // the tab handlers and the startUpdate switch depend on.
        fragments = new ArrayList<>();
        fragments.add(holdFragment);
        fragments.add(passawayFragment);
        // The adapter is set only after the list is filled, because getCount and getItem read the
        // fragments list.
        viewPager.setAdapter(new FinancialPagerAdapter(getSupportFragmentManager()));
    }

    class FinancialPagerAdapter extends FragmentPagerAdapter {

        public FinancialPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Returns 2 with the list as onCreate builds it.
         */
        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * Returns the instance at index i with no bounds check; the pager asks only for 0 to
         * getCount() - 1.
         */
        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        /**
         * Runs after each super.startUpdate pass. It restyles the tabs from the current page and logs
         * the matching analytics event, so the event can fire more than once for the same page.
         */
        @Override
        public void startUpdate(ViewGroup container) {
            super.startUpdate(container);
            // Only cases 0 and 1 exist. Any other index leaves the tab styling unchanged and logs
            // no event.
            switch (viewPager.getCurrentItem()) {
                case 0:
                    // 友盟统计持有融资统计
                    MobclickAgent.onEvent(MyFinancialActivity.this, "rp114_1");
                    holdTab.setTextColor(getResources().getColor(R.color.main_red));
                    holdTab.setBackgroundResource(R.mipmap.bg_loan_tab);
                    passawayTab.setTextColor(getResources().getColor(R.color.gray));
                    passawayTab.setBackgroundResource(R.color.white);
                    break;
                case 1:
                    // 友盟统计过往融资统计
                    MobclickAgent.onEvent(MyFinancialActivity.this, "rp114_2");
                    holdTab.setTextColor(getResources().getColor(R.color.gray));
                    holdTab.setBackgroundResource(R.color.white);
                    passawayTab.setTextColor(getResources().getColor(R.color.main_red));
                    passawayTab.setBackgroundResource(R.mipmap.bg_loan_tab);
                    break;
            }
        }
    }
}
