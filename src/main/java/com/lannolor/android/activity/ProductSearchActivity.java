/*
 * Provides a product search screen that shows recent search keywords and up to five recommended
 * products as tappable tags. On create it reads the comma-separated keyword history from app
 * preferences and requests the first page of hot-sale products. A valid search sends the typed
 * keyword to the product list API. On success, searchCallback saves the keyword to history and
 * then navigates by result count: one hit opens that product's detail, several open the results
 * page. Both API callbacks share productResult and loadingDialog, which is shown before each
 * request and dismissed when its callback returns.
 */
package com.lannolor.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannolor.android.R;
import com.lannolor.android.api.ApiResult;
import com.lannolor.android.api.Product;
import com.lannolor.android.api.ProductNew;
import com.lannolor.android.api.Search;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.net.AppPreferences;
import com.lannolor.android.net.FinancialApi;
import com.lannolor.android.util.AppInfoUtils;
import com.lannolor.android.util.UiUtils;
import com.lannolor.android.widget.FlowLayout;
import com.lannolor.android.widget.FlowLayoutAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 产品搜索页，包含了产品搜索和历史信息的处理
 *
 */

public class ProductSearchActivity extends BaseActivity implements View.OnClickListener{

    private EditText searchInput;
    private TextView confirmButton;

    private RelativeLayout historyLayout;
    private ImageView clearImage;

    private TextView recommendedText;
    private FlowLayout recommendedFlow;
    private FlowLayout historyFlow;

    /**
     * Layout inflater used by both flow adapters to build each tag view; assigned in onCreate
     * before any adapter is bound.
     */
    private LayoutInflater inflater; ;
    /**
     * Sent as the regId parameter on every request and passed on to the results page; null is
     * turned into an empty string before each request.
     */
    private String regId = "";
    /**
     * Recommended tags built from the first five products of the recommended list; it is only
     * appended to and never cleared.
     */
    private List<Search> searchList;
    /**
     * Keywords currently shown in the history flow, newest first.
     */
    private List<String> historyList;
    /**
     * Preferences store that holds the history as one comma-separated string.
     */
    private AppPreferences searchHistory;
    private String historyRaw;

    private Dialog loadingDialog;

    /**
     * Last product list returned by either callback; openSearchResults forwards it to the results
     * page.
     */
    private ProductNew productResult;
    private Search search;

    private void openFinancialDetail(long id) {
        Intent intent = new Intent(this, FinancialDetailActivityNew.class);
        intent.putExtra("id", id);
        startActivity(intent);
    }

    /**
     * 判断是否有历史记录，有就加载对应的记录，没有的话，隐藏对应的控件布局
     * @param list
     * @param layout
     * @param flow
     */
    private void showHistory(List<String> list,RelativeLayout layout, FlowLayout flow) {
        // An empty list hides the whole history section rather than leaving an empty flow on
        // screen.
        if (list.size() > 0) {
            layout.setVisibility(View.VISIBLE);
            bindHistoryFlow(list, flow);
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定推荐标签列表
     * @param list
     * @param flow
     */
    private void bindSearchFlow(final List<Search> list, final FlowLayout flow) {
        // Each tag is inflated from the shared label layout without being attached, so the flow
        // decides where it goes.
        flow.setAdapter(new FlowLayoutAdapter(list) {
            @Override
            public View getView(int index) {
                TextView tv = (TextView) inflater.inflate(R.layout.search_label_flow_layout, flow, false);
                if (list != null) {
                    tv.setText(list.get(index).getName());
                }
                return tv;
            }
        });

        // A recommended tag skips the search entirely and opens the detail page for that product's
        // id.
        flow.setOnItemClickListener(new FlowLayout.OnItemClickListener() {
            @Override
            public void onItemClick(int index, View view) {
                if(list!=null) {
                    //跳转产品详情页
                    openFinancialDetail(list.get(index).getId());
                }
            }
        });
    }


    /**
     * 检测字符输入内容是否符合规定
     * @param content
     * @return
     */
    private boolean isValidKeyword(String content){
        // Accepts only ASCII letters, digits and CJK unified ideographs, with at least one
        // character, so an empty string, spaces or punctuation all fail. For example "abc基金"
        // passes and "abc 1" fails.
        String RegexLanTrueValue = "^[a-z0-9A-Z\u4e00-\u9fa5]+$";//正确规则
        //首先判断是否符合规则，正确返回true，格式错返回false
        if (!content.matches(RegexLanTrueValue)) {
            return false;
        }else{
            return true;
        }
    }

    /**
     * 绑定历史信息标签列表
     */
    private void bindHistoryFlow(final List<String> list, final FlowLayout flow) {
        // Works like bindSearchFlow, but each tag shows the raw keyword string.
        flow.setAdapter(new FlowLayoutAdapter(list) {
            @Override
            public View getView(int index) {
                TextView tv = (TextView) inflater.inflate(R.layout.search_label_flow_layout, flow, false);
                if (list != null) {
                    tv.setText(list.get(index));
                }
                return tv;
            }
        });

        flow.setOnItemClickListener(new FlowLayout.OnItemClickListener() {
            @Override
            public void onItemClick(int index, View view) {
                if(list!=null) {
                    // Tapping a history tag fills the input and clicks the confirm button, so it
                    // goes through the same validation and search path as a typed keyword.
                    searchInput.setText(list.get(index));
                    confirmButton.performClick();
                }
            }
        });
    }

    private void bindViews() {
        searchInput = (EditText) findViewById(R.id.input_search_content);

        confirmButton = (TextView)findViewById(R.id.search_content_confirm);
        confirmButton.setOnClickListener(this);

        //历史标签展示
        historyLayout = (RelativeLayout)findViewById(R.id.history_txt_layout);

        //推荐标签展示
        recommendedText = (TextView)findViewById(R.id.recommended_txt);
        recommendedFlow = (FlowLayout) findViewById(R.id.recommended_flow_layout);
        // Both flows center each row and allow only one checked item.
        recommendedFlow.setLineCenter(true);
        recommendedFlow.setMultiChecked(false);

        //历史标签展示
        historyFlow = (FlowLayout) findViewById(R.id.history_flow_layout);
        historyFlow.setLineCenter(true);
        historyFlow.setMultiChecked(false);

        //清除历史
        clearImage = (ImageView)findViewById(R.id.history_clear_img);
        clearImage.setOnClickListener(this);
    }

    /**
     * 跳到对应的搜索结果页
     */
    private void openSearchResults(){
        Intent intent = new Intent(this,SearchProductDetailActivity.class);
        intent.putExtra("srcType",1);
        intent.putExtra("title","搜索结果");
        // The results page gets the whole product list from the search response, so it does not
        // need to query again.
        intent.putExtra("productNew", productResult);
        intent.putExtra("regId", regId);
        intent.putExtra("searchPage", true);
        intent.putExtra("name", searchInput.getText().toString());
        startActivity(intent);
    }

    /**
     * 加载历史信息
     */
    public void loadHistory(){
        // Reads the stored string, for example "fund,bond", and splits it into tags.
        historyRaw = searchHistory.getHistory();
        if (historyRaw != null && !TextUtils.isEmpty(historyRaw)) {
            List<String> list = new ArrayList<String>();

            // String.split drops trailing empty strings, so the trailing comma that saveHistory
            // leaves ("x,a,") does not produce an empty tag.
            String[] historyContent = historyRaw.split(",");
            for (String item : historyContent) {
                list.add(item);
            }

            // Rebinds only when there is no current list or its newest entry has changed. This
            // avoids rebuilding the flow when the stored history still starts with the same
            // keyword.
            if(historyList==null||historyList.size()<=0||!list.get(0).equals(historyList.get(0))){
                historyList = list;
                showHistory(historyList, historyLayout, historyFlow);
            }
        }else{
            historyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 加载推荐产品列表
     * @param currentPage
     */
    public void loadRecommendedProducts(int currentPage){
        // Null is changed to an empty string so the request map never carries a null regId.
        if (regId == null) {
            regId = "";
        }

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("pageSize", 20);
        params.put("currentPage", currentPage);
        params.put("regId", regId);
        params.put("iv", AppInfoUtils.getVersionName());
        // Requests the hot-sale ordering; productListCallback shows at most the first five of the
        // 20 products it receives.
        params.put("orderByType", "financialList_hotsale_v2_0");

        loadingDialog.show();
        // The result arrives in productListCallback, which dismisses the dialog shown above.
        DdApplication.getFinancialApi().productTypeList(params, productListCallback);
    }

    /**
     * 存储搜索的历史
     */
    public void saveHistory(){
        String keyword = searchInput.getText().toString();//当前关键字
        String historyString = searchHistory.getHistory();
        // A blank keyword is never stored.
        if (keyword == null || TextUtils.isEmpty(keyword.trim())) {
            return;
        }

        StringBuffer sb = new StringBuffer();
        List<String> list = new ArrayList<String>();
        if (!TextUtils.isEmpty(historyString)) {
            String[] historyContent = historyString.split(",");
            for (int i = 0; i < historyContent.length; i++) {
                // A keyword that is already stored anywhere in the history ends the method with
                // nothing changed, so a repeated search does not move it to the front.
                if (keyword.equals(historyContent[i])) {
                    return;
                }
                // Keeps at most four older entries, so with the new keyword the history holds
                // five. Example: stored "a,b,c,d,e" and keyword "x" become "x,a,b,c,d,".
                if (i < 4) {
                    sb.append(historyContent[i] + ",");
                    list.add(historyContent[i]);
                }
            }
        }
        searchHistory.setHistory(keyword + "," + sb.toString());
        // Mirrors the stored order in memory so the flow shows the new keyword first.
        list.add(0, keyword);

        //执行刷新操作方案更改
        historyList.clear();
        // The old list was emptied just before this; the field now points to the new list, which
        // is rebound after the flow's views are cleared.
        historyList = list;
        historyFlow.clearViews();
        showHistory(historyList, historyLayout, historyFlow);
    }

    /**
     * 根据输入搜索相应的产品
     * @param currentPage
     */
    public void searchProducts(int currentPage){
        String keyword = searchInput.getText().toString();
        if (regId == null) {
            regId = "";
        }

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("pageSize", 20);
        params.put("currentPage", currentPage);
        params.put("regId", regId);
        params.put("iv", AppInfoUtils.getVersionName());
        params.put("name", keyword);

        loadingDialog.show();
        DdApplication.getFinancialApi().productList(params, searchCallback);
    }

    /**
     * 清除产品搜索的历史
     */
    public void clearHistory(){
        // Clears both the stored string and the in-memory list, so a later loadHistory finds
        // nothing and hides the section.
        searchHistory.clearHistory();
        historyList.clear();
        historyFlow.clearViews();
    }

    @Override
    public void onClick(View v){
        switch (v.getId()) {
            case R.id.search_content_confirm://搜索
                String text = searchInput.getText().toString().trim();
                // Validation runs on the trimmed text, but searchProducts reads the input field
                // again itself.
                if(isValidKeyword(text)) {
                    searchProducts(1);
                }else {
                    UiUtils.showToast(ProductSearchActivity.this, "内容输入格式不正确");
                }
                break;
            case R.id.history_clear_img:
                //清空历史区操作
                UiUtils.showChoseDialog(this, "删除", "您确认要删除历史消息吗？", "取消", "确定", new UiUtils.OnChoseListener() {
                    @Override
                    public void onConfirm(View view) {
                        // Runs only after the user confirms in the dialog; cancelling leaves the
                        // history as it is.
                        clearHistory();
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_product_search);
        inflater = LayoutInflater.from(this);
        // Must be assigned before loadHistory and saveHistory, which both read from it.
        searchHistory = DdApplication.getAppPreferences();

        //获得相应的搜索列表
        searchList = new ArrayList<Search>();

        //获取本地的相关历史关键字数组列表
        historyList = new ArrayList<String>();
        bindViews();

        //加载相应的历史到标签
        loadHistory();


        // The dialog has to exist before loadRecommendedProducts, which calls show on it.
        loadingDialog = UiUtils.showLoadingDialog(this);
        loadRecommendedProducts(1);
    }

    /**
     * 推荐产品列表的回调
     */
    private FinancialApi.ProductCallback productListCallback = new FinancialApi.ProductCallback() {
        @Override
        public void onResult(ApiResult result, ProductNew product) {
            if (result.isSuccess()) {
                //展示推荐的产品
                productResult = product;

                // If no products come back, only the recommended label is hidden.
                if(productResult.getmProductList() == null || productResult.getmProductList().size() == 0){
                    recommendedText.setVisibility(View.GONE);
                }else{
                    //取前5个产品作为推荐标签
                    List<Product> productsList = productResult.getmProductList();

                    // Indices 0 to 4 become tags; any later products are skipped.
                    for (int i = 0; i < productsList.size(); i ++) {
                        if(i<5) {
                            search = new Search();
                            search.setName(productsList.get(i).getName());
                            search.setId(productsList.get(i).getProductId());
                            searchList.add(search);
                        }
                    }

                    // Binds once all tags are collected, so the flow is built from the complete
                    // list.
                    bindSearchFlow(searchList, recommendedFlow);
                }

            } else {
                UiUtils.showApiError(ProductSearchActivity.this, result);
            }
            // Dismisses on both success and error, matching the show in loadRecommendedProducts.
            loadingDialog.dismiss();
        }
    };

    /**
     * 搜索相关的回调
     */
    private FinancialApi.ProductCallback searchCallback = new FinancialApi.ProductCallback() {
        @Override
        public void onResult(ApiResult result, ProductNew product) {
            if (result.isSuccess()) {
                productResult = product;

                //存储当前输入框内容
                saveHistory();


                // Example: one product opens its detail directly, three products open the results
                // page, and zero shows a "no results" toast. The keyword has already been saved in
                // every one of these cases.
                if(productResult.getmProductList() !=null && productResult.getmProductList().size()>0){
                    if(productResult.getmProductList().size() ==1){
                        openFinancialDetail(productResult.getmProductList().get(0).getProductId());
                    }else { //数量大于1，跳到列表列表
                        openSearchResults();
                    }

                }else {
                    //结果为0时提示
                    UiUtils.showToast(ProductSearchActivity.this, "没有搜索到结果");
                }
            } else {
                UiUtils.showApiError(ProductSearchActivity.this, result);
            }
            // Dismisses on both success and error, matching the show in searchProducts.
            loadingDialog.dismiss();
        }
    };


}
