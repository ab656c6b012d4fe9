/*
 * Drives a home screen that loads one index payload from the API and spreads it over a notice
 * marquee, four shortcut tiles, an advert banner, an activity image, a featured product card and a
 * list of further products. Data arrives either as a serializable "index" extra in onCreate or
 * through requestIndex, whose callback stores the result in the index and memberStep fields and
 * calls bindIndex. Pull-to-refresh and every onResume call requestIndex again. bindIndex fills the
 * featured card from the first product and hands the rest to bindProductList, which copies them
 * into products and their start delays into beginDurations. A Timer counts those two parallel
 * lists down each second, and the click handlers read the same fields, so they act on whatever the
 * last bind stored.
 */
package com.lannolor.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selnoto.lbanners.LMBanners;
import com.selnoto.lbanners.transformer.TransitionEffect;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lannolor.android.R;
import com.lannolor.android.adapter.AdvertBannerFactory;
import com.lannolor.android.adapter.HotRecommendAdapter;
import com.lannolor.android.api.Advert;
import com.lannolor.android.api.ApiResult;
import com.lannolor.android.api.ButtonList;
import com.lannolor.android.api.Index;
import com.lannolor.android.api.Product;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.dialog.CustomRoundDialog;
import com.lannolor.android.net.AppPreferences;
import com.lannolor.android.net.ApiService;
import com.lannolor.android.util.ViewUtils;
import com.lannolor.android.util.ImageDisplayUtils;
import com.lannolor.android.util.PhoneValidator;
import com.lannolor.android.util.UiUtils;
import com.lannolor.android.webview.BaseJsBridgeWebViewActivity;
import com.lannolor.android.widget.HomeListView;
import com.lannolor.android.widget.MarqueeTextView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class HomeActivityNew extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private PullToRefreshScrollView scrollView;
    private HomeListView productListView;
    private HotRecommendAdapter productAdapter;

    /**
     * Every product from the last index response; element 0 drives the featured card and the
     * others are mirrored in products.
     */
    private List<Product> productList;
    /**
     * Products after the first, in the same order as beginDurations; this list object is handed to
     * the adapter in onCreate and is later refilled in place rather than replaced.
     */
    private List<Product> products;
    private AppPreferences sessionManager;
    private Dialog loadingDialog;
    /**
     * Last index payload, from the launching intent or the latest successful request; bindIndex
     * reads it without a null check, so it must be set before that call.
     */
    private Index index;
    private List<Advert> advertList;
    private List<ButtonList> buttonList;

    private LMBanners banners;
    private AdvertBannerFactory advertAdapter;
    private MarqueeTextView noticeText;
    private LinearLayout noticeLayout;
    private ImageView activityImage;
    private LinearLayout llCompanyIntroduce;
    private View llNewGuidance;
    private View llInvite;
    private View llSafetyGuarantee;

    private RelativeLayout selectProductLayout;
    private TextView productNameText;
    private TextView interestRateText;
    private TextView fundsAmountText;
    private TextView loanPeriodText;
    private TextView addInterestText;
    private LinearLayout productLayout;
    private TextView nameText1;
    private TextView nameText2;
    private TextView nameText3;
    private TextView nameText4;
    private ImageView picImg1;
    private ImageView picImg2;
    private ImageView picImg3;
    private ImageView picImg4;
    private TextView financialButton;
    /**
     * Milliseconds until the featured product opens, taken from its begin duration and counted
     * down by runnable in 1000 ms steps.
     */
    private long remainingTime;

    // 新手理财
    private LinearLayout noviceLayout;
    private TextView noviceMoneyText;
    private TextView noviceMoneyPercent;
    private TextView registerNowText;
    private RelativeLayout hotRecommendLayout;
    /**
     * Status code of the featured product as a string; "1" to "4" select the financial button's
     * label and clickability in bindIndex.
     */
    private String showStatus;
    private ImageView noviceImg1;
    private ImageView noviceImg2;
    private ImageView noviceImg3;
    private View lineOne;
    private View lineTwo;

    /**
     * Member step from the index response; -1 stands until a response arrives and, like 1, keeps
     * the novice section visible.
     */
    private int memberStep = -1;

    /**
     * Switches the novice section between its logged-in look (first two step icons and the first
     * connector coloured, label 实名认证) and its logged-out look (all three icons gray, label 立即注册),
     * then shows the section only for step 1 or -1. The parameter shadows the field of the same
     * name; bindIndex passes the field.
     */
    private void updateRegisterState(int memberStep) {
        if (DdApplication.getAppPreferences().isLogined()) {
            noviceImg1.setBackgroundResource(R.mipmap.logo_png_red);
            noviceImg2.setBackgroundResource(R.mipmap.logo_png_red);
            lineOne.setBackgroundColor(getResources().getColor(R.color.change_text_color));
            registerNowText.setText("实名认证");
        } else {
            registerNowText.setText("立即注册");
            noviceImg1.setBackgroundResource(R.mipmap.logo_png_gray);
            noviceImg2.setBackgroundResource(R.mipmap.logo_png_gray);
            noviceImg3.setBackgroundResource(R.mipmap.logo_png_gray);
            lineOne.setBackgroundColor(getResources().getColor(R.color.tab_product_color));
        }
        if (1 == memberStep || -1 == memberStep) {
            noviceLayout.setVisibility(View.VISIBLE);
        } else {
            noviceLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Styles the financial button as enabled (white text on the red background) or disabled, then
     * sets its label and clickability together so look and behaviour match.
     */
    private void setFinancialButton(String buttonTitle, boolean clickable, String showStatus) {
        if (clickable) {
            financialButton.setTextColor(getResources().getColor(R.color.white));
            financialButton.setBackgroundResource(R.drawable.btn_red_solid_radius_bg);
        } else {
            financialButton.setTextColor(getResources().getColor(R.color.btn_text_disabled));
            financialButton.setBackgroundResource(R.drawable.button_radius_disabled);
        }
        financialButton.setText(buttonTitle);
        financialButton.setClickable(clickable);
    }

    /**
     * Fills the four shortcut tiles from positions 0 to 3 of the list, so it expects at least four
     * entries; images are loaded through displayImageNoCache.
     */
    private void bindBannerButtons(List<ButtonList> buttonList) {
        ImageDisplayUtils.displayImageNoCache(picImg1, buttonList.get(0).getPic());
        nameText1.setText(buttonList.get(0).getTitle());
        ImageDisplayUtils.displayImageNoCache(picImg2, buttonList.get(1).getPic());
        nameText2.setText(buttonList.get(1).getTitle());
        ImageDisplayUtils.displayImageNoCache(picImg3, buttonList.get(2).getPic());
        nameText3.setText(buttonList.get(2).getTitle());
        ImageDisplayUtils.displayImageNoCache(picImg4, buttonList.get(3).getPic());
        nameText4.setText(buttonList.get(3).getTitle());
    }

    /**
     * Routes the novice section's button by login state: a logged-in user gets a dialog whose
     * positive button opens name verification with srcType 5, otherwise the register screen starts
     * for result with request code 1 and srcType 6.
     */
    private void showRegisterOrVerify() {
        if (DdApplication.getAppPreferences().isLogined()) {
            final CustomRoundDialog dialog = new CustomRoundDialog(HomeActivityNew.this, 3);
            dialog.setPositiveButton(R.string.set_up_now, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(HomeActivityNew.this, VerifyNameActivityNew.class);
                    intent.putExtra("srcType", 5);
                    startActivity(intent);
                    dialog.cancel();
                }
            });
            // Both dialog buttons cancel the dialog; only the positive one opens another screen
            // first.
            dialog.setNegativeButton(R.string.next_time, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
            dialog.show();
        } else {
            Intent intent = new Intent(this, RegisterActivity.class);
            intent.putExtra("srcType", 6);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Pull-to-refresh just repeats the index request; the spinner is stopped in indexCallback
     * whatever the outcome.
     */
    private PullToRefreshBase.OnRefreshListener<ScrollView> refreshListener
            = new PullToRefreshBase.OnRefreshListener<ScrollView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
            requestIndex();
        }
    };

    /**
     * Asks the API for the index with an image size class clamped to 2 or 3: the first step raises
     * anything below 2 to 2, the second caps the result at 3. For example a screen size of 1 sends
     * 2, 3 sends 3 and 5 sends 3.
     */
    private void requestIndex() {
        int type = ViewUtils.getScreenSize(this);
        type = type > 2 ? type : 2;
        final int imgType = type < 3 ? type : 3;

        Map<String, Object> params = new HashMap<>();
        params.put("iv", DdApplication.getIv());
        params.put("imgType", imgType);
        DdApplication.getApiService().getIndex(params, indexCallback);
    }

    /**
     * Completes the refresh first so the pull indicator stops on both success and failure; only a
     * successful result replaces index and memberStep and rebinds, while a failure keeps the
     * current screen and reports the error.
     */
    private ApiService.IndexCallback indexCallback = new ApiService.IndexCallback() {
        @Override
        public void onResult(ApiResult result, Index index) {
            scrollView.onRefreshComplete();
            if (result.isSuccess()) {
                HomeActivityNew.this.index = index;
                memberStep = HomeActivityNew.this.index.getMemberStep();
                bindIndex();
            } else {
                UiUtils.showApiError(HomeActivityNew.this, result);
            }
        }
    };

    /**
     * Pushes the current index into every section. The featured card and the countdown are rebuilt
     * only when the product list is non-empty; with an empty list the card's texts are cleared and
     * the lower product list keeps its previous state.
     */
    private void bindIndex() {

        // Uses the field memberStep, which indexCallback sets before calling here; when the index
        // came from the launching intent it is still -1.
        updateRegisterState(memberStep);

        if (index.getNotice() == null || TextUtils.isEmpty(index.getNotice())) {
            noticeLayout.setVisibility(View.GONE);
        }
        noticeText.setText(index.getNotice() == null ? "" : index.getNotice().toString());
        noviceMoneyText.setText(index.getGiftAmount());
        noviceMoneyPercent.setText(index.getProductPer());

        // The buttonList field is replaced here, so later clicks on the four tiles index into this
        // list.
        buttonList = index.getButtonList();
        bindBannerButtons(buttonList);

        advertList = index.getAdvertList();
        banners.setAdapter(advertAdapter, advertList);

        // An empty activity image URL leaves whatever image was already shown.
        if (!TextUtils.isEmpty(index.getActivityImg())) {
            ImageDisplayUtils.displayImageNoCache(activityImage, index.getActivityImg());
        }

        // getProductList must not return null, since isEmpty is called on it directly.
        productList = index.getProductList();
        if (productList.isEmpty()) {
            loanPeriodText.setText("");
            fundsAmountText.setText("");
            interestRateText.setText("");
            addInterestText.setText("");
        } else {
            Product productFirst = productList.get(0);
            productNameText.setText(productFirst.getName().trim());
            loanPeriodText.setText(productFirst.getLoanPeriodDesc());
            // Integer division by 100 drops the remainder, e.g. 1234567 becomes 12345.
            long hasFundsAmount = productFirst.getHasFundsAmount() / 100;
            // Below 10000 the amount is shown with 元, e.g. 250000 becomes 2500 and shows 2500元; a
            // result of zero or less matches neither branch and leaves the previous text.
            if (hasFundsAmount < 10000 && hasFundsAmount > 0) {
                fundsAmountText.setText(hasFundsAmount + "元");
            }
            // From 10000 up the amount is shown in units of ten thousand: 1500000 becomes 15000,
            // then 1.5 is formatted by PhoneValidator.format and suffixed with 万元.
            if (hasFundsAmount == 10000 | hasFundsAmount > 10000) {
                String data = PhoneValidator.format((double) hasFundsAmount / 10000);
                fundsAmountText.setText(data + "万元");
            }
            // Null or empty rates count as 0; any other text must parse as a double or parseDouble
            // throws NumberFormatException. The displayed rate is the sum, e.g. 8.5 and 1.0 give
            // the formatted 9.5 followed by %.
            double actualInterestRate = productFirst.getActualInterestRate() == null ||
                    TextUtils.isEmpty(productFirst.getActualInterestRate()) ?
                    0 : Double.parseDouble(productFirst.getActualInterestRate());
            double subsidyInterestRate = productFirst.getSubsidyInterestRate() == null ||
                    TextUtils.isEmpty(productFirst.getSubsidyInterestRate()) ? 0
                    : Double.parseDouble(productFirst.getSubsidyInterestRate());
            interestRateText.setText(PhoneValidator.format(actualInterestRate + subsidyInterestRate) + "%");
            addInterestText.setText("历史年化收益率");
            showStatus = productFirst.getShowStatus();

            productFirst.getTagList();
            // Stored for runnable, which counts it down.
            remainingTime = productFirst.getBeginDuration();

            // Status 1 shows the not-started label disabled, 2 the invest label enabled, 3 and 4
            // their completed labels disabled; any other value leaves the button as an earlier
            // bind left it.
            if (TextUtils.equals(showStatus, "1")) {
                setFinancialButton(getString(R.string.financial_not_start), false, showStatus);

            } else if (TextUtils.equals(showStatus, "2")) {
                setFinancialButton(getString(R.string.financial_now), true, showStatus);

            } else if (TextUtils.equals(showStatus, "3")) {
                setFinancialButton(getString(R.string.loan_complete), false, showStatus);

            } else if (TextUtils.equals(showStatus, "4")) {
                setFinancialButton(getString(R.string.financial_finished), false, showStatus);

            }
            bindProductList();
        }
    }

    /**
     * Splits off everything after the featured product. With fewer than two products the lower
     * list and its hot recommendation header are hidden; otherwise beginDurations and products are
     * rebuilt in step, index i-1 in each holding product i, and the countdown restarts.
     */
    private void bindProductList() {
        if (1 == productList.size() || productList.size() == 0) {
            productLayout.setVisibility(View.GONE);
            hotRecommendLayout.setVisibility(View.GONE);
        } else {
            productLayout.setVisibility(View.VISIBLE);
            hotRecommendLayout.setVisibility(View.VISIBLE);
            beginDurations.clear();

            for (int i = 1; i < productList.size(); i++) {
                long beginDuration = productList.get(i).getBeginDuration();
                // Delays under one second are treated as already started, e.g. 800 becomes 0 while
                // 1500 stays 1500.
                if (beginDuration < 1000) {
                    beginDuration = 0;
                }
                beginDurations.add(beginDuration);
            }

            products.clear();
            for (int i = 1; i < productList.size(); i++) {
                products.add(productList.get(i));
            }
            // Restarting rather than starting discards any timer left from an earlier bind, so
            // only one timer decrements the list.
            restartCountdown();
        }
    }

    /**
     * Opens the detail screen for the first product, passing its id under "id"; an empty list
     * shows a toast instead.
     */
    private void openFirstProductDetail() {
        if (productList.isEmpty()) {
            UiUtils.showToast(this, "理财产品不存在！");
        } else {
            Product productFirst = productList.get(0);
            long productId = productFirst.getProductId();
            Intent intent = new Intent(this, FinancialDetailActivityNew.class);
            intent.putExtra("id", productId);
            startActivity(intent);
        }
    }

    /**
     * Dismisses loadingDialog when an image finishes loading or fails, skipping the call while the
     * dialog is null.
     */
    private SimpleImageLoadingListener imageLoadListener = new SimpleImageLoadingListener() {
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            super.onLoadingComplete(imageUri, view, loadedImage);
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            super.onLoadingFailed(imageUri, view, failReason);
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    };

    private Timer timer = null;
    private TimerTask task = null;
    /**
     * Set by tickCountdown when any delay is above 1000 and cleared after each decrement; it
     * starts true, so the first tick after creation always decrements.
     */
    private boolean flag = true;
    /**
     * Remaining start delays in milliseconds, parallel to products.
     */
    private List<Long> beginDurations = new ArrayList<Long>();


    /**
     * A cancelled Timer cannot schedule again and a cancelled TimerTask cannot be rescheduled, so
     * both are cancelled and dropped before startCountdown builds fresh ones.
     */
    public void restartCountdown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
        startCountdown();
    }

    /**
     * Schedules the task with no initial delay and a one-second period. Timer runs tasks on its
     * own background thread, so each run posts tickCountdown to the UI thread, where the lists and
     * the adapter are touched.
     */
    public void startCountdown() {
        if (timer == null) {
            timer = new Timer();
        }

        if (task == null) {
            task = new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() { // UI thread
                        @Override
                        public void run() {
                            tickCountdown();
                        }
                    });
                }
            };
        }
        // Java's Timer rejects a task that was already scheduled with IllegalStateException, so a
        // second call needs restartCountdown in between to supply a new task.
        timer.schedule(task, 0, 1000);
    }

    /**
     * Each tick decides from the flag left by the previous tick plus a scan of the current delays.
     * If the flag is set, every delay drops by 1000 and the adapter is refreshed; the flag is then
     * cleared and is set again only if some delay still exceeds 1000. Otherwise the timer and task
     * are cancelled and the adapter gets one final refresh. For [2500, 0]: tick one gives [1500,
     * -1000], tick two gives [500, -2000], tick three finds nothing above 1000 and stops.
     */
    public void tickCountdown() {

        for (int i = 0; i < beginDurations.size(); i++) {
            if (beginDurations.get(i) > 1000) {
                flag = true;
            }
        }
        // countdown active
        if (flag) {
            for (int i = 0; i < beginDurations.size(); i++) {
                beginDurations.set(i, beginDurations.get(i) - 1000);
            }
            // The adapter receives the same two lists each second, so products and beginDurations
            // must keep the same length and order.
            productAdapter.setData(products, beginDurations);
            flag = false;
        } else {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (task != null) {
                task.cancel();
                task = null;
            }
            productAdapter.setData(products, beginDurations);
        }
    }

    /**
     * Sizes the banner to full width and 200 dp high, converted to pixels, and sets it to autoplay
     * and loop horizontally with a bottom-centred indicator. The adapter built here is used by
     * bindIndex, so this must run before any bind.
     */
    public void initBanners() {
        banners = (LMBanners) findViewById(R.id.banners);
        banners.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, com.selnoto.lbanners.utils.ScreenUtils
                .dip2px(this, 200.0F)));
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
        banners.setDurtion(3000);
        banners.setIndicatorPosition(LMBanners.IndicaTorPosition.BOTTOM_MID);
        advertAdapter = new AdvertBannerFactory(this);
    }

    /**
     * All click targets registered in onCreate arrive here and are told apart by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_financial:
                openFirstProductDetail();
                break;
            // 新首页点击事件
            case R.id.ll_company_introduce:
                // Each shortcut tile opens its own buttonList entry in the web view screen and
                // logs an analytics event, but only when the list reaches that position and its
                // link is non-empty; before the first bind the list is empty and taps do nothing.
                if (buttonList.size() >= 1 && !TextUtils.isEmpty(buttonList.get(0).getLinkUrl())) {
                    MobclickAgent.onEvent(this, "rp101_1");
                    Intent intent = new Intent(this, BaseJsBridgeWebViewActivity.class);
                    intent.putExtra("url", buttonList.get(0).getLinkUrl());
                    startActivity(intent);
                }
                break;
            case R.id.ll_new_guidance:
                if (buttonList.size() > 1 && !TextUtils.isEmpty(buttonList.get(1).getLinkUrl())) {
                    MobclickAgent.onEvent(this, "rp101_2");
                    Intent intent = new Intent(this, BaseJsBridgeWebViewActivity.class);
                    intent.putExtra("url", buttonList.get(1).getLinkUrl());
                    startActivity(intent);
                }
                break;
            case R.id.ll_invite:
                if (buttonList.size() > 2 && !TextUtils.isEmpty(buttonList.get(2).getLinkUrl())) {
                    MobclickAgent.onEvent(this, "rp101_3");
                    Intent intent = new Intent(this, BaseJsBridgeWebViewActivity.class);
                    intent.putExtra("url", buttonList.get(2).getLinkUrl());
                    startActivity(intent);
                }
                break;
            case R.id.ll_safety_guarantee:
                if (buttonList.size() > 3 && !TextUtils.isEmpty(buttonList.get(3).getLinkUrl())) {
                    MobclickAgent.onEvent(this, "rp101_4");
                    Intent intent = new Intent(this, BaseJsBridgeWebViewActivity.class);
                    intent.putExtra("url", buttonList.get(3).getLinkUrl());
                    startActivity(intent);
                }
                break;
            // Same route as openFirstProductDetail, plus an analytics event.
            case R.id.layout_select_product:
                if (productList.isEmpty()) {
                    UiUtils.showToast(this, "理财产品不存在！");
                } else {
                    MobclickAgent.onEvent(this, "rp101_5");
                    Product product = productList.get(0);
                    Intent intent = new Intent(this, FinancialDetailActivityNew.class);
                    intent.putExtra("id", product.getProductId());
                    startActivity(intent);
                }
                break;
            case R.id.imgage_link_url:
                // Requires both an activity image and a link, so a link without an image is
                // ignored.
                if (index != null && !TextUtils.isEmpty(index.getActivityImg()) && !TextUtils.isEmpty(index.getActivityImgLinkUrl())) {
                    Intent intent1 = new Intent(this, BaseJsBridgeWebViewActivity.class);
                    intent1.putExtra("url", index.getActivityImgLinkUrl());
                    startActivity(intent1);
                }
                break;

            case R.id.novice_money_management_register_now:
                showRegisterOrVerify();
                break;

            // Opens the hot recommendation list with fixed extras that ask for ordering by
            // interest.
            case R.id.hot_recommended:
                Intent intent = new Intent(this, HotRecommendActivity.class);
                intent.putExtra("srcType", 1);
                intent.putExtra("title", "热门推荐");
                intent.putExtra("orderByType", "interest");
                startActivity(intent);

                break;
        }
    }

    /**
     * Finds and wires every view, creates the shared lists and the adapter over products, and only
     * then binds. A serializable "index" extra is bound at once without a request; without it the
     * index is requested here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_new);

        index = (Index) getIntent().getSerializableExtra("index");

        sessionManager = DdApplication.getAppPreferences();

        noticeLayout = (LinearLayout) findViewById(R.id.notice_layout);
        noticeText = (MarqueeTextView) findViewById(R.id.notice_txt);
        noticeText.setText("");
        noticeText.startMarquee();


        llCompanyIntroduce = (LinearLayout) findViewById(R.id.ll_company_introduce);
        llNewGuidance = findViewById(R.id.ll_new_guidance);
        llInvite = findViewById(R.id.ll_invite);
        llSafetyGuarantee = findViewById(R.id.ll_safety_guarantee);
        llCompanyIntroduce.setOnClickListener(this);
        llNewGuidance.setOnClickListener(this);
        llInvite.setOnClickListener(this);
        llSafetyGuarantee.setOnClickListener(this);

        activityImage = (ImageView) findViewById(R.id.imgage_link_url);
        activityImage.setOnClickListener(this);

        scrollView = (PullToRefreshScrollView) findViewById(R.id.scroll_view);
        scrollView.setOnRefreshListener(refreshListener);

        // The lists start empty so click handlers and bindProductList can read them before any
        // response.
        productList = new ArrayList<Product>();
        products = new ArrayList<Product>();
        advertList = new ArrayList<Advert>();
        buttonList = new ArrayList<ButtonList>();

        initBanners();

        productNameText = (TextView) findViewById(R.id.txt_name);
        interestRateText = (TextView) findViewById(R.id.txt_interest_rate);
        addInterestText = (TextView) findViewById(R.id.txt_add_interest);
        fundsAmountText = (TextView) findViewById(R.id.txt_funds_amount);
        loanPeriodText = (TextView) findViewById(R.id.txt_loan_period);
        productLayout = (LinearLayout) findViewById(R.id.layout_product);

        nameText1 = (TextView) findViewById(R.id.tv_name_1);
        nameText2 = (TextView) findViewById(R.id.tv_name_2);
        nameText3 = (TextView) findViewById(R.id.tv_name_3);
        nameText4 = (TextView) findViewById(R.id.tv_name_4);

        picImg1 = (ImageView) findViewById(R.id.iv_pic_1);
        picImg2 = (ImageView) findViewById(R.id.iv_pic_2);
        picImg3 = (ImageView) findViewById(R.id.iv_pic_3);
        picImg4 = (ImageView) findViewById(R.id.iv_pic_4);

        selectProductLayout = (RelativeLayout) findViewById(R.id.layout_select_product);
        selectProductLayout.setOnClickListener(this);

        noviceLayout = (LinearLayout) findViewById(R.id.novice_money_management_layout);
        noviceMoneyText = (TextView) findViewById(R.id.novice_money_management_money);

        noviceMoneyPercent = (TextView) findViewById(R.id.novice_money_management_percent);
        noviceImg1 = (ImageView) findViewById(R.id.novice_money_management_img001);
        noviceImg2 = (ImageView) findViewById(R.id.novice_money_management_img002);
        noviceImg3 = (ImageView) findViewById(R.id.novice_money_management_img003);
        registerNowText = (TextView) findViewById(R.id.novice_money_management_register_now);
        registerNowText.setOnClickListener(this);
        lineOne = findViewById(R.id.line_one);
        lineTwo = findViewById(R.id.line_two);
        hotRecommendLayout = (RelativeLayout) findViewById(R.id.hot_recommended);
        hotRecommendLayout.setOnClickListener(this);


        productListView = (HomeListView) findViewById(R.id.product_list);
        productListView.setOnItemClickListener(this);
        productListView.setFocusable(false);

        // The adapter is given the products list object itself; bindProductList later refills this
        // same object.
        productAdapter = new HotRecommendAdapter(HomeActivityNew.this, products);
        productListView.setAdapter(productAdapter);

        financialButton = (TextView) findViewById(R.id.txt_financial);
        financialButton.setOnClickListener(this);

        // onResume runs after onCreate, so a request is sent from there as well.
        if (index != null) {
            bindIndex();
        } else {
            requestIndex();
            Log.d("HomeActivityNew", "onCreate: " + SystemClock.currentThreadTimeMillis());
        }
    }

    /**
     * Stops the countdown timer and task and removes any pending runnable, so no tick or countdown
     * post reaches this activity after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }

        if (task != null) {
            task.cancel();
        }

        handler.removeCallbacks(runnable);
    }

    /**
     * Created during construction, so it posts to the thread that built the activity.
     */
    Handler handler = new Handler();
    /**
     * Decrements remainingTime by 1000 per run and shows the countdown label on the disabled
     * button, removing its own pending posts before re-posting after one second while at least
     * 1000 remain. For 3500 the runs leave 2500, 1500, then 500, and the chain stops there.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                remainingTime = remainingTime - 1000;
                setFinancialButton(getString(R.string.home_count_down), false, showStatus);
                handler.removeCallbacks(runnable);
                if (remainingTime >= 1000) {
                    handler.postDelayed(this, 1000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * position indexes products, which skips the featured product, so item 0 opens the second
     * product of the index list.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = new Intent(HomeActivityNew.this, FinancialDetailActivityNew.class);
        intent.putExtra("id", products.get(position).getProductId());
        startActivity(intent);
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * The marquee is paused while the screen is covered and resumed in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (noticeText != null) {
            noticeText.pauseMarquee();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Every return to the foreground refreshes the index, including right after onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();

        requestIndex();
        if (noticeText != null) {
            noticeText.resumeMarquee();
        }
    }

    /**
     * Stops the marquee entirely once the activity is no longer visible.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (noticeText != null) {
            noticeText.stopMarquee();
        }
    }
}
