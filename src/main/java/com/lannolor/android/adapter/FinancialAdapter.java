/*
 * Renders the product list: each Financial becomes a row showing name, funding progress, remaining
 * amount, interest rates, loan period and up to three tags, with a gray sold-out look when the
 * show status is "3" or "4". The owning screen pushes new data through refresh, which swaps the
 * list together with the highlight position and trailing count and then redraws. On each bind,
 * getView reads those values to decide which single row carries the featured-activity label and
 * which carries the sold-out-details footer. Tapping that footer logs an analytics event and opens
 * FinancialMoreActivity.
 */
package com.lannolor.android.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lannolor.android.R;
import com.lannolor.android.activity.FinancialMoreActivity;
import com.lannolor.android.api.Financial;
import com.lannolor.android.api.Tag;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.net.AppPreferences;
import com.lannolor.android.net.FinancialApi;
import com.lannolor.android.util.ImageDisplayUtils;
import com.lannolor.android.util.PhoneValidator;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class FinancialAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Points at the holder of the row currently being bound. getView reassigns it on every call,
     * so it has no meaning between calls.
     */
    private FinancialItemHolder holder;
    private List<Financial> products;
    /**
     * Like holder, this holds only the product of the most recent getView call.
     */
    private Financial financial;
    private Dialog dialog;

    /** 列表末尾的数量，用于定位借款卖光详情 */
    private int trailingCount = 0;
    /** 显示“精选活动”的位置（从1开始） */
    private int highlightIndex = 0;
    private List<Long> orderIds;
    private final AppPreferences appState;
    private String filterKey = "";

    /**
     * The dialog is kept as passed. The list may be null until refresh supplies one, since
     * getCount treats null as empty.
     */
    public FinancialAdapter(Activity act, List<Financial> products, Dialog dialog) {
        this.activity = act;
        this.products = products;
        this.dialog = dialog;
        appState = DdApplication.getAppPreferences();
    }

    /**
     * 设置列表内容
     *
     * @param list
     * @param highlightIndex
     * @param trailingCount
     */
    public void refresh(List<Financial> list, int highlightIndex, int trailingCount, List<Long> orderIds,
                        String filterKey) {
        // All five values are replaced together so that highlightIndex and trailingCount describe
        // the list they arrive with. notifyDataSetChanged then makes the ListView rebind the
        // visible rows against them.
        this.products = list;
        this.trailingCount = trailingCount;
        this.highlightIndex = highlightIndex;
        this.orderIds = orderIds;
        this.filterKey = filterKey;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return products == null ? 0 : products.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the Financial, so callers of getItem get an
        // Integer, not the product.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated and its views are looked up once; the holder then rides on the
        // view's tag for later reuse.
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.layout_product_item, null);
            holder = new FinancialItemHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);//项目名称
            holder.newTag = (ImageView) convertView.findViewById(R.id.iv_new);//新的标签
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress_bar);//完成进度
            holder.yearInterest = (TextView) convertView.findViewById(R.id.tv_year_interest);//年利率
            holder.addInterest = (TextView) convertView.findViewById(R.id.tv_add_interest);//补贴利率
            holder.loanPeriod = (TextView) convertView.findViewById(R.id.tv_loan_period);//贷款期限
            holder.activityTag = (TextView) convertView.findViewById(R.id.tv_activity_tag);//活动标签
            holder.activityTagTwo = (TextView) convertView.findViewById(R.id.tv_activity_tag_2);//活动标签2
            holder.surplusInvest = (TextView) convertView.findViewById(R.id.tv_surplus_invest);//剩余可投金额
            holder.sellOutLayout = (LinearLayout) convertView.findViewById(R.id.rl_sell_out);//借款卖光详情
            holder.countDown = (TextView) convertView.findViewById(R.id.tv_count_down);
            holder.remind = (TextView) convertView.findViewById(R.id.txt_remind);
            holder.choicenessActivity = (TextView) convertView.findViewById(R.id.txt_choiceness_activity);
            holder.percent = (TextView) convertView.findViewById(R.id.txt_percent);//百分比,加入%

            holder.unit = (TextView) convertView.findViewById(R.id.tv_unit);

            convertView.setTag(holder);
        } else {
            holder = (FinancialItemHolder) convertView.getTag();
        }
        // 项目显示
        financial = products.get(position);
        // 项目名称
        holder.name.setText(financial.getName());
        //百分比
        holder.percent.setText(financial.getHasPercent() + "%");
        //进度百分比
        holder.progressBar.setProgress(financial.getHasPercent());
        // 剩余可投金额显示
        long money = financial.getHasFundsAmount() / 100;
        // The funds amount is divided by 100 with integer division, so 1234567 becomes 12345 and
        // any fraction is dropped. Amounts from 1 to 9999 are shown as a whole number with the 元
        // unit, e.g. 500000 gives 5000元.
        if (money < 10000 && money > 0) {
            holder.surplusInvest.setText((money) + "元");
        }
        // From 10000 upward the value is shown in units of ten thousand: 12345 becomes 1.2345,
        // which PhoneValidator.format turns into the text placed before 万元. When money is 0 or
        // negative, neither branch runs and surplusInvest keeps its previous text unless the
        // sold-out branch below overwrites it.
        if (money == 10000 | money > 10000) {
            double value = (money) / 10000.0;
            String result = PhoneValidator.format(value);
            holder.surplusInvest.setText(result + "万元");
        }

        // showStatus is compared with equals directly, so it must not be null for any product.
        String showStatus = financial.getShowStatus();

        // Statuses "3" and "4" are both treated as sold out. The progress bar is forced to 0 even
        // though the percent label above still shows getHasPercent, the remaining amount is
        // replaced by 已售罄, and every text line is grayed.
        if (showStatus.equals("3") | showStatus.equals("4")) {
            // 进度归零
            holder.progressBar.setProgress(0);
            holder.surplusInvest.setText("已售罄");
            //显示字体样式
            holder.surplusInvest.setTextColor(activity.getResources().getColor(R.color.word_black_gray));
            holder.name.setTextColor(activity.getResources().getColor(R.color.word_black_gray));
            holder.yearInterest.setTextColor(activity.getResources().getColor(R.color.word_black_gray));
            holder.addInterest.setTextColor(activity.getResources().getColor(R.color.word_black_gray));
            holder.unit.setTextColor(activity.getResources().getColor(R.color.word_black_gray));
            holder.loanPeriod.setTextColor(activity.getResources().getColor(R.color.word_black_gray));
        } else {
            //显示字体样式
            holder.name.setTextColor(activity.getResources().getColor(R.color.word_black));
            // The else branch restores the normal colors explicitly; without it, a recycled row
            // that last showed a sold-out product would stay gray.
            holder.yearInterest.setTextColor(activity.getResources().getColor(R.color.main_red));
            holder.addInterest.setTextColor(activity.getResources().getColor(R.color.main_red));
            holder.unit.setTextColor(activity.getResources().getColor(R.color.main_red));
            holder.loanPeriod.setTextColor(activity.getResources().getColor(R.color.word_black));
            holder.surplusInvest.setTextColor(activity.getResources().getColor(R.color.word_black));
        }


        // 年利率
        holder.yearInterest.setText(financial.getActualInterestRate());

        // 补贴利率


        if(!TextUtils.isEmpty(financial.getSubsidyInterestRate())){

            // The subsidy rate string is parsed as a double, so a non-empty value must be numeric
            // or parseDouble throws. Only a positive rate is shown, with + in front and % after,
            // e.g. "1.5" shows +1.5%; zero, negative or empty values clear the field.
            if (Double.parseDouble(financial.getSubsidyInterestRate()) > 0) {
                holder.addInterest.setText("+" + financial.getSubsidyInterestRate() + "%");
            } else
                holder.addInterest.setText("");

        }else{

            holder.addInterest.setText("");
        }


        // 贷款期限
        String loanPeriod = financial.getLoanPeriodDesc();
        holder.loanPeriod.setText(loanPeriod);

        //标签显示
        List<Tag> tagList = financial.getTagList();
        //无标签显示
        if (tagList.size() == 0) {
            //隐藏活动标签
            holder.activityTag.setVisibility(View.GONE);
            // All three tag views are hidden when the list is empty. tagList itself must be
            // non-null because size is called on it.
            holder.activityTagTwo.setVisibility(View.GONE);
            //隐藏新标签
            holder.newTag.setVisibility(View.GONE);
        } else if (tagList.get(0).getTagType() == 1) {
            // 第一个标签为图片标签
            holder.activityTag.setVisibility(View.GONE);
            // An image tag at index 0 takes the newTag slot and pushes text tags to indexes 1 and
            // 2. The two text views are hidden first and shown again only by the size checks
            // below, so a list holding just the image tag shows no text tags, and neither does a
            // list longer than three.
            holder.activityTagTwo.setVisibility(View.GONE);
            // A sold-out product hides the image tag instead of loading it.
            if (showStatus.equals("3") | showStatus.equals("4")) {
                holder.newTag.setVisibility(View.GONE);
            } else {
                holder.newTag.setVisibility(View.VISIBLE);
                //显示带图片标签
                ImageDisplayUtils.displayImageNoDiskCache(holder.newTag, tagList.get(0).getTagImg());
            }
            // With exactly two tags, tag 1 fills the first text view and the second text view
            // stays hidden.
            if (tagList.size() == 2) {
                holder.activityTag.setVisibility(View.VISIBLE);
                holder.activityTagTwo.setVisibility(View.GONE);
                String tagcolor = tagList.get(1).getTagColor();
                //标签背景
                switch (tagcolor) {
                    // Only "red" and "orange" change the background and text color. Any other
                    // value matches no case, so the view keeps whatever style it last had.
                    case "red":
                        holder.activityTag.setBackgroundResource(R.drawable.solid_tag_red_bg);
                        holder.activityTag.setTextColor(activity.getResources().getColor(R.color.main_tag_text_red));
                        break;
                    case "orange":
                        holder.activityTag.setBackgroundResource(R.drawable.solid_tag_yellow_bg);
                        holder.activityTag.setTextColor(activity.getResources().getColor(R.color.main_tag_text_yellow));
                        break;
                }
                holder.activityTag.setText(tagList.get(1).getTagName());
            }
            // With exactly three tags, tags 1 and 2 fill both text views, each styled by its own
            // color with the same red/orange mapping.
            if (tagList.size() == 3) {
                holder.activityTag.setVisibility(View.VISIBLE);
                String tagcolor = tagList.get(1).getTagColor();
                //标签背景
                switch (tagcolor) {
                    case "red":
                        holder.activityTag.setBackgroundResource(R.drawable.solid_tag_red_bg);
                        holder.activityTag.setTextColor(activity.getResources().getColor(R.color.main_tag_text_red));
                        break;
                    case "orange":
                        holder.activityTag.setBackgroundResource(R.drawable.solid_tag_yellow_bg);
                        holder.activityTag.setTextColor(activity.getResources().getColor(R.color.main_tag_text_yellow));
                        break;
                }
                holder.activityTag.setText(tagList.get(1).getTagName());
                holder.activityTagTwo.setVisibility(View.VISIBLE);
                String tagcolorTwo = tagList.get(2).getTagColor();
                //标签背景
                switch (tagcolorTwo) {
                    case "red":
                        holder.activityTagTwo.setBackgroundResource(R.drawable.solid_tag_red_bg);
                        holder.activityTagTwo.setTextColor(activity.getResources().getColor(R.color.main_tag_text_red));
                        break;
                    case "orange":
                        holder.activityTagTwo.setBackgroundResource(R.drawable.solid_tag_yellow_bg);
                        holder.activityTagTwo.setTextColor(activity.getResources().getColor(R.color.main_tag_text_yellow));
                        break;
                }
                holder.activityTagTwo.setText(tagList.get(2).getTagName());
            }

        } else {
            // Without an image tag, text tags come from index 0 and 1.
            holder.newTag.setVisibility(View.GONE);
            // A single text tag fills only the first view and hides the second.
            if (tagList.size() == 1) {
                holder.activityTag.setVisibility(View.VISIBLE);
                holder.activityTagTwo.setVisibility(View.GONE);
                String tagcolor = tagList.get(0).getTagColor();
                //标签背景
                switch (tagcolor) {
                    case "red":
                        holder.activityTag.setBackgroundResource(R.drawable.solid_tag_red_bg);
                        holder.activityTag.setTextColor(activity.getResources().getColor(R.color.main_tag_text_red));
                        break;
                    case "orange":
                        holder.activityTag.setBackgroundResource(R.drawable.solid_tag_yellow_bg);
                        holder.activityTag.setTextColor(activity.getResources().getColor(R.color.main_tag_text_yellow));
                        break;
                }
                holder.activityTag.setText(tagList.get(0).getTagName());
            }

            // Two or more text tags fill both views from indexes 0 and 1; tags beyond index 1 are
            // not displayed.
            if (tagList.size() >= 2) {
                holder.activityTag.setVisibility(View.VISIBLE);
                String tagcolor = tagList.get(0).getTagColor();
                //标签背景
                switch (tagcolor) {
                    case "red":
                        holder.activityTag.setBackgroundResource(R.drawable.solid_tag_red_bg);
                        holder.activityTag.setTextColor(activity.getResources().getColor(R.color.main_tag_text_red));
                        break;
                    case "orange":
                        holder.activityTag.setBackgroundResource(R.drawable.solid_tag_yellow_bg);
                        holder.activityTag.setTextColor(activity.getResources().getColor(R.color.main_tag_text_yellow));
                        break;
                }
                holder.activityTag.setText(tagList.get(0).getTagName());
                holder.activityTagTwo.setVisibility(View.VISIBLE);
                String tagcolorTwo = tagList.get(1).getTagColor();
                //标签背景
                switch (tagcolorTwo) {
                    case "red":
                        holder.activityTagTwo.setBackgroundResource(R.drawable.solid_tag_red_bg);
                        holder.activityTagTwo.setTextColor(activity.getResources().getColor(R.color.main_tag_text_red));
                        break;
                    case "orange":
                        holder.activityTagTwo.setBackgroundResource(R.drawable.solid_tag_yellow_bg);
                        holder.activityTagTwo.setTextColor(activity.getResources().getColor(R.color.main_tag_text_yellow));
                        break;
                }
                holder.activityTagTwo.setText(tagList.get(1).getTagName());
            }
        }

        // This runs after all tag styling so that, for statuses "3" and "4", the gray background
        // and text color override any red or orange style just applied.
        if (showStatus.equals("3") | showStatus.equals("4")) {
            holder.activityTag.setBackgroundResource(R.drawable.solid_tag_gray_bg);
            holder.activityTagTwo.setBackgroundResource(R.drawable.solid_tag_gray_bg);
            holder.activityTag.setTextColor(activity.getResources().getColor(R.color.word_black_gray));
            holder.activityTagTwo.setTextColor(activity.getResources().getColor(R.color.word_black_gray));
        }
        // “精选活动”标记
        if (highlightIndex > 0) {
            // highlightIndex counts from 1, and 0 means no highlight. With highlightIndex 3, only
            // position 2 shows the 精选活动 label, and every other row hides it so recycled rows do
            // not carry it over.
            if (position == (highlightIndex - 1)) {
                holder.choicenessActivity.setVisibility(View.VISIBLE);
            } else {
                holder.choicenessActivity.setVisibility(View.GONE);
            }
        } else {
            holder.choicenessActivity.setVisibility(View.GONE);
        }
        // 借款卖光详情
        if (position == products.size() - trailingCount) {
            // The footer appears on the row at products.size() - trailingCount, the first of the
            // trailing items: with 10 products and trailingCount 3 it is position 7. With
            // trailingCount 0 the target equals size, which no position reaches, so no row shows
            // it.
            holder.sellOutLayout.setVisibility(View.VISIBLE);
        } else {
            holder.sellOutLayout.setVisibility(View.GONE);
        }
        // A new listener is attached on every bind and replaces the previous one. It does not
        // depend on position, and a GONE footer receives no clicks.
        holder.sellOutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event is recorded before FinancialMoreActivity is started from the
                // hosting activity, with no extras in the Intent.
                MobclickAgent.onEvent(activity, "rp102_4");
                Intent sellOutIntent = new Intent(activity,
                        FinancialMoreActivity.class);
                activity.startActivity(sellOutIntent);

            }
        });
        return convertView;
    }

    /**
     * Caches the row's child views so getView can rebind a recycled row without repeated
     * findViewById lookups.
     */
    public final class FinancialItemHolder {
        public TextView name;
        public ImageView newTag;
        public TextView countDown;
        public TextView remind;
        public ProgressBar progressBar;
        public TextView yearInterest;
        public TextView addInterest;
        public TextView loanPeriod;
        public TextView choicenessActivity;
        public TextView surplusInvest;
        public TextView activityTag;
        public TextView activityTagTwo;
        public LinearLayout sellOutLayout;
        public TextView percent;
        public TextView unit;
    }


    private FinancialApi.EmptyCallback clickCallback = new FinancialApi.EmptyCallback() {
    };
    private FinancialApi.BaseCallback actionCallback = new FinancialApi.BaseCallback() {
    };
}
