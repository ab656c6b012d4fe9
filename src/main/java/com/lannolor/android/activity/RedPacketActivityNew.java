/*
 * Shows the same kind of two-page screen: a ViewPager over two prebuilt fragments, with a my tab
 * and a history tab that move the pager to page 0 or 1. This activity's own onClick handles the
 * back button as well as both tabs. onCreate fills fragments before setting the adapter, whose
 * count and pages come from that list. On every pager update, startUpdate in the adapter repaints
 * both tabs from the current item, using a red drawable and black text.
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
import com.lannolor.android.fragment.HistoryRedPacketFragmentNew;
import com.lannolor.android.fragment.MyRedPacketFragmentNew;

import java.util.ArrayList;
import java.util.List;

public class RedPacketActivityNew extends BaseFragmentActivity implements OnClickListener{
	
    private ViewPager viewPager;
    private TextView myTab,historyTab,titleView;
    private MyRedPacketFragmentNew myFragment;
    private HistoryRedPacketFragmentNew historyFragment;
    private List<Fragment> fragments;
    
    private void switchTab(int page){
        viewPager.setCurrentItem(page, true);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceStates) {
        super.onCreate(savedInstanceStates);
        setContentView(R.layout.activity_red_packet_new);
        RelativeLayout backButton = (RelativeLayout) findViewById(R.id.btn_back);
        
//        添加点击事件
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.txt_title);
        titleView.setText(R.string.profile_coupon);
        // Sets the title color to white in code instead of leaving it to the layout.
        titleView.setTextColor(getResources().getColor(R.color.white));
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        myTab = (TextView) findViewById(R.id.txt_my_red_packet);
        historyTab = (TextView) findViewById(R.id.txt_history_red_packet);
        myTab.setOnClickListener(this);
        historyTab.setOnClickListener(this);
        myFragment = new MyRedPacketFragmentNew();
        historyFragment = new HistoryRedPacketFragmentNew();
        // The order of the adds sets the page indexes used by onClick (0 and 1) and by
        // startUpdate. The list must be complete before setAdapter, because getCount returns its
        // size.
        fragments = new ArrayList<Fragment>();
        fragments.add(myFragment);
        fragments.add(historyFragment);
        viewPager.setAdapter(new RedPacketNewPagerAdapter(getSupportFragmentManager()));
        
    }
    @Override
    public void onClick(View v){
        // The back button and both tabs send their clicks here because each got this activity as
        // its listener. An id not listed matches no case and does nothing.
        switch(v.getId()){
        case R.id.btn_back:
        	finish();
            break;
        case R.id.txt_my_red_packet:
            switchTab(0);
            break;
        case R.id.txt_history_red_packet:
            switchTab(1);
            break;
        }
    }
    /**
     * @ClassName: RedPacketNewPagerAdapter.
     * @Description: ViewPager Adapter.
     */
    class RedPacketNewPagerAdapter extends FragmentPagerAdapter{
        public RedPacketNewPagerAdapter(FragmentManager fm){
            super(fm);
        }
        @Override
        public Fragment getItem(int position){
            // Hands back the instance created in onCreate. FragmentPagerAdapter asks only for
            // positions it has not yet added to its FragmentManager.
            return fragments.get(position);
        }
        @Override
        public int getCount(){
            return fragments.size();
        }
        @Override
        public void startUpdate(ViewGroup container){
            super.startUpdate(container);
            // Reading the current item at the start of each update keeps the tab style in step
            // with swipes as well as tab clicks. Page 0 gives myTab red text and the red tab
            // drawable, with historyTab in black on white. Page 1 swaps them, and other positions
            // leave the styles unchanged.
            int pos = viewPager.getCurrentItem();
            switch (pos) {
            case 0:
                myTab.setTextColor(getResources().getColor(R.color.main_red));
                myTab.setBackgroundResource(R.drawable.bg_red_tab);
                historyTab.setTextColor(getResources().getColor(R.color.black));
                historyTab.setBackgroundResource(R.color.white);
                break;
            case 1:
                myTab.setTextColor(getResources().getColor(R.color.black));
                myTab.setBackgroundResource(R.color.white);
                historyTab.setTextColor(getResources().getColor(R.color.main_red));
                historyTab.setBackgroundResource(R.drawable.bg_red_tab);
                break;
            }
        }
    }
    
}
