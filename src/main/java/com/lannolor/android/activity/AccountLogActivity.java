/*
 * Hosts three account-log pages (fund, charge, freeze) in a ViewPager, with a SegmentBar of
 * matching tabs and three title texts. Tab taps move the pager through tabSelectionListener. Every
 * pager update calls finishUpdate, which moves the bar back to the current page, colours that
 * page's title main_red and colours the others gray. The filter button does not filter anything
 * itself; it forwards menu action 4 to whichever page fragment is showing.
 */
package com.lannolor.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lannolor.android.R;
import com.lannolor.android.fragment.AccountLogChargeFragment;
import com.lannolor.android.fragment.AccountLogFreezeFragment;
import com.lannolor.android.fragment.AccountLogFundFragment;
import com.lannolor.android.fragment.BaseFragment;
import com.lannolor.android.widget.SegmentBar;

import java.util.ArrayList;
import java.util.List;

public class AccountLogActivity extends BaseFragmentActivity {
	private TextView fundLogText;		//资金记录
	private TextView chargeLogText;		//充值记录
	private TextView freezeLogText;		//冻结记录

	private ViewPager viewPager;
	/**
	 * List order fixes the page index: 0 fund, 1 charge, 2 freeze; the switch in finishUpdate and
	 * the segment tabs assume this order.
	 */
	private List<Fragment> fragments;
	private SegmentBar segmentBar;

	private View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			AccountLogActivity.this.finish();
		}
	};

	private View.OnClickListener filterClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			int currentIndex = viewPager.getCurrentItem();
			// Each page is cast to BaseFragment, so any fragment added to the list must extend it.
			BaseFragment fragment =(BaseFragment) fragments.get(currentIndex);
			fragment.onMenuAction(4); //交给fragment处理
		}
	};

	/**
	 * Only moves the bar's highlight; finishUpdate calls it so the bar follows pager swipes.
	 */
	public void selectTab(int index) {
		segmentBar.setCurrentTab(index);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_log);

		((Button) findViewById(R.id.btn_back)).setOnClickListener(backClickListener);
		((TextView) findViewById(R.id.btn_filter)).setOnClickListener(filterClickListener);

		fundLogText = (TextView) findViewById(R.id.txt_fund_account_log);
		chargeLogText = (TextView) findViewById(R.id.txt_fund_charge_log);
		freezeLogText = (TextView) findViewById(R.id.txt_fund_freeze_log);

		segmentBar = (SegmentBar) findViewById(R.id.segment_bar);
		segmentBar.setTabSelectionListener(tabSelectionListener);

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// Filled before the adapter is attached, because getItem and getCount read this list.
		fragments = new ArrayList<Fragment>();
		fragments.add(new AccountLogFundFragment());
		fragments.add(new AccountLogChargeFragment());
		fragments.add(new AccountLogFreezeFragment());
		viewPager.setAdapter(new AccountLogPagerAdapter(getSupportFragmentManager()));
	}

	private SegmentBar.TabSelectionListener tabSelectionListener = new SegmentBar.TabSelectionListener() {
		@Override
		public void onTabSelected(int index) {
			viewPager.setCurrentItem(index);
		}
	};



	private class AccountLogPagerAdapter extends FragmentPagerAdapter {

		public AccountLogPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int i) {
			// Returns the instances built in onCreate; FragmentPagerAdapter asks for an item only
			// when the fragment manager does not already hold that page.
			return fragments.get(i);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		 /**
		  * Runs after each batch of page changes, including swipes, so it keeps the bar and titles
		  * in step with the pager. Example: swiping to page 2 calls selectTab(2), colours
		  * freezeLogText main_red and colours the other two gray.
		  */
		 @Override
		    public void finishUpdate(ViewGroup container) {
				super.finishUpdate(container);
		        selectTab(viewPager.getCurrentItem());
		        switch(viewPager.getCurrentItem()){
		        case 0:
		        	fundLogText.setTextColor(getResources().getColor(R.color.main_red));
			        chargeLogText.setTextColor(getResources().getColor(R.color.gray));
			        freezeLogText.setTextColor(getResources().getColor(R.color.gray));
		        	break;
		        case 1:
		        	fundLogText.setTextColor(getResources().getColor(R.color.gray));
			        chargeLogText.setTextColor(getResources().getColor(R.color.main_red));
			        freezeLogText.setTextColor(getResources().getColor(R.color.gray));
		        	break;
		        case 2:
		        	fundLogText.setTextColor(getResources().getColor(R.color.gray));
			        chargeLogText.setTextColor(getResources().getColor(R.color.gray));
			        freezeLogText.setTextColor(getResources().getColor(R.color.main_red));
		        	break;
		        }
		    }

	}
}
