/*
 * Shows a two-page swipeable screen with a segmented tab bar and a search button. onCreate
 * inflates the layout, initViews looks up the views, and setupViewPager fills the pager with a
 * product page and a recommend page through FragmentListAdapter. It also links the tabs and the
 * pager so that each follows the other. Tapping search opens ProductSearchActivity.
 */
package com.lannolor.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.flyco.tablayout.SegmentTabLayout;
import com.lannolor.android.R;
import com.lannolor.android.fragment.ProductFragment;
import com.lannolor.android.fragment.RecommendFragment;

import java.util.ArrayList;
import java.util.List;

public class LoanActivityNew extends BaseActivity implements View.OnClickListener {
    /** 产品筛选tab. */
    private String[] tabTitles = {"产品","分类"};
    private SegmentTabLayout tabLayout;
    private LinearLayout productSelectLayout;
    private ViewPager viewPager;
    private ImageView searchButton;

    /**
     * 初始化ViewPager和tab
     */
    private void setupViewPager() {
        ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();

        fragmentList.add(ProductFragment.newInstance());
        fragmentList.add(RecommendFragment.newInstance());

        // setFragments must run before setAdapter, because the pager asks getCount straight away
        // and getCount reads a list that stays null until it is set.
        FragmentListAdapter fragmentAdapter = new FragmentListAdapter(
                getSupportFragmentManager());
        fragmentAdapter.setFragments(fragmentList);
        viewPager.setAdapter(fragmentAdapter);

        // Titles match pages by index, so tabTitles must keep the fragment order above: index 0 is
        // the product page and index 1 is the recommend page.
        tabLayout.setTabData(tabTitles);
        // Tapping a tab moves the pager to the page with the same index.
        tabLayout.setOnTabSelectListener(new com.flyco.tablayout.listener.OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        // This is the reverse link: swiping the pager selects the matching tab, so tabs and pages
        // stay in step from either side.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageSelected(int position) {
                //当滑动viewpager时候，tab改变选择状态
                tabLayout.setCurrentTab(position);
            }
        });
        viewPager.setCurrentItem(0);
        // Keeps one page on each side of the current one alive, so with only two pages both stay
        // loaded while the user switches between them.
        viewPager.setOffscreenPageLimit(1);//缓存几个页面
    }

    /**
     * Hands out fragments from a prebuilt list by position. The list is held by reference, so
     * later changes to it are seen by getCount and getItem.
     */
    public class FragmentListAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        public FragmentListAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setFragments(ArrayList<Fragment> fragments) {
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    /** 初始化view. */
    private void initViews() {
        tabLayout = findViewById(R.id.tab_layout);
        productSelectLayout = findViewById(R.id.product_select_item_layout);
        viewPager = findViewById(R.id.view_pager_product);
        searchButton = this.findViewById(R.id.product_search);
        // Only the search button is wired to onClick, so product_search is the only id the switch
        // there has to handle.
        searchButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.product_search:
                Intent intent = new Intent(this,ProductSearchActivity.class);
                startActivity(intent);

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_new);

        // initViews must come first, because setupViewPager uses the tab layout and pager fields
        // that it assigns.
        initViews();
        setupViewPager();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }




}
