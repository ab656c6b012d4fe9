/*
 * Shows two swipeable pages, each backed by a prebuilt fragment, with two text tabs above them
 * that jump to page 0 or 1. onCreate fills the fragment list before giving the adapter to the
 * ViewPager, because the adapter serves its count and pages from that list. A tab click only
 * changes the pager's current item. The inner adapter restyles both tabs in startUpdate, so the
 * highlight follows swipes and clicks alike.
 */
package com.lannolor.android.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannolor.android.R;
import com.lannolor.android.fragment.HistoryRedPacketFragment;
import com.lannolor.android.fragment.MyRedPacketFragment;

import java.util.ArrayList;
import java.util.List;

public class RedPacketActivity extends BaseFragmentActivity implements OnClickListener {
    private ViewPager viewPager;
    private TextView myTab;
    private TextView historyTab;
    private MyRedPacketFragment myFragment;
    private HistoryRedPacketFragment historyFragment;
    private List<Fragment> fragments;
    /**
     * Tapping the back area in the title bar ends the activity and does nothing else.
     */
    private OnClickListener backListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private void switchTab(int page) {
        // Passing true makes the pager scroll to the page with animation. Indexes follow the order
        // in which fragments were filled: 0 is myFragment, 1 is historyFragment.
        viewPager.setCurrentItem(page, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceStates) {
        super.onCreate(savedInstanceStates);
        setContentView(R.layout.activity_red_packet_new);

        RelativeLayout backButton = (RelativeLayout) findViewById(R.id.btn_back);
        backButton.setOnClickListener(backListener);
        TextView titleView = (TextView) findViewById(R.id.txt_title);
        titleView.setText(R.string.profile_coupon);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        myTab = (TextView) findViewById(R.id.txt_my_red_packet);
        historyTab = (TextView) findViewById(R.id.txt_history_red_packet);
        myTab.setOnClickListener(this);
        historyTab.setOnClickListener(this);
        myFragment = new MyRedPacketFragment();
        historyFragment = new HistoryRedPacketFragment();
        // The order of the adds fixes the page indexes that onClick and startUpdate rely on. The
        // list must be filled before setAdapter below, since getCount reads its size.
        fragments = new ArrayList<Fragment>();
        fragments.add(myFragment);
        fragments.add(historyFragment);
        viewPager.setAdapter(new RedPacketPagerAdapter(getSupportFragmentManager()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.txt_my_red_packet:
            switchTab(0);
            break;
        case R.id.txt_history_red_packet:
            switchTab(1);
            break;
        default:
            break;
        }
    }

    /**
     * @ClassName: RedPacketPagerAdapter.
     * @Description: ViewPager Adapter.
     */
    class RedPacketPagerAdapter extends FragmentPagerAdapter {
        public RedPacketPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance built in onCreate. FragmentPagerAdapter calls this only when
            // its FragmentManager has no fragment for the position yet, so these instances are
            // handed over once and then reused.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public void startUpdate(ViewGroup container) {
            super.startUpdate(container);
            // The pager calls startUpdate before each page update, so the current item here is the
            // page just chosen by a swipe or by switchTab. Position 0 gives myTab the red text and
            // tab background and greys historyTab. Position 1 does the reverse. No other position
            // is styled.
            int pos = viewPager.getCurrentItem();
            switch (pos) {
            case 0:
                myTab.setTextColor(getResources().getColor(R.color.main_red));
                myTab.setBackgroundResource(R.mipmap.bg_loan_tab);
                historyTab.setTextColor(getResources().getColor(R.color.gray));
                historyTab.setBackgroundResource(R.color.white);
                break;
            case 1:
                myTab.setTextColor(getResources().getColor(R.color.gray));
                myTab.setBackgroundResource(R.color.white);
                historyTab.setTextColor(getResources().getColor(R.color.main_red));
                historyTab.setBackgroundResource(R.mipmap.bg_loan_tab);
                break;
            }
        }
    }
}
