/*
 * Shows points detail in two pages, obtained and exchanged, inside a ViewPager that changes on
 * taps of the two tab labels or on swipes. The start page comes from the "selectTab" intent extra.
 * After every pager update the adapter recolors the tab labels from the current item, so the
 * highlight follows taps and swipes alike. The right-hand icon opens a web page in
 * BaseJsBridgeWebViewActivity.
 */
package com.lannolor.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannolor.android.R;
import com.lannolor.android.fragment.IntegralExchangeFragment;
import com.lannolor.android.fragment.IntegralObtainFragment;
import com.lannolor.android.webview.BaseJsBridgeWebViewActivity;

import java.util.ArrayList;

/**
 * 积分明细
 */
public class IntegralDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTitle;
    private TextView mObtain;
    private TextView mExchange;
    private LinearLayout mRightImg;
    private ViewPager mViewPager;
    private ArrayList<Fragment> mFragmentList;
    private IntegralObtainFragment mIntegralObtainFragment;
    private IntegralExchangeFragment mIntegralExchangeFragment;
    /**
     * Start page index, 0 when the extra is absent. 0 is the obtained page and 1 the exchanged
     * page, matching the list order.
     */
    private int seletTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_integral_detail);
        seletTab = getIntent().getIntExtra("selectTab", 0);
        RelativeLayout btnBack = (RelativeLayout) findViewById(R.id.rl_btn_back);
        btnBack.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mTitle.setText("积分明细");
        mTitle.setTextColor(getResources().getColor(R.color.white));
        mRightImg = (LinearLayout) findViewById(R.id.tv_img_right);
        mRightImg.setVisibility(View.VISIBLE);
        mRightImg.setOnClickListener(this);

        ImageView tvImg = (ImageView) findViewById(R.id.tv_img);
        tvImg.setImageResource(R.mipmap.yiwen);

        mObtain = (TextView) findViewById(R.id.obtain);
        mExchange = (TextView) findViewById(R.id.exchange);

        mViewPager = (ViewPager) findViewById(R.id.viewpager);

        mObtain.setOnClickListener(this);
        mExchange.setOnClickListener(this);

        mIntegralObtainFragment = new IntegralObtainFragment();
        mIntegralExchangeFragment = new IntegralExchangeFragment();

        // Order matters: position 0 must be the obtain fragment and 1 the exchange fragment, as
        // the tab clicks and finishUpdate assume.
        mFragmentList = new ArrayList<Fragment>();
        mFragmentList.add(mIntegralObtainFragment);
        mFragmentList.add(mIntegralExchangeFragment);

        mViewPager.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager()));

        // Moves to the start page; the tab colors are set afterwards by the adapter's
        // finishUpdate, not here.
        changeView(seletTab);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_btn_back:
                finish();
                break;
            case R.id.obtain:
                changeView(0);
                break;
            case R.id.exchange:
                changeView(1);
                break;
            case R.id.tv_img_right:
                Intent intent = new Intent(this, BaseJsBridgeWebViewActivity.class);
                intent.putExtra("url", "https://www.wealthapp.example/h5/moveH5/main.html");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Smooth-scrolls to the page. An index outside 0 and 1 is passed straight to the pager, which
     * keeps it within its page range.
     */
    private void changeView(int desTab) {
        mViewPager.setCurrentItem(desTab, true);
    }

    /**
     * Inner class that reads the activity's fragment list and pager. getItem returns the stored
     * instances rather than building new fragments.
     */
    class MyViewPagerAdapter extends FragmentStatePagerAdapter {

        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Called by the pager after it adds or removes pages, including after swipes. Item 0
         * highlights the obtain label with white text on the accent color and item 1 highlights
         * the exchange label; any other index leaves the colors unchanged.
         */
        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
            int currentItem = mViewPager.getCurrentItem();
            switch (currentItem) {
                case 0:
                    mObtain.setTextColor(getResources().getColor(R.color.white));
                    mObtain.setBackgroundColor(getResources().getColor(R.color.change_text_color));
                    mExchange.setTextColor(getResources().getColor(R.color.change_text_color));
                    mExchange.setBackgroundColor(getResources().getColor(R.color.white));
                    break;
                case 1:
                    mObtain.setTextColor(getResources().getColor(R.color.change_text_color));
                    mObtain.setBackgroundColor(getResources().getColor(R.color.white));
                    mExchange.setTextColor(getResources().getColor(R.color.white));
                    mExchange.setBackgroundColor(getResources().getColor(R.color.change_text_color));
                    break;
                default:
                    break;
            }
        }
    }
}
