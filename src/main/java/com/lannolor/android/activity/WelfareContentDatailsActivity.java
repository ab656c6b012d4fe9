/*
 * Shows one welfare gift and lets the user exchange points for it. The item arrives as a
 * serialized extra, or is fetched by id when that extra is absent. Every onResume rebuilds the
 * image lists, redraws the page and re-requests the point balance. initData picks one of two
 * layouts from goodsType: type 1 gets the voucher card, and every other type gets images, address
 * and a quantity picker. The button state compares the "need" and "can use" numbers in their text
 * views, so both must hold numeric text. Exchange calls go through RemittanceManager, with
 * isConfirmClick and the loading dialog held until the reply.
 */
package com.lannolor.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lannolor.android.R;
import com.lannolor.android.adapter.ShopGiftDetailAdapter;
import com.lannolor.android.api.ImgListBean;
import com.lannolor.android.api.Response;
import com.lannolor.android.api.WelfareContent;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.manager.RemittanceManager;
import com.lannolor.android.util.AppUtils;
import com.lannolor.android.util.UnicodeUtils;
import com.lannolor.android.widget.AdderView;
import com.lannolor.android.widget.banner.Banner;
import com.lannolor.android.widget.banner.GlideImageShopLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:福利详情
 */

public class WelfareContentDatailsActivity extends BaseActivity implements View.OnClickListener, AdderView.OnValueChangeListener {
    /**
     * Created once in onCreate. confirm() shows it, the exchange reply dismisses it, and onDestroy
     * dismisses it again in case the reply never came.
     */
    private Dialog mProgressDialog;

    private LinearLayout mAddressLayout;
    /**
     * This guards against double submission. confirm() clears it when a request starts and the
     * exchange reply sets it back to true.
     */
    private boolean isConfirmClick = true;
    /**
     * Becomes true only after the address screen returns RESULT_OK with data. confirm() requires
     * it for every goodsType other than 1.
     */
    private boolean isSetAddress = false;
    private RecyclerView mRecyclerView;
    private TextView mName;
    private LinearLayout mVoucherBg;
    private ImageView mGiftBg;
    private RelativeLayout mGiftBgLayout;
    private TextView mVoucherType;
    private TextView mVoucherValue;
    private TextView mIntegralNeed;
    private TextView mConfirm;
    private LinearLayoutManager layoutManager;
    /**
     * The three order fields start empty. For type 1 goods they are sent as they are, and they are
     * passed back to the address screen only when non-empty.
     */
    private String mOrdersName = "";
    private String mOrdersPhone = "";
    private String mOrdersAddress = "";
    private TextView mAddressContent;
    private TextView mParameter;
    private TextView mRules;
    private ImageView mRulesImg;
    private TextView mRulesTitle;
    private AdderView adderView;
    private LinearLayout adderViewLayout;
    private TextView mIntegralCanUse;
    private LinearLayout mParameterLayout;
    private RelativeLayout mRecyclerViewLayout;
    private WelfareContent mWelfareContent;
    private ShopGiftDetailAdapter adapter;
    /**
     * The three lists are filled by selectList and cleared in place at each onResume. The adapter
     * was built on this same mImgListRecycler instance.
     */
    private List<ImgListBean> mImgListRecycler = new ArrayList<>();
    private List<ImgListBean> mImgListBanner = new ArrayList<>();
    private List<String> mStringsBanner = new ArrayList<>();
    /**
     * Holds the file path of the last pledgeType "3" image seen by selectList. When it is empty,
     * no rules image is loaded.
     */
    private String mRulesImgStriing;
    /**
     * Starts from the "CurrentPoints" extra (-1 if absent). The point reply overwrites it, and
     * only that reply updates the displayed balance.
     */
    private long mCurrentPoints;
    /**
     * The per-unit score parsed from goodsScore in initData. The quantity multiplies it, so 50
     * points times 3 units needs 150.
     */
    private long mNeedPoints;
    /**
     * Read from the "id" extra (-1 if absent). It is used only by initDetails when no
     * WelfareContent extra came in.
     */
    private int mId;
    private Banner mBanner;


    /**
     * On success, writes the balance into mIntegralCanUse and re-evaluates the button against the
     * current need.
     */
    private RemittanceManager.OnGetWelfarePointListener mOnGetWelfarePointListener = new RemittanceManager.OnGetWelfarePointListener() {
        @Override
        public void OnGetWelfarePointListener(Response response, Long currentPoint) {
            if (response.isSuccess()) {
                mCurrentPoints = currentPoint;
                mIntegralCanUse.setText(mCurrentPoints + "");
                showConfirmAble();
            } else {
                AppUtils.handleErrorResponse(WelfareContentDatailsActivity.this, response);
            }
        }
    };
    /**
     * Runs on both outcomes. It re-enables confirm and closes the dialog first, so a failed
     * exchange leaves the button usable again.
     */
    private RemittanceManager.OnGetExchangeGoodsListener mOnGetExchangeGoodsListener = new RemittanceManager.OnGetExchangeGoodsListener() {
        @Override
        public void OnGetExchangeGoodsListener(Response response, String exchangeResult, String suggest) {
            isConfirmClick = true;
            mProgressDialog.dismiss();
            if (response.isSuccess()) {
                Intent intent = new Intent(WelfareContentDatailsActivity.this, WelfareExchangeSuccessActivity.class);
                intent.putExtra("exchangeResult", exchangeResult);
                intent.putExtra("suggest", suggest);
                startActivity(intent);
                // Resets the quantity to 1 so the page is back at a single unit when the user
                // returns from the success screen.
                adderView.setValue(1);
            } else {
                // On failure, reloads the balance, since the server may have rejected the exchange
                // for insufficient points.
                initPointData();
                AppUtils.handleErrorResponse(WelfareContentDatailsActivity.this, response);
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_welfare_content_datails;
    }

    @Override
    public boolean setStatusBarTranslucent() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // May be null when the caller only supplied an id. In that case onResume fetches the item
        // instead.
        mWelfareContent = (WelfareContent) intent.getSerializableExtra("WelfareContent");
        mCurrentPoints = intent.getLongExtra("CurrentPoints", -1);
        mId = intent.getIntExtra("id", -1);
        mProgressDialog = AppUtils.createLoadingDialog(this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs when returning from the address or success screens. Without clearing,
        // selectList would append every image a second time.
        mImgListRecycler.clear();
        mImgListBanner.clear();
        mStringsBanner.clear();
        if (mWelfareContent == null) {
            initDetails();
        } else {
            initData();
        }
        // The balance is fetched on every resume, independently of the detail request. Either
        // reply can arrive first, and each one re-runs showConfirmAble.
        initPointData();
    }

    /**
     * Requests the item by mId. On success it stores the result, so later resumes skip this
     * request, then renders through initData.
     */
    private void initDetails() {
        Map<String, Object> datas = new HashMap<>();
        datas.put("id", mId);
        DdApplication.getRemittanceManager().getWelfareContent(datas, new RemittanceManager.OnGetWelfareContentListener() {
            @Override
            public void OnGetWelfareContentListener(Response response, WelfareContent welfareContent) {
                if (response.isSuccess()) {
                    mWelfareContent = welfareContent;
                    initData();
                } else {
                    AppUtils.handleErrorResponse(WelfareContentDatailsActivity.this, response);
                }
            }
        });
    }

    private void initPointData() {
        DdApplication.getRemittanceManager().getWelfarePoint(null, mOnGetWelfarePointListener);
    }

    /**
     * Renders mWelfareContent if present. The voucher branch hides images, address and quantity.
     * The other branch shows a banner or a single image, the detail image list and the rules
     * image. Both branches finish by setting the name, the per-unit score and the button state.
     */
    private void initData() {
        if (mWelfareContent != null) {
            // Must run before either branch, because the banner, detail-list and rules-image
            // choices below read what it collects.
            selectList(mWelfareContent);
            if (mWelfareContent.getGoodsType() != 1) {
                mVoucherBg.setVisibility(View.GONE);
                // If any pledgeType "1" images exist, they rotate in the banner. Otherwise the
                // single goodsImage is shown instead.
                if (mStringsBanner!=null&&mStringsBanner.size()>0){
                    mGiftBgLayout.setVisibility(View.GONE);
                    mBanner.setVisibility(View.VISIBLE);
                    //轮播图
                    mBanner.setImages(mStringsBanner)
                            //设置图片加载器
                            .setImageLoader(new GlideImageShopLoader())
                            //开始调用
                            .start();
                    // Sets the banner to full width and a fixed height of 200dp, converted to
                    // pixels for this screen.
                    mBanner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dip2px(this,200)));
                    mBanner.updateBannerStyle(2);

                }else {
                    mBanner.setVisibility(View.GONE);
                    mGiftBgLayout.setVisibility(View.VISIBLE);
                    Glide.with(this).load(mWelfareContent.getGoodsImage()).into(mGiftBg);
                }


                mAddressLayout.setVisibility(View.VISIBLE);
                mParameterLayout.setVisibility(View.VISIBLE);
                mParameter.setVisibility(View.GONE);

                adderViewLayout.setVisibility(View.VISIBLE);
                mRecyclerViewLayout.setVisibility(View.VISIBLE);
                mRulesImg.setVisibility(View.VISIBLE);
                mRules.setVisibility(View.GONE);
                mRulesTitle.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(mRulesImgStriing))
                    Glide.with(this).load(mRulesImgStriing).into(mRulesImg);
                if (mImgListRecycler != null && mImgListRecycler.size() > 0)
                    adapter.notifyDataChanged(mImgListRecycler);
            } else {
                // Voucher layout: no address or quantity, only the parameter text and the text
                // rules.
                mVoucherBg.setVisibility(View.VISIBLE);
                mGiftBgLayout.setVisibility(View.GONE);
                mBanner.setVisibility(View.GONE);
                mAddressLayout.setVisibility(View.GONE);

                mParameterLayout.setVisibility(View.VISIBLE);
                mParameter.setVisibility(View.VISIBLE);

                adderViewLayout.setVisibility(View.GONE);
                mRecyclerViewLayout.setVisibility(View.GONE);

                // A colorType of "1" uses the yi background and prefixes the prize with ¥. Any
                // other value uses the y background and shows the prize as given.
                if (TextUtils.equals("1", mWelfareContent.getColorType())) {
                    mVoucherBg.setBackground(getResources().getDrawable(R.mipmap.yi));
                    mVoucherType.setText("抵扣券");
                    mVoucherValue.setText("¥" + mWelfareContent.getGoodsPrize());
                } else {
                    mVoucherBg.setBackground(getResources().getDrawable(R.mipmap.y));
                    mVoucherType.setText("加息券");
                    mVoucherValue.setText(mWelfareContent.getGoodsPrize());
                }
                mRulesImg.setVisibility(View.GONE);
                mRulesTitle.setVisibility(View.VISIBLE);
                mRules.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(mWelfareContent.getRules()))
                    mRules.setText(mWelfareContent.getRules().replace("|", "\n"));
                if (!TextUtils.isEmpty(mWelfareContent.getDetails())) {
                    // Strips the HTML markup from details to plain text, turns "|" into line
                    // breaks, then passes the text through UnicodeUtils' stringToUnicode and
                    // unicodeToString.
                    String d = Html.fromHtml(mWelfareContent.getDetails()).toString().replace("|", "\n");
                    mParameter.setText(UnicodeUtils.unicodeToString(UnicodeUtils.stringToUnicode(d)));
                }
            }
            mName.setText(mWelfareContent.getGoodsName());

            mNeedPoints = Long.parseLong(mWelfareContent.getGoodsScore());
            // Uses the picker's current value. With a goodsScore of "50" and a quantity of 2, the
            // need shows 100.
            mIntegralNeed.setText(adderView.getValue() * mNeedPoints + "");
            showConfirmAble();
        }
    }

    /**
     * Sorts the item's images by pledgeType. "1" goes to the banner, with its path also kept as a
     * string. "2" goes to the detail list. "3" becomes the rules image, and later entries
     * overwrite earlier ones. Entries with an empty or other type are skipped.
     */
    private void selectList(WelfareContent welfareContent) {
        if (welfareContent.getImgList() != null)
            for (ImgListBean imgListBean : welfareContent.getImgList()) {
                if (!TextUtils.isEmpty(imgListBean.getPledgeType()))
                    if ("1".equals(imgListBean.getPledgeType())) {
                        mImgListBanner.add(imgListBean);
                        mStringsBanner.add(imgListBean.getFilePath());
                    } else if ("2".equals(imgListBean.getPledgeType())) {
                        mImgListRecycler.add(imgListBean);
                    } else if ("3".equals(imgListBean.getPledgeType())) {
                        mRulesImgStriing = imgListBean.getFilePath();
                    }

            }

    }

    private void initView() {
        findViewById(R.id.left_layout).setOnClickListener(this);
        ((TextView) findViewById(R.id.center)).setText("礼品详情");
        mVoucherBg = (LinearLayout) findViewById(R.id.voucher_bg);
        mVoucherType = (TextView) findViewById(R.id.voucher_type);
        mVoucherValue = (TextView) findViewById(R.id.voucher_value);
        mGiftBg = (ImageView) findViewById(R.id.gift_bg);
        mGiftBgLayout = (RelativeLayout) findViewById(R.id.gift_bg_layout);
        mName = (TextView) findViewById(R.id.voucher_name);
        mBanner=(Banner)findViewById(R.id.banner);
        mRecyclerViewLayout = (RelativeLayout) findViewById(R.id.recycler_view_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        adapter = new ShopGiftDetailAdapter(mImgListRecycler, this);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setAdapter(adapter);
        // Pauses Glide image loads while the detail list scrolls and resumes them once it comes to
        // rest.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // 当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Glide.with(WelfareContentDatailsActivity.this).resumeRequests();
                } else {
                    Glide.with(WelfareContentDatailsActivity.this).pauseRequests();
                }
            }
        });

        adderViewLayout = (LinearLayout) findViewById(R.id.add_view_layout);
        adderView = (AdderView) findViewById(R.id.adder_view);
        // Limits the quantity to between 1 and 99. Each change calls onValueChange to recompute
        // the points needed.
        adderView.setMinValue(1);
        adderView.setMaxValue(99);
        adderView.setOnValueChangeListene(this);
        mIntegralNeed = (TextView) findViewById(R.id.integral_need);
        mIntegralCanUse = (TextView) findViewById(R.id.integral_can_use);


        mAddressLayout = (LinearLayout) findViewById(R.id.gift_address);
        mAddressLayout.setOnClickListener(this);
        mAddressContent = (TextView) findViewById(R.id.address_content);
        mParameter = (TextView) findViewById(R.id.gift_parameter);
        mParameterLayout = (LinearLayout) findViewById(R.id.gift_layout);
        mRulesTitle = (TextView) findViewById(R.id.gift_rules_title);
        mRules = (TextView) findViewById(R.id.gift_rules);
        mRulesImg = (ImageView) findViewById(R.id.gift_rules_img);
        mConfirm = (TextView) findViewById(R.id.confirm);
        mConfirm.setOnClickListener(this);
    }

    /**
     * Enables exchange only when the shown need is at most the shown balance. For example, a need
     * of 150 against 120 available disables the button. Equal values enable it.
     */
    private void showConfirmAble() {
        if (Long.parseLong(mIntegralNeed.getText().toString()) > Long.parseLong(mIntegralCanUse.getText().toString())) {
            mConfirm.setBackgroundColor(getResources().getColor(R.color.gray_disable));
            // A non-clickable button stops clicks from reaching onClick. isConfirmClick is a
            // separate guard for a request that is still in flight.
            mConfirm.setClickable(false);
            mConfirm.setText("积分不足");
        } else {
            mConfirm.setBackgroundColor(getResources().getColor(R.color.change_text_color));
            mConfirm.setClickable(true);
            mConfirm.setText("立即兑换");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout:
                finish();
                break;
            case R.id.gift_address:
                Intent intent = new Intent(this, WelfareAddressActivity.class);
                // Prefills the address screen only with values already entered, so the first visit
                // opens it blank.
                if (!TextUtils.isEmpty(mOrdersName))
                    intent.putExtra("name", mOrdersName);
                if (!TextUtils.isEmpty(mOrdersPhone))
                    intent.putExtra("phone", mOrdersPhone);
                if (!TextUtils.isEmpty(mOrdersAddress))
                    intent.putExtra("address", mOrdersAddress);
                // Request code 12 must match the check in onActivityResult, or the returned
                // address is ignored.
                startActivityForResult(intent, 12);

                break;
            case R.id.confirm:
                if (isConfirmClick) {
                    confirm();
                }

                break;
            default:
                break;
        }
    }

    private void confirm() {
        if (mWelfareContent != null) {
            Map<String, Object> datas = new HashMap<>();
            // Type 1 goods need no address, so they submit whatever the order fields hold, which
            // may be empty. Every other type needs an address set first, or the user only gets a
            // hint toast.
            if (mWelfareContent.getGoodsType() == 1 || isSetAddress) {
                datas.put("ordersName", mOrdersName);
                datas.put("ordersPhone", mOrdersPhone);
                datas.put("ordersAddress", mOrdersAddress);
                datas.put("goodsNumber", adderView.getValue());
                datas.put("ordersGoodsId", mWelfareContent.getGoodsId());
                // Cleared before the request so a second tap is ignored until the exchange
                // listener sets it back.
                isConfirmClick = false;
                mProgressDialog.show();
                DdApplication.getRemittanceManager().getExchangeGoods(datas, mOnGetExchangeGoodsListener);
            } else {
                AppUtils.showToast(this, R.string.address_input_hint);
            }
        }
    }

    @Override
    public void onValueChange(int value) {
        // Recomputes the need from the new quantity and the stored unit score. This is why
        // mNeedPoints must be set before the picker is used.
        mIntegralNeed.setText(value * mNeedPoints + "");
        showConfirmAble();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode==RESULT_OK) {
            if (requestCode == 12) {
                if (data != null) {
                    // Marks the address as set on any RESULT_OK for request 12 that carries data,
                    // then shows the returned address text.
                    isSetAddress = true;
                    mOrdersName = data.getStringExtra("name");
                    mOrdersPhone = data.getStringExtra("phone");
                    mOrdersAddress = data.getStringExtra("address");
                    mAddressContent.setText(mOrdersAddress);
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the banner rotation while the screen is not visible.
        mBanner.stopAutoPlay();
    }

    @Override
    protected void onDestroy() {
        // Closes the dialog before the window goes away, in case an exchange was still pending.
        mProgressDialog.dismiss();
        super.onDestroy();
    }
}
