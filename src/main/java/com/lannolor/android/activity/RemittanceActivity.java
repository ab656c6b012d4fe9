/*
 * Builds a screen with an auto-playing image banner, a row of up to six notice cards and a two-tab
 * pager of current and past activities. One advertise-list request, sent from onCreate, fills all
 * three. The callback keeps the response only on success but always calls bindHomeData, so after a
 * failure the banner and notices are hidden and both tabs get empty lists. bindHomeData makes a
 * new FragmentAdapter, wires it to the ViewPager and TabLayout, installs custom tab views and,
 * after layout, widens the tab indicator spacing through reflection. Glide requests pause and
 * resume with the activity.
 */
package com.lannolor.android.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnoto.lbanners.LMBanners;
import com.selnoto.lbanners.transformer.TransitionEffect;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lannolor.android.R;
import com.lannolor.android.adapter.BannerFactory;
import com.lannolor.android.api.ApiResult;
import com.lannolor.android.api.RemittanceContent;
import com.lannolor.android.api.RemittanceHome;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.fragment.RemMarvellousFragment;
import com.lannolor.android.fragment.RemPastPeriodFragment;
import com.lannolor.android.net.HomeApi;
import com.lannolor.android.util.RoundedCornersTransform;
import com.lannolor.android.util.UiUtils;
import com.lannolor.android.webview.BaseJsBridgeWebViewActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class RemittanceActivity extends BaseActivity implements
        View.OnClickListener {
    private CoordinatorLayout coordinatorLayout;

    /**
     * bindHomeData reads this list by tab position, so it needs at least as many entries as the
     * adapter has pages. initViews fills it before requestHome, and the result arrives later
     * through the callback.
     */
    private List<String> tabTitles = new ArrayList<String>();

    //广告
    private LMBanners banner;
    private LinearLayout bannerLayout;
    private BannerFactory bannerAdapter;

    /**
     * Holds the last successful response; it stays null if the request fails, and bindHomeData
     * treats null as empty lists.
     */
    private RemittanceHome homeData;
    private LinearLayout bulletinLayout,bulletinContainer;

    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Replaced by a new instance on every bindHomeData call.
     */
    private FragmentAdapter pagerAdapter;
    private TextView titleText;

    /**
     * Clears the container first so a rebind does not append duplicates, then inflates at most six
     * cards: 9 notices give 6 cards and 2 give 2. Each card is 130 dp tall and (widthPixels / 13)
     * * 6 wide, divided first. On a 1080 px screen that is 83 * 6 = 498 px, so two cards take
     * about 12/13 of the width.
     */
    private void addBulletinItems(List<RemittanceContent> contents) {
        bulletinContainer.removeAllViews();
        int len = (contents.size() > 6) ? 6 : contents.size();
        for (int i = 0; i < len; i++) {
            View itemView = View.inflate(RemittanceActivity.this,
                    R.layout.fragment_list_item, null);
            // Declared final so the Glide failure listener below can set its background.
            final RelativeLayout bulletinImgLayout = (RelativeLayout) itemView.findViewById(R.id.rem_img_layout);
            ImageView bulletinImg = (ImageView) itemView.findViewById(R.id.rem_img);
            RelativeLayout bulletinImgLayoutBottow = (RelativeLayout) itemView.findViewById(R.id.rem_img_layou_bottom);
            TextView bulletinTitle = (TextView) itemView.findViewById(R.id.rem_title);
            TextView bulletinData = (TextView) itemView.findViewById(R.id.rem_date);

            final RemittanceContent content = contents.get(i);
            bulletinTitle.setText(content.getTitle());
            bulletinData.setText(content.getGmtCreate());

            String url = content.getImgPath();
            // Both listener methods return false, so Glide still applies its own placeholder and
            // error drawable. On failure the card's image layout also gets the gray background.
            Glide.with(RemittanceActivity.this).load(url).placeholder(R.drawable.img_off)
                    .dontAnimate().error(R.drawable.img_off).centerCrop()
                    .transform(new RoundedCornersTransform(RemittanceActivity.this, 5)).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean fromMemoryCache, boolean firstResource) {

                    return false;
                }

                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean firstResource) {
                    bulletinImgLayout.setBackground(getResources().getDrawable(R.drawable.img_bg_gray));
                    return false;
                }
            }).into(bulletinImg);

            bulletinImg.setScaleType(ImageView.ScaleType.FIT_XY);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A jump type of "-1" opens contentUrl in the web view activity. Any other
                    // value, including null, opens the in-app content screen with the title, date
                    // and image path.
                    if (TextUtils.equals(content.getJumpType(), "-1")) { // 跳转外链
                        Intent intent = new Intent(RemittanceActivity.this,
                                BaseJsBridgeWebViewActivity.class);
                        intent.putExtra("url",
                                content.getContentUrl());
                        startActivity(intent);
                    } else { // 跳转内页
                        Intent intent = new Intent(RemittanceActivity.this,
                                PatformBulletinContentActivity.class);

                        intent.putExtra(
                                "title",
                                content.getTitle());
                        intent.putExtra(
                                "gmtCreate",
                                content.getGmtCreate());
                        intent.putExtra(
                                "imgPath",
                                content.getImgPath());
                        startActivity(intent);
                    }
                }
            });

            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            itemView.setLayoutParams(new LinearLayout.LayoutParams(
                    (dm.widthPixels / 13) * 6, com.selnoto.lbanners.utils.ScreenUtils.dip2px(this, 130.0F)));
            bulletinContainer.addView(itemView);

        }
    }

    /**
     * Calls bindHomeData on both branches, so a failed request still hides the empty sections and
     * sets up the tabs.
     */
    HomeApi.AdvertiseCallback homeCallback = new HomeApi.AdvertiseCallback() {
        @Override
        public void onResult(ApiResult result, RemittanceHome remittanceHome) {
            if (result.isSuccess()) {
                homeData = remittanceHome;
            } else {
                UiUtils.showApiError(RemittanceActivity.this, result);
            }
            bindHomeData();
        }
    };

    /**
     * Order matters here. initBanner creates bannerAdapter, and tabTitles is filled, both before
     * requestHome, whose callback uses them.
     */
    private void initViews() {
        findViewById(R.id.btn_back).setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.txt_title);
        titleText.setText("汇圈");
        titleText.setTextColor(getResources().getColor(R.color.white));
        titleText.setTextSize(18);

        // 顶部滚动图片
        bannerLayout = (LinearLayout) findViewById(R.id.rem_bannner_img_layout);
        banner = (LMBanners) findViewById(R.id.rem_bannner_img);
        initBanner();

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        bulletinLayout = (LinearLayout) findViewById(R.id.patform_bulletin_lin_layout);
        bulletinLayout.setOnClickListener(this);
        bulletinContainer = (LinearLayout) findViewById(R.id.patform_bulletin);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);

        tabTitles.add("精彩活动");
        tabTitles.add("往期活动");

        requestHome();
    }

    private void requestHome() {
        // Sends no parameters.
        DdApplication.getHomeApi().advertiseList(null, homeCallback);
    }

    /**
     * The banner and notice sections each show only when their list is non-null and non-empty.
     * Each activity list falls back to a new empty list, so both fragments always get a non-null
     * list.
     */
    private void bindHomeData() {
        if (homeData != null && homeData.getBannerlist() != null
                && homeData.getBannerlist().size() != 0) {
            bannerLayout.setVisibility(View.VISIBLE);
            banner.setAdapter(bannerAdapter, homeData.getBannerlist());
        } else {
            bannerLayout.setVisibility(View.GONE);
        }
        if (homeData != null && homeData.getNotelist() != null
                && homeData.getNotelist().size() != 0) {
            bulletinLayout.setVisibility(View.VISIBLE);
            bulletinContainer.setVisibility(View.VISIBLE);
            addBulletinItems(homeData.getNotelist());
        } else {
            bulletinLayout.setVisibility(View.GONE);
            bulletinContainer.setVisibility(View.GONE);
        }

        List<RemittanceContent> activitylast = new ArrayList<RemittanceContent>();
        List<RemittanceContent> activityover = new ArrayList<RemittanceContent>();
        if (homeData != null && homeData.getActivitylastlist() != null
                && homeData.getActivitylastlist().size() != 0) {
            activitylast = homeData.getActivitylastlist();
        }
        if (homeData != null && homeData.getActivityoverlist() != null
                && homeData.getActivityoverlist().size() != 0) {
            activityover = homeData.getActivityoverlist();
        }
        // Pages are added in the same order as tabTitles, so titles and custom tab views match by
        // index.
        pagerAdapter = new FragmentAdapter(getSupportFragmentManager());
        pagerAdapter.clearFragments();
        pagerAdapter.addFragment(RemMarvellousFragment.newInstance(activitylast),
                "精彩活动");
        pagerAdapter
                .addFragment(RemPastPeriodFragment.newInstance(activityover), "往期活动");
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // setupWithViewPager makes one tab per adapter page, which is why the loop below can fetch
        // tabs 0 to count-1 without a missing index.
        tabLayout.setupWithViewPager(viewPager);

        // Gives each tab a custom layout with its title at 16 sp. The first tab is marked selected
        // so it matches the pager's starting page.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(R.layout.tablayout_tab_item);
            TextView textView = (TextView) tab.getCustomView().findViewById(R.id.item_txt);
            textView.setText(tabTitles.get(i));
            textView.setTextSize(16);
            if (i == 0) {
                tab.getCustomView().setSelected(true);
            }
        }

        // Posted so it runs after the tab layout has built its tab child views; earlier, the strip
        // would have no children to adjust.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                setTabIndicatorPadding(tabLayout, 50, 50);
            }
        });

    }

    /**
     * Keeps fragments and titles in two parallel lists that addFragment and clearFragments change
     * together; getItem and getPageTitle read both by position. As a state adapter it can destroy
     * pages and ask for them again, and it serves them again from this list.
     */
    public class FragmentAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> fragments = new ArrayList<Fragment>();
        private final List<String> titles = new ArrayList<String>();

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        public void clearFragments() {
            fragments.clear();
            titles.clear();
        }
    }

    /**
     * Sets the banner to full width (-1 is MATCH_PARENT) and 200 dp high, auto-playing and looping
     * horizontally, with timing values 2000 and 3000 and a bottom-centre indicator. It also
     * creates the BannerFactory that bindHomeData passes to the banner, so it has to run before
     * the first bind.
     */
    public void initBanner() {
        banner.setLayoutParams(new LinearLayout.LayoutParams(-1, com.selnoto.lbanners.utils.ScreenUtils.dip2px(this,
                200.0F)));
        banner.isGuide(false);
        banner.setAutoPlay(true);
        banner.setVertical(false);
        banner.setScrollDurtion(2000);
        banner.setCanLoop(true);

        banner.setSelectIndicatorRes(R.mipmap.guide_indicator_select);
        banner.setUnSelectUnIndicatorRes(R.mipmap.guide_indicator_unselect);
        banner.setIndicatorBottomPadding(10);
        banner.setIndicatorWidth(5);

        banner.setHoriZontalTransitionEffect(TransitionEffect.Default);
        banner.setDurtion(3000);
        banner.showIndicatorLayout();
        banner.setIndicatorPosition(LMBanners.IndicaTorPosition.BOTTOM_MID);
        bannerAdapter = new BannerFactory(this);
    }

    /**
     * Reads TabLayout's private field "slidingTabIndicator" to reach the LinearLayout that holds
     * the tab views. Each tab then gets zero padding, width 0 with weight 1 so all tabs share the
     * width equally, and left and right margins converted from dp. Example: 50 dp at density 3.0
     * gives 150 px on each side. The conversion uses the system display metrics rather than this
     * activity's resources.
     */
    public void setTabIndicatorPadding(TabLayout mTabLayout, int leftDip,
                                        int rightDip) {
        Class tabLayout = mTabLayout.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("slidingTabIndicator"); // the tab strip field in support 28
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(mTabLayout);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        int left = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem()
                        .getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem()
                        .getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    /**
     * Back goes through onBackPressed; tapping the notice header opens the full notice list
     * screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.patform_bulletin_lin_layout:
                Intent intent1 = new Intent(this, PatformBulletinActivity.class);
                startActivity(intent1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remittance);
        initViews();
    }

    /**
     * Pausing in onPause and resuming in onResume ties image loading to the activity being in the
     * foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Glide.with(this).pauseRequests();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Glide.with(this).resumeRequests();
    }
}
