/*
 * Home screen that shows a server-built index: four shortcut buttons, an advert banner carousel, a
 * featured product with a financial button, and a list of further products with per-item
 * countdowns. Data comes from the intent's index extra at creation, and from requestIndex on every
 * resume and pull-to-refresh. indexCallback stores each successful result and showIndex binds it.
 * The first product fills the featured card. The rest are copied into displayProducts, with a
 * parallel countdowns list that a Timer ticks once a second on the UI thread. The financial button
 * routes by login state and the index's member step.
 */
package com.lannolor.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selnoto.lbanners.LMBanners;
import com.selnoto.lbanners.transformer.TransitionEffect;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lannolor.android.R;
import com.lannolor.android.adapter.AdvertBannerFactory;
import com.lannolor.android.adapter.ProductAdapter;
import com.lannolor.android.api.Advert;
import com.lannolor.android.api.ApiResult;
import com.lannolor.android.api.ButtonList;
import com.lannolor.android.api.Index;
import com.lannolor.android.api.Product;
import com.lannolor.android.api.Tag;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.dialog.CustomRoundDialog;
import com.lannolor.android.net.AppPreferences;
import com.lannolor.android.net.ApiService.IndexCallback;
import com.lannolor.android.util.AmountFormatter;
import com.lannolor.android.util.ViewUtils;
import com.lannolor.android.util.ImageDisplayUtils;
import com.lannolor.android.util.UiUtils;
import com.lannolor.android.webview.BaseJsBridgeWebViewActivity;
import com.lannolor.android.widget.HomeListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class HomeActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Last loaded index. It is null until the intent extra or a successful request supplies one;
     * the financial button reads memberStep from it.
     */
    private Index index;
    private Dialog loadingDialog;

    private PullToRefreshScrollView scrollView;

    private List<Advert> adverts;
    private List<ButtonList> buttonList;
    /**
     * Product list taken from the index. Entry 0 is the featured product, and the entries from 1
     * on are mirrored into displayProducts.
     */
    private List<Product> products;
    private List<Product> displayProducts;
    /**
     * Remaining milliseconds for each displayProducts entry, at the same position: countdowns[i]
     * belongs to products[i + 1].
     */
    private List<Long> countdowns = new ArrayList<Long>();
    private Timer countdownTimer = null;
    private TimerTask countdownTimerTask = null;
    /**
     * Set by tickCountdown while some entry still exceeds one second. It starts true, so the first
     * tick after creation decrements even if every entry is already at or below that.
     */
    private boolean tickPending = true;

    private LinearLayout companyIntroLayout;
    private View newGuidanceLayout;
    private View inviteLayout;
    private View safetyLayout;

    private LMBanners banners;
    private AdvertBannerFactory bannerAdapter;

    private TextView productNameText;
    private TextView productTypeText;
    private TextView interestRateText;
    private TextView fundsAmountText;
    private TextView loanPeriodText;
    private TextView name1Text;
    private TextView name2Text;
    private TextView name3Text;
    private TextView name4Text;
    private TextView addInterestText;

    private ImageView pic1View;
    private ImageView pic2View;
    private ImageView pic3View;
    private ImageView pic4View;
    private ImageView newIcon;

    private LinearLayout productLayout;
    private LinearLayout selectProductLayout;
    private HomeListView productListView;
    private TextView financialButton;
    private ProductAdapter productAdapter;

    private int currentPage;
    private String showStatus;
    /**
     * Start delay of the featured product, counted down by countdownRunnable.
     */
    private long remainingMillis;

    private AppPreferences lockStore;

    private PullToRefreshBase.OnRefreshListener<ScrollView> refreshListener = new PullToRefreshBase.OnRefreshListener<ScrollView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
            requestIndex();
        }
    };

    private IndexCallback indexCallback = new IndexCallback() {
        @Override
        public void onResult(ApiResult result, Index index) {
            // Ends the pull animation and hides the loading dialog on both outcomes, matching the
            // show in requestIndex. On failure the previously bound data stays on screen.
            scrollView.onRefreshComplete();
            loadingDialog.dismiss();
            if (result.isSuccess()) {
                HomeActivity.this.index = index;
                showIndex();
            } else {
                UiUtils.showApiError(HomeActivity.this, result);
            }
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
            // position is used as an index into displayProducts, which excludes the featured
            // product, so list row 0 opens products[1].
            Intent intent = new Intent(HomeActivity.this, FinancialDetailActivity.class);
            intent.putExtra("id", displayProducts.get(position).getProductId());
            startActivity(intent);
        }
    };

    private View.OnClickListener selectProductClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the featured product, products[0]; an empty list only shows a toast.
            if (products.isEmpty()) {
                UiUtils.showToast(HomeActivity.this, "理财产品不存在！");
            } else {
                MobclickAgent.onEvent(HomeActivity.this, "rp101_5");
                Product product = products.get(0);
                Intent intent = new Intent(HomeActivity.this, FinancialDetailActivity.class);
                intent.putExtra("id", product.getProductId());
                startActivity(intent);
            }
        }
    };

    private View.OnClickListener financialClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (products.isEmpty()) {
                UiUtils.showToast(HomeActivity.this, "理财产品不存在！");
            } else {
                // Guests go to LoginActivityNew carrying srcType 2 and the product id. Logged-in
                // members are routed by the member step of the last loaded index: 0 opens
                // FinancialConfirmActivityNew directly, and any other value shows a two-button
                // dialog first.
                final long productId = products.get(0).getProductId();
                if (!DdApplication.getAppPreferences().isLogined()) {
                    MobclickAgent.onEvent(HomeActivity.this, "rp101_6");
                    Intent intent = new Intent(HomeActivity.this, LoginActivityNew.class);
                    intent.putExtra("srcType", 2);
                    intent.putExtra("srcId", productId);
                    startActivity(intent);
                } else {
                    final int memberStep = index.getMemberStep();
                    if (memberStep == 0) {
                        Intent intent = new Intent(HomeActivity.this, FinancialConfirmActivityNew.class);
                        intent.putExtra("srcId", productId);
                        startActivity(intent);
                    } else {
                        final CustomRoundDialog roundDialog = new CustomRoundDialog(HomeActivity.this, 2);
                        // Step 4 uses the set_pay_password message; every other non-zero step uses
                        // the fastpay_no_bind message.
                        if (4 == memberStep) {
                            roundDialog.setMessage(getString(R.string.set_pay_password));
                        } else {
                            roundDialog.setMessage(getString(R.string.fastpay_no_bind));
                        }

                        //确定
                        roundDialog.setPositiveButton(R.string.confirm, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Confirm opens VerifyNameActivityNew for step 1 and
                                // WithdrawPasswordSetActivityNew for step 4, both with srcType 2
                                // and the product id. Any other step only closes the dialog.
                                switch (memberStep) {
                                    //认证或绑卡
                                    case 1: {
                                        Intent intent = new Intent(HomeActivity.this, VerifyNameActivityNew.class);
                                        intent.putExtra("srcType", 2);
                                        intent.putExtra("srcId", productId);
                                        startActivity(intent);
                                        break;
                                    }
                                    //设置取现密码
                                    case 4: {
                                        Intent intent = new Intent(HomeActivity.this, WithdrawPasswordSetActivityNew.class);
                                        intent.putExtra("srcType", 2);
                                        intent.putExtra("srcId", productId);
                                        startActivity(intent);
                                        break;
                                    }
                                    default:
                                        break;
                                }
                                roundDialog.cancel();
                            }
                        });

                        //取消
                        roundDialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                roundDialog.cancel();
                            }
                        });
                        roundDialog.show();
                    }
                }
            }
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener =
            new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }

                @Override
                public void onPageSelected(int arg0) {
                    // Records the page index the pager reports through onPageSelected().
                    currentPage = arg0;
                }
            };

    /**
     * Enabled buttons get white text on the red background and disabled ones the disabled colours.
     * setClickable(false) keeps taps from reaching financialClickListener.
     */
    private void updateFinancialButton(String text, boolean clickable, String showStatus) {
        if (clickable) {
            financialButton.setTextColor(getResources().getColor(R.color.white));
            financialButton.setBackgroundResource(R.drawable.btn_red_solid_radius_bg);
        } else {
            financialButton.setTextColor(getResources().getColor(R.color.btn_text_disabled));
            financialButton.setBackgroundResource(R.drawable.button_radius_disabled);
        }
        financialButton.setText(text);
        financialButton.setClickable(clickable);
    }

    private void bindButton(ImageView imageView, TextView textView, ButtonList buttonList) {
        ImageDisplayUtils.displayImage(imageView, buttonList.getPic());
        textView.setText(buttonList.getTitle());
    }

    /**
     * Needs at least four entries, since get(3) throws IndexOutOfBoundsException on a shorter
     * list. The slot order here is the order onClick uses for each entry's link.
     */
    private void bindButtons(List<ButtonList> buttonLists) {
        bindButton(pic1View, name1Text, buttonLists.get(0));
        bindButton(pic2View, name2Text, buttonLists.get(1));
        bindButton(pic3View, name3Text, buttonLists.get(2));
        bindButton(pic4View, name4Text, buttonLists.get(3));
    }

    private void requestIndex() {
        // 图片规格限制在 2 到 4 之间
        int densityLevel = ViewUtils.getScreenSize(this);
        if (densityLevel <= 2) {
            densityLevel = 2;
        }
        int imgType = densityLevel < 4 ? densityLevel
                : 4;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("iv", DdApplication.getIv());
        params.put("imgType", imgType);
        // The dialog is dismissed in indexCallback, whatever the result.
        loadingDialog.show();
        DdApplication.getApiService().getIndex(params, indexCallback);
    }

    private void showIndex() {
        // The button, advert and product fields are replaced by the index's own lists, not
        // refilled.
        buttonList = index.getButtonList();
        bindButtons(buttonList);

        adverts = index.getAdvertList();
        banners.setAdapter(bannerAdapter, adverts);

        products = index.getProductList();
        // With no products, the card texts are blanked and the new icon is hidden. The name, the
        // financial button and the product list keep their previous state.
        if (products.isEmpty()) {
            newIcon.setVisibility(View.GONE);
            loanPeriodText.setText("");
            fundsAmountText.setText("");
            interestRateText.setText("");
            addInterestText.setText("");
        } else {
            Product product = products.get(0);
            productNameText.setText(product.getName().trim());
            loanPeriodText.setText(product.getLoanPeriodDesc());
            fundsAmountText.setText(getString(R.string.money_number, AmountFormatter.format(product.getHasFundsAmount())));
            interestRateText.setText(product.getActualInterestRate());

            // The subsidy rate is shown only when it parses above zero, e.g. "1.5" displays
            // "+1.5%"; an empty or zero value hides it.
            if (!TextUtils.isEmpty(product.getSubsidyInterestRate())) {
                if (Double.parseDouble(product.getSubsidyInterestRate()) > 0) {
                    addInterestText.setText("+" + product.getSubsidyInterestRate() + "%");
                    addInterestText.setVisibility(View.VISIBLE);
                } else {
                    addInterestText.setVisibility(View.GONE);
                }
            } else {
                addInterestText.setVisibility(View.GONE);
            }

            showStatus = product.getShowStatus();
            List<Tag> tagList = product.getTagList();
            // The new icon needs a tag list whose first tag has type 1, plus a status other than
            // "3" or "4". Every other case hides it.
            if (tagList.size() > 0) {
                if (showStatus.equals("3") | showStatus.equals("4")) {
                    newIcon.setVisibility(View.GONE);
                } else {
                    if (tagList.get(0).getTagType() == 1) {
                        newIcon.setVisibility(View.VISIBLE);
                        ImageDisplayUtils.displayImageNoDiskCache(newIcon, tagList.get(0).getTagImg());
                    } else {
                        newIcon.setVisibility(View.GONE);
                    }
                }
            } else {
                newIcon.setVisibility(View.GONE);
            }

            // Start delay kept for countdownRunnable. Statuses "1" to "4" pick the button text and
            // clickability, and only "2" enables it. Any other value leaves the button as last
            // set.
            remainingMillis = product.getBeginDuration();
            if (TextUtils.equals(showStatus, "1")) {
                updateFinancialButton(getString(R.string.financial_not_start), false, showStatus);
            } else if (TextUtils.equals(showStatus, "2")) {
                updateFinancialButton(getString(R.string.financial_now), true, showStatus);
            } else if (TextUtils.equals(showStatus, "3")) {
                updateFinancialButton(getString(R.string.loan_complete), false, showStatus);
            } else if (TextUtils.equals(showStatus, "4")) {
                updateFinancialButton(getString(R.string.financial_finished), false, showStatus);
            }

            updateProductList();
        }
    }

    /**
     * 更新理财产品列表
     */
    private void updateProductList() {
        // A single product leaves nothing beyond the featured card, so the list area is hidden and
        // the countdown state is left as it was.
        if (1 == products.size()) {
            productLayout.setVisibility(View.GONE);
        } else {
            productLayout.setVisibility(View.VISIBLE);
            productTypeText.setVisibility(View.VISIBLE);

            countdowns.clear();
            // Builds countdowns from entry 1 on so it lines up with displayProducts. Delays under
            // one second are stored as 0, e.g. 800 becomes 0 while 4200 stays 4200.
            for (int i = 1; i < products.size(); i++) {
                long remaining = products.get(i).getBeginDuration();
                if (remaining < 1000) {
                    remaining = 0;
                }
                countdowns.add(remaining);
            }
            // displayProducts is refilled in place rather than replaced, because the adapter was
            // built from this list in onCreate.
            displayProducts.clear();
            for (int i = 1; i < products.size(); i++) {
                displayProducts.add(products.get(i));
            }
            //启动更新时间
            stopCountdown();
        }
    }

    /**
     * Cancels any running Timer and TimerTask and clears both fields, then starts afresh through
     * startCountdown. Clearing is needed because java.util.Timer refuses to schedule on a
     * cancelled timer or to reuse a cancelled task, so startCountdown must see null to create new
     * ones.
     */
    public void stopCountdown() {
        //销毁
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if (countdownTimerTask != null) {
            countdownTimerTask.cancel();
            countdownTimerTask = null;
        }
        //启动
        startCountdown();
    }

    /**
     * Creates the timer and task only when absent, then schedules with no delay and a 1000 ms
     * period, so the first tick runs at once. Scheduling a task that is still scheduled throws
     * IllegalStateException; updateProductList reaches this method only through stopCountdown.
     */
    public void startCountdown() {
        if (countdownTimer == null) {
            countdownTimer = new Timer();
        }
        if (countdownTimerTask == null) {
            countdownTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // The TimerTask runs on the timer's own thread, so the tick is posted to the
                    // UI thread, where the adapter and views may be touched.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            tickCountdown();
                        }
                    });
                }
            };
        }
        countdownTimer.schedule(countdownTimerTask, 0, 1000);
    }

    /**
     * Each tick subtracts 1000 from every entry while some entry is above 1000, then pushes the
     * new values to the adapter. For a single entry of 2500, the first tick gives 1500 and the
     * second 500. The third finds nothing above 1000, so it cancels the timer and task and pushes
     * the list once more unchanged.
     */
    public void tickCountdown() {
        for (int i = 0; i < countdowns.size(); i++) {
            if (countdowns.get(i) > 1000) {
                tickPending = true;
            }
        }
        if (tickPending) {
            for (int i = 0; i < countdowns.size(); i++) {
                countdowns.set(i, countdowns.get(i) - 1000);
            }
            productAdapter.setData(displayProducts, countdowns);
            tickPending = false;
        } else {
            //销毁
            if (countdownTimer != null) {
                countdownTimer.cancel();
                countdownTimer = null;
            }
            if (countdownTimerTask != null) {
                countdownTimerTask.cancel();
                countdownTimerTask = null;
            }
            productAdapter.setData(displayProducts, countdowns);
        }
    }

    /**
     * Fixes the carousel at 200 dp tall, auto-playing and looping horizontally with bottom-centre
     * indicators. The adapter factory is made here and paired with the adverts in showIndex.
     */
    public void initBanners() {
        //init Banners
        banners = (LMBanners) findViewById(R.id.banners);
        banners.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, com.selnoto.lbanners.utils.ScreenUtils.dip2px(this, 200.0F)));
        banners.isGuide(false);
        banners.setAutoPlay(true);
        banners.setVertical(false);
        banners.setScrollDurtion(2000);
        banners.setCanLoop(true);
        banners.setSelectIndicatorRes(R.mipmap.guide_indicator_select);
        banners.setUnSelectUnIndicatorRes(R.mipmap.guide_indicator_unselect);
        banners.setIndicatorBottomPadding(10);
        banners.setIndicatorWidth(5);
        banners.setHoriZontalTransitionEffect(TransitionEffect.Default);
        banners.setDurtion(5000);
        banners.setIndicatorPosition(LMBanners.IndicaTorPosition.BOTTOM_MID);
        bannerAdapter = new AdvertBannerFactory(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // 获取index实例
        index = (Index) getIntent().getSerializableExtra("index");

        lockStore = DdApplication.getAppPreferences();

        companyIntroLayout = (LinearLayout) findViewById(R.id.ll_company_introduce);
        newGuidanceLayout = findViewById(R.id.ll_new_guidance);
        inviteLayout = findViewById(R.id.ll_invite);
        safetyLayout = findViewById(R.id.ll_safety_guarantee);

        companyIntroLayout.setOnClickListener(this);
        newGuidanceLayout.setOnClickListener(this);
        inviteLayout.setOnClickListener(this);
        safetyLayout.setOnClickListener(this);

        scrollView = (PullToRefreshScrollView) findViewById(R.id.scroll_view);
        scrollView.setOnRefreshListener(refreshListener);

        // The lists are created here so the listeners and onClick find empty lists before any
        // index is loaded.
        products = new ArrayList<Product>();
        displayProducts = new ArrayList<Product>();

        adverts = new ArrayList<Advert>();
        buttonList = new ArrayList<ButtonList>();
        // 初始化轮播图
        initBanners();

        productNameText = (TextView) findViewById(R.id.txt_name);
        productTypeText = (TextView) findViewById(R.id.txt_product_home);
        interestRateText = (TextView) findViewById(R.id.txt_interest_rate);
        addInterestText = (TextView) findViewById(R.id.txt_add_interest);
        fundsAmountText = (TextView) findViewById(R.id.txt_funds_amount);
        loanPeriodText = (TextView) findViewById(R.id.txt_loan_period);
        productLayout = (LinearLayout) findViewById(R.id.layout_product);

        name1Text = (TextView) findViewById(R.id.tv_name_1);
        name2Text = (TextView) findViewById(R.id.tv_name_2);
        name3Text = (TextView) findViewById(R.id.tv_name_3);
        name4Text = (TextView) findViewById(R.id.tv_name_4);

        pic1View = (ImageView) findViewById(R.id.iv_pic_1);
        pic2View = (ImageView) findViewById(R.id.iv_pic_2);
        pic3View = (ImageView) findViewById(R.id.iv_pic_3);
        pic4View = (ImageView) findViewById(R.id.iv_pic_4);

        productListView = (HomeListView) findViewById(R.id.product_list);
        productListView.setOnItemClickListener(itemClickListener);
        productListView.setFocusable(false);

        selectProductLayout = (LinearLayout) findViewById(R.id.layout_select_product);
        selectProductLayout.setOnClickListener(selectProductClickListener);

        financialButton = (TextView) findViewById(R.id.txt_financial);
        financialButton.setOnClickListener(financialClickListener);
        newIcon = (ImageView) findViewById(R.id.icon_new);

        //adapter
        productAdapter = new ProductAdapter(this, displayProducts);
        productListView.setAdapter(productAdapter);

        // Created here so requestIndex, first called from onResume after onCreate, can show it.
        loadingDialog = UiUtils.showLoadingDialog(this);
        Log.d("HomeActivity", "onCreate: " + SystemClock.currentThreadTimeMillis());
        // An index passed in the intent is shown immediately; onResume still requests a fresh one.
        if (index != null) {
            showIndex();
        }
    }

    /**
     * Handler created with the activity; it drives countdownRunnable.
     */
    Handler handler = new Handler();

    /**
     * Each run subtracts 1000 from remainingMillis, shows the countdown text on a disabled button,
     * and reposts itself one second later while at least 1000 remains. Removing pending callbacks
     * first keeps only one copy queued. From 2500, one run gives 1500 and reposts, and the next
     * gives 500 and stops.
     */
    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                remainingMillis -= 1000;
                //通知页面销售状态变化
                updateFinancialButton(getString(R.string.home_count_down),
                        false, showStatus);
                handler.removeCallbacks(countdownRunnable);
                if (remainingMillis >= 1000) {
                    handler.postDelayed(this, 1000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the tick timer and the runnable so neither touches views after destruction. It
        // also dismisses the loading dialog, which may still be showing from an unfinished
        // request.
        if (null != countdownTimer) {
            countdownTimer.cancel();
        }

        if (null != countdownTimerTask) {
            countdownTimerTask.cancel();
        }
        handler.removeCallbacks(countdownRunnable);
        loadingDialog.dismiss();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen reloads the index, so the card, the list and the countdowns
        // restart from server values.
        requestIndex();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onClick(View v) {
        // Each shortcut opens, in BaseJsBridgeWebViewActivity, the link of the button entry in the
        // slot bindButtons filled. A missing entry or an empty link makes the tap do nothing.
        switch (v.getId()) {
            //公司介绍
            case R.id.ll_company_introduce:
                if (buttonList.size() >= 1 && !TextUtils.isEmpty(buttonList.get(0).getLinkUrl())) {
                    MobclickAgent.onEvent(HomeActivity.this, "rp101_1");
                    Intent intent = new Intent(this, BaseJsBridgeWebViewActivity.class);
                    intent.putExtra("url", buttonList.get(0).getLinkUrl());
                    startActivity(intent);
                }
                break;
            //新手引导
            case R.id.ll_new_guidance:
                if (buttonList.size() > 1 && !TextUtils.isEmpty(buttonList.get(1).getLinkUrl())) {
                    MobclickAgent.onEvent(HomeActivity.this, "rp101_2");
                    Intent intent = new Intent(this, BaseJsBridgeWebViewActivity.class);
                    intent.putExtra("url", buttonList.get(1).getLinkUrl());
                    startActivity(intent);
                }
                break;
            //邀请
            case R.id.ll_invite:
                if (buttonList.size() > 2 && !TextUtils.isEmpty(buttonList.get(2).getLinkUrl())) {
                    MobclickAgent.onEvent(HomeActivity.this, "rp101_3");
                    Intent intent = new Intent(this, BaseJsBridgeWebViewActivity.class);
                    intent.putExtra("url", buttonList.get(2).getLinkUrl());
                    startActivity(intent);
                }
                break;
            //安全保证
            case R.id.ll_safety_guarantee:
                if (buttonList.size() > 3 && !TextUtils.isEmpty(buttonList.get(3).getLinkUrl())) {
                    MobclickAgent.onEvent(HomeActivity.this, "rp101_4");
                    Intent intent = new Intent(this, BaseJsBridgeWebViewActivity.class);
                    intent.putExtra("url", buttonList.get(3).getLinkUrl());
                    startActivity(intent);
                }
                break;
        }
    }
}
