/*
 * Shows a two-page investment screen: a ViewPager holds a MyFinancialHoldFragment at page 0 and a
 * MyFinancialPassawayFragment at page 1, and two tab text views above it select the page. A tab
 * tap moves the pager, and the adapter's startUpdate then recolours both tabs to match the current
 * page and logs an analytics event. The fragments list is built in onCreate before the adapter is
 * attached, because the adapter reads it for both the page count and the page content.
 * updateSummary is public so that other code can push formatted totals into the header.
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

public class MyFinancialActivityNew extends BaseFragmentActivity implements View.OnClickListener {

	private TextView holdTab, passawayTab;
	private TextView totalInvestView, totalIncomeView;
	private ViewPager viewPager;

	private MyFinancialHoldFragment holdFragment;
	private MyFinancialPassawayFragment passawayFragment;

	/**
	 * The order of this list sets the page indices that onClick, switchTab and the colour cases in
	 * startUpdate all assume: 0 is the hold page and 1 is the passaway page.
	 */
	private ArrayList<Fragment> fragments;

	/**
	 * Animates the pager to the page. The tab colours are changed later, when the adapter's
	 * startUpdate runs, not here.
	 */
	private void switchTab(int position) {
		viewPager.setCurrentItem(position, true);
	}

	/**
	 * Only the invest and income totals reach the views, and each is passed through
	 * AmountFormatter.formatAmount first.
	 */
	public void updateSummary(long allMount, long totalInvest, long totalIncome) {
		totalInvestView.setText(AmountFormatter.formatAmount(totalInvest));
		totalIncomeView.setText(AmountFormatter.formatAmount(totalIncome));
	}

	@Override
	public void onClick(View view) {
		// Back closes the screen, and the two tab ids map to pages 0 and 1.
		switch (view.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.txt_financial_hold:
				switchTab(0);
				break;
			case R.id.txt_financial_passway:
				switchTab(1);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_financial_new);
		((RelativeLayout) findViewById(R.id.btn_back)).setOnClickListener(this);
		TextView titleView = (TextView)findViewById(R.id.txt_title);
		titleView.setText(R.string.my_loan);
		titleView.setTextColor(getResources().getColor(R.color.white));
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		totalInvestView = (TextView) findViewById(R.id.txt_total_invest);
		totalIncomeView = (TextView) findViewById(R.id.txt_total_income);
		holdTab = (TextView) findViewById(R.id.txt_financial_hold);
		passawayTab = (TextView) findViewById(R.id.txt_financial_passway);
		holdTab.setOnClickListener(this);
		passawayTab.setOnClickListener(this);
		holdFragment = new MyFinancialHoldFragment();
		passawayFragment = new MyFinancialPassawayFragment();
		// This list must be filled before setAdapter so that getCount already returns 2 on the
		// pager's first layout pass.
		fragments = new ArrayList<Fragment>();
		fragments.add(holdFragment);
		fragments.add(passawayFragment);
		viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
	}

	class TabPagerAdapter extends FragmentPagerAdapter {

		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		// fragment shown at the given page
		@Override
		public Fragment getItem(int i) {
			// Returns the instance created in onCreate for that index rather than building a new
			// fragment.
			return fragments.get(i);
		}

		// number of pages
		@Override
		public int getCount() {
			return fragments.size();
		}

		// pager update hook: highlights the tab of the current page
		@Override
		public void startUpdate(ViewGroup container) {
			super.startUpdate(container);
			// startUpdate runs at the start of each pager update, which covers swipes, tab taps
			// and the first layout. The tab colours therefore follow either kind of change, and
			// the analytics event can fire on every update pass rather than once per page change.
			switch (viewPager.getCurrentItem()) {
				// With page 0 current, the hold tab gets white text on the change_text_color
				// background, and the passaway tab gets the reverse.
				case 0:
					MobclickAgent.onEvent(MyFinancialActivityNew.this, "rp114_1");
					holdTab.setTextColor(getResources().getColor(R.color.white));
					holdTab.setBackgroundColor(getResources().getColor(R.color.change_text_color));
					passawayTab.setTextColor(getResources().getColor(R.color.change_text_color));
					passawayTab.setBackgroundColor(getResources().getColor(R.color.white));
					break;
				// This mirrors case 0, so the passaway tab is highlighted and the hold tab is
				// drawn plain.
				case 1:
					MobclickAgent.onEvent(MyFinancialActivityNew.this, "rp114_2");
					holdTab.setTextColor(getResources().getColor(R.color.change_text_color));
					holdTab.setBackgroundColor(getResources().getColor(R.color.white));
					passawayTab.setTextColor(getResources().getColor(R.color.white));
					passawayTab.setBackgroundColor(getResources().getColor(R.color.change_text_color));
					break;
				default:
					break;
			}
		}
	};

}
