/*
 * Builds the remittance circle screen from one HomeApi.advertiseList response: a banner carousel,
 * a row of up to six notice cards, and a two-tab pager of current and past activities. onCreate
 * calls initView, which looks up the views, configures the banner and creates its adapter, shows a
 * loading dialog and starts the request. The callback stores the response in remittanceHome only
 * on success, then always calls refreshUi. refreshUi hides or fills each section from that field
 * and rebuilds the pager adapter and the custom tab views. After layout, a posted Runnable resizes
 * the tab indicator through reflection.
 */
package com.lannolor.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnoto.lbanners.LMBanners;
import com.selnoto.lbanners.transformer.TransitionEffect;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lannolor.android.R;
import com.lannolor.android.adapter.BannerFactory;
import com.lannolor.android.api.RemittanceContent;
import com.lannolor.android.api.RemittanceHome;
import com.lannolor.android.api.ApiResult;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.net.HomeApi;
import com.lannolor.android.fragment.RemMarvellousFragment;
import com.lannolor.android.fragment.RemPastPeriodFragment;
import com.lannolor.android.util.RoundedCornersTransform;
import com.lannolor.android.util.UiUtils;
import com.lannolor.android.webview.BaseJsBridgeWebViewActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description：汇圈页面
 */
public class RemittanceActivityNew extends BaseActivity implements View.OnClickListener {
    // 标题
    private TextView titleView;
    // 轮播图
    private LMBanners banner;
    // 轮播adapter
    private BannerFactory bannerAdapter;
    // 轮播图父容器
    private LinearLayout bannerLayout;
    // 公告入口
    private LinearLayout bulletinLinLayout;
    // 公告父容器
    private LinearLayout bulletinLayout;
    // ViewPager的adapter
    private RemittanceActivityNew.RemittancePagerAdapter pagerAdapter;
    // 汇圈tab标题
    private List<String> tabTitles = new ArrayList<String>();
    // ViewPager
    private ViewPager viewPager;
    public AppBarLayout appBarLayout;
    private TabLayout tabLayout;
    // 自定义dialog
    private Dialog loadingDialog;
    // 汇圈首页对象
    private RemittanceHome remittanceHome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remittance_new);

        // The layout must be set before initView, because initView finds every widget by id in
        // this content view.
        initView();
    }

    /**
     * 公告
     * 
     * @param bulletinList 公告列表
     */
    private void showBulletins(List<RemittanceContent> bulletinList){
        // 先清空父容器
        bulletinLayout.removeAllViews();
        // 只取前6条
        int len = bulletinList.size() >6 ? 6 :bulletinList.size();
        // len caps the cards at six: 9 notices give 6 cards, 4 notices give 4. Each call first
        // removes the old cards, so calling again replaces them rather than adding more.
        for(int i = 0 ; i < len ; i++){
            // 先加载
            View v = View.inflate(this, R.layout.fragment_list_item, null);
            // These views are looked up inside the freshly inflated card, not the activity, so
            // each card's listener and click handler act on that card's own views.
            RelativeLayout imgLayout = v.findViewById(R.id.rem_img_layout);
            ImageView img = v.findViewById(R.id.rem_img);
            RelativeLayout bottomLayout = v.findViewById(R.id.rem_img_layou_bottom);
            TextView txtTitle = v.findViewById(R.id.rem_title);
            TextView txtDate = v.findViewById(R.id.rem_date);
            // 公告内容
            final RemittanceContent content = bulletinList.get(i);
            txtTitle.setText(content.getTitle());
            txtDate.setText(content.getGmtCreate());
            // 拿图片url
            String url = content.getImgPath();
            // placeholder and error use the same img_off drawable, so a failed load looks like one
            // still in progress. dontAnimate stops Glide fading between the placeholder and the
            // result, and the rounded-corner transform runs after centerCrop.
            Glide.with(this)
                    .load(url)
                    .placeholder(R.drawable.img_off)
                    .dontAnimate()
                    .error(R.drawable.img_off)
                    .centerCrop()
                   //参照ImageView样式设置圆角
                    .transform(new BitmapTransformation[]{new RoundedCornersTransform(this, 5)})
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            // On a failed load the card container gets a gray background behind
                            // the error drawable.
                            imgLayout.setBackground(getResources()
                                    .getDrawable(R.drawable.img_bg_gray));
                            // Returning false lets Glide go on and set the error drawable on the
                            // ImageView.
                            return false;
                        }
                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                            // Returning false leaves Glide to set the loaded image on the target
                            // as usual.
                            return false;

                        }
                    })
                 //载入当前ImageView
                    .into(img);
            // FIT_XY controls how the ImageView draws the drawable that Glide sets, whatever its
            // size.
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // TextUtils.equals treats null safely, so a null jumpType fails the match. A
                    // jumpType of "-1" opens contentUrl in the JS bridge web view. Any other
                    // value, null included, opens the notice detail page with the title, creation
                    // time and image path.
                    if(TextUtils.equals(content.getJumpType(), "-1")){
                        Intent intent = new Intent(RemittanceActivityNew.this, BaseJsBridgeWebViewActivity.class);
                        intent.putExtra("url", content.getContentUrl());
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent(RemittanceActivityNew.this, PatformBulletinContentActivity.class);
                        intent.putExtra("title", content.getTitle());
                        intent.putExtra("gmtCreate", content.getGmtCreate());
                        intent.putExtra("imgPath", content.getImgPath());
                        startActivity(intent);
                    }
                }
            });
            //获取屏幕宽度和高度
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // Integer division runs first. On a screen 1080 px wide: 1080 / 13 = 83, then 83 * 6 =
            // 498 px, so each card is a little under half the screen width. The height is fixed at
            // 130 dp.
            int width = metrics.widthPixels / 13 * 6;
            //设置itemView的宽和高
            LinearLayout.LayoutParams gp = new LinearLayout.LayoutParams(width, com.selnoto.lbanners.utils.ScreenUtils.dip2px(this, 130));
            v.setLayoutParams(gp);
            bulletinLayout.addView(v);
        }
    }
    /**
     * 初始化控件
     */
    private void initView() {
        // 返回按钮
        findViewById(R.id.btn_back).setOnClickListener(this);
        // 标题
        titleView = findViewById(R.id.txt_title);
        titleView.setText("汇圈");
        titleView.setTextColor(getResources().getColor(R.color.white));
        // setTextSize with one argument takes scaled pixels (sp).
        titleView.setTextSize(18);

        appBarLayout = findViewById(R.id.app_bar_layout);
        // 轮播图父容器
        bannerLayout = findViewById(R.id.rem_bannner_img_layout);
        // initBanner must run after this lookup, because it configures banner and creates the
        // bannerAdapter that refreshUi later hands to it.
        banner = findViewById(R.id.rem_bannner_img);
        // 初始化轮播
        initBanner();
        // 公告布局
        bulletinLinLayout = findViewById(R.id.patform_bulletin_lin_layout);
        // A tap on the notice entry reaches onClick, which opens the full notice list.
        bulletinLinLayout.setOnClickListener(this);
        // 公告父容器
        bulletinLayout = findViewById(R.id.patform_bulletin);
        // 下边tab布局
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);
        // 添加tab标题
        tabTitles.add("精彩活动");
        tabTitles.add("往期活动");

        // loading
        loadingDialog = UiUtils.showLoadingDialog(this);
        // The dialog stays up until the request callback runs refreshUi and then dismisses it.
        loadingDialog.show();

        // 加载网络数据
        loadData();
    }

    /**
     * 网络请求
     */
    private void loadData(){
        HomeApi api = DdApplication.getHomeApi();
        // remittanceCallback is a field initializer, so it is already set when initView calls this
        // method during onCreate.
        api.advertiseList(null, remittanceCallback);
    }

    /**
     * 网络请求结果处理
     */
    HomeApi.AdvertiseCallback remittanceCallback = new HomeApi.AdvertiseCallback() {
        @Override
        public void onResult(ApiResult result, RemittanceHome data) {
            // 请求成功
            if (result.isSuccess()){
                // On failure remittanceHome keeps its earlier value, which is null on the first
                // load. refreshUi then hides the banner and notices and shows two empty tabs.
                remittanceHome = data;

            }else {
                // 错误提示框
                UiUtils.showApiError(RemittanceActivityNew.this, result);
            }
            // 刷新界面
            refreshUi();
            // Dismissing comes after refreshUi, so the dialog covers the screen while the views
            // and fragments are rebuilt.
            loadingDialog.dismiss();
        }
    };

    private void refreshUi(){
        // 处理banner
        if(remittanceHome == null || remittanceHome.getBannerlist() == null || remittanceHome.getBannerlist().size() == 0){
            bannerLayout.setVisibility(View.GONE);
        }else {
            bannerLayout.setVisibility(View.VISIBLE);
            // bannerAdapter comes from initBanner and turns each banner list entry into a page.
            banner.setAdapter(bannerAdapter, remittanceHome.getBannerlist());
        }

        // 公告处理
        if(remittanceHome == null || remittanceHome.getNotelist() == null || remittanceHome.getNotelist().size() == 0){
            bulletinLinLayout.setVisibility(View.GONE);
            bulletinLayout.setVisibility(View.GONE);
        }else {
            bulletinLinLayout.setVisibility(View.VISIBLE);
            bulletinLayout.setVisibility(View.VISIBLE);
            showBulletins(remittanceHome.getNotelist());
        }

        // tab处理
        List<RemittanceContent> currentList = null;
        // A missing list is replaced with an empty one, so each tab fragment gets a non-null list
        // and shows an empty page.
        if(remittanceHome == null || remittanceHome.getActivitylastlist() == null || remittanceHome.getActivitylastlist().size() == 0){
            currentList = new ArrayList<RemittanceContent>();
        }else {
            currentList = remittanceHome.getActivitylastlist();
        }
        List<RemittanceContent> pastList = null;
        if(remittanceHome == null || remittanceHome.getActivityoverlist() == null || remittanceHome.getActivityoverlist().size() == 0){
            pastList = new ArrayList<RemittanceContent>();
        }else {
            pastList = remittanceHome.getActivityoverlist();
        }
        // ViewPager的adapter
        pagerAdapter = new RemittancePagerAdapter(getSupportFragmentManager());
        // 清空adapter中的item
        pagerAdapter.clearItems();
        // 添加fragment
        /**
         * 精彩活动的fragment
         */
        RemMarvellousFragment fragment1 = RemMarvellousFragment.newInstance(currentList);
        // The order of addFragment calls fixes the tab positions: 0 holds current activities and 1
        // holds past ones.
        pagerAdapter.addFragment(fragment1, "精彩活动");
        /**
         * 往期的fragment
         */
        RemPastPeriodFragment fragment2 = RemPastPeriodFragment.newInstance(pastList);
        pagerAdapter.addFragment(fragment2, "往期活动");
        // 把adapter的值赋給viewpager
        viewPager.setAdapter(pagerAdapter);
        // 设置Page滑动监听（viewpager的滑动位置发生改变的时候，让tablayou的标题随之改变）
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // 将tabLayout与viewpager进行绑定
        tabLayout.setupWithViewPager(viewPager);

        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);//获得每一个tab
            // Each tab gets its own inflated tablayout_tab_item view, and its text comes from
            // tabTitles at the same index, at 16 sp.
            tab.setCustomView(R.layout.tablayout_tab_item);//给每一个tab设置view
            TextView txt = tab.getCustomView().findViewById(R.id.item_txt);
            txt.setText(tabTitles.get(i));
            txt.setTextSize(16);
            if (i==0){
                // Marking the first custom view selected makes its selected-state styling show
                // before any tab change happens.
                tab.getCustomView().setSelected(true);//第一个tab被选中
            }
        }
        // 设置tab指示器间距
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                setTabIndicatorSpacing(tabLayout, 50, 50);
            }
        });
    }
    /**
     * 初始化轮播
     */
    public void initBanner() {
        // The banner fills the width and is 200 dp tall. These layout params replace whatever the
        // XML set.
        banner.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                com.selnoto.lbanners.utils.ScreenUtils.dip2px(RemittanceActivityNew.this,200)));
        banner.isGuide(false);
        //设置全局自动轮播true 或者false
        banner.setAutoPlay(true);
        //设置轮播方向
        banner.setVertical(false);
        //设置滚动时间
        banner.setScrollDurtion(2000);
        //设置是否可以循环轮播
        banner.setCanLoop(true);
        //设置指示器选中样式
        banner.setSelectIndicatorRes(R.mipmap.guide_indicator_select);
        //设置指示器非选中样式
        banner.setUnSelectUnIndicatorRes(R.mipmap.guide_indicator_unselect);
        //指示器距离底部高度
        banner.setIndicatorBottomPadding(10);
        //设置指示器宽度
        banner.setIndicatorWidth(5);
        //设置水平方向轮播效果
        banner.setHoriZontalTransitionEffect(TransitionEffect.Default);
        //轮播一次的时间
        banner.setDurtion(3000);
        banner.showIndicatorLayout();
        //设置指示器的位置，居左，居右，居中
        banner.setIndicatorPosition(LMBanners.IndicaTorPosition.BOTTOM_MID);
        // The adapter is only created here. refreshUi passes it to the banner together with the
        // list when banner data arrives.
        bannerAdapter = new BannerFactory(this);
    }

    /**
     * tab底下的指示器下划线长短
     * @param tabLayout 要调整的TabLayout
     * @param leftDip 左边距（dp）
     * @param rightDip 右边距（dp）
     */
    public void setTabIndicatorSpacing(TabLayout tabLayout, int leftDip, int rightDip) {
        // Reads the TabLayout's private tab strip, converts both dp margins to pixels, and gives
        // every tab view equal weight with those margins. Because the indicator is drawn under
        // each tab view's bounds, wider margins shorten the underline.
        Class<?> tabLayoutClass = tabLayout.getClass();
        Field tabStrip = null;//通过java反射，拿到tabLayout的属性tabStrip
        try {
            // Reads the private tab strip field of TabLayout (slidingTabIndicator in support 28) by
            // reflection; if the field is not found tabStrip stays null and the next line throws.
            tabStrip = tabLayoutClass.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout llTabIndicator = null;
        try {
            llTabIndicator = (LinearLayout) tabStrip.get(tabLayout);//通过java反射，拿到mTabStrip的值
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // The float result is truncated to int. System display metrics are used rather than the
        // activity's: 50 dp at density 3.0 gives 150 px on each side.
        int left = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics()));
        int right = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics()));
        //通过java反射拿到TabLayout的所有tab，并逐个设置
        for (int i = 0; i < llTabIndicator.getChildCount(); i++) {
            View child = llTabIndicator.getChildAt(i);
            // Padding is cleared so only the margins decide how far the tab view is inset.
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 splits the strip's width equally among the tabs, after
            // subtracting the margins.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    /**
     * @Description：ViewPager的adapter
     */
    public class RemittancePagerAdapter extends FragmentStatePagerAdapter {
        // fragment集合
        private final List<Fragment> fragments = new ArrayList<>();
        // title标题
        private final List<String> titles = new ArrayList<>();

        public RemittancePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * 获取当前fragment
         */
        @Override
        public Fragment getItem(int position) {
            // The stored instance is returned each time. FragmentStatePagerAdapter may ask again
            // for a position after destroying its fragment, and then gets the same object.
            return fragments.get(position);
        }

        /**
         * 给list添加fragment
         */
        public void addFragment(Fragment fragment, String title) {
            // fragments and titles are parallel lists. The same index gives a page and its title,
            // so they must always be added together.
            fragments.add(fragment);
            titles.add(title);
        }

        /**
         * 获取长度
         */
        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        /**
         * Both lists are cleared together to keep them the same length.
         */
        public void clearItems() {
            fragments.clear();
            titles.clear();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the back button and the notice entry register this activity as their listener.
        switch (view.getId()) {
            // 返回按钮
            case R.id.btn_back:
                onBackPressed();
                break;
            // 公告入口
            case R.id.patform_bulletin_lin_layout:
                startActivity(new Intent(this, PatformBulletinActivity.class));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null || loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Glide frees its memory cache while the page is not visible.
        Glide.get(this).clearMemory();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
