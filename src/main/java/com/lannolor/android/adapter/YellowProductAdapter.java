/*
 * Renders products as list rows showing the name, funding progress, remaining amount, interest
 * rates, loan period and up to two activity tags. The adapter holds the list either as given or
 * trimmed to a limit, and getView binds each row through a holder stored in the row view's tag.
 * For sold-out products only the amount text is swapped for a label. Colours stay as they are, so
 * tag styling depends only on each tag's colour name.
 */
package com.lannolor.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lannolor.android.R;
import com.lannolor.android.api.Product;
import com.lannolor.android.api.Tag;
import com.lannolor.android.util.PhoneValidator;

import java.util.ArrayList;
import java.util.List;

public class YellowProductAdapter extends BaseAdapter {
    private Context context;
    private List<Product> products;

    /**
     * The caller's list is kept as it is, without a copy. A null list gives a count of 0.
     */
    public YellowProductAdapter(Context context, List<Product> products) {
        this.context = context;
        this.products = products;
    }

    /**
     * products must not be null here, because limitProducts calls size() on it.
     */
    public YellowProductAdapter(Context context, List<Product> products, int limit) {
        this.context = context;
        this.products = limitProducts(products, limit);
    }

    // When the list is longer than the limit, only the first limit products are kept.
    private List<Product> limitProducts(List<Product> products, int limit) {
        // When the size is at most limit, the caller's list itself is returned. For example, 7
        // products with limit 5 give a new list of products 0 to 4, and any negative limit gives
        // an empty list.
        List<Product> newProducts = new ArrayList<Product>();
        if (products.size() > limit) {
            for (int i = 0; i < limit; i++) {
                newProducts.add(products.get(i));
            }
        } else {
            newProducts = products;
        }
        return newProducts;
    }

    @Override
    public int getCount() {
        return products == null ? 0 : products.size();
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so an id only holds while the list order is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated and its views are looked up once; a recycled row reuses the holder
        // from its tag, so each field below is written again on every bind.
        YellowViewHolder holder = null;
        if (convertView == null) {
            holder = new YellowViewHolder();
            convertView = View.inflate(context, R.layout.fragment_product_item_yellow, null);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.yearInterest = (TextView) convertView.findViewById(R.id.tv_year_interest);
            holder.addInterest = (TextView) convertView.findViewById(R.id.tv_add_interest);
            holder.loanPeriod = (TextView) convertView.findViewById(R.id.tv_loan_period);
            holder.surplusInvest = (TextView) convertView.findViewById(R.id.tv_surplus_invest);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress_bar);
            holder.percent = (TextView) convertView.findViewById(R.id.txt_percent);
            holder.tagOne = (TextView) convertView.findViewById(R.id.tv_activity_tag);
            holder.tagTwo = (TextView) convertView.findViewById(R.id.tv_activity_tag_2);
            convertView.setTag(holder);
        } else {
            holder = (YellowViewHolder) convertView.getTag();
        }
        final Product product = products.get(position);
        holder.name.setText(product.getName());
        holder.percent.setText(product.getHasPercent() + "%");
        holder.progressBar.setProgress(product.getHasPercent());
        // Integer division by 100 drops any remainder. For example, 1234599 becomes 12345.
        long surplusRaw = (product.getHasFundsAmount()) / 100;
        // Cleared first, so when surplusRaw is 0 or less and neither branch below writes, a
        // recycled row shows nothing rather than an earlier amount.
        holder.surplusInvest.setText("");

        // Amounts from 1 to 9999 are shown whole with 元. For example, 5678 becomes "5678元".
        if(surplusRaw < 10000 && surplusRaw >0){
            holder.surplusInvest.setText(surplusRaw+"元");
        }
        // The | form evaluates both sides and equals surplusRaw >= 10000. For example, 12345 is
        // divided by 10000.0 to give 1.2345, which is formatted and followed by 万元.
        if(surplusRaw == 10000 | surplusRaw >10000){
            String surplus = PhoneValidator.format(surplusRaw / 10000.0);
            holder.surplusInvest.setText(surplus+"万元");
        }

        holder.yearInterest.setText(product.getActualInterestRate());
        // A non-empty subsidy rate must parse as a number, because parseDouble throws otherwise.
        // Zero, negative and empty values clear the text.
        if (!TextUtils.isEmpty(product.getSubsidyInterestRate())) {
            if (Double.parseDouble(product.getSubsidyInterestRate()) > 0) {
                holder.addInterest.setText("+" + product.getSubsidyInterestRate() + "%");
            } else {
                holder.addInterest.setText("");
            }
        } else {
            holder.addInterest.setText("");
        }

        String loan = product.getLoanPeriodDesc();
        holder.loanPeriod.setText(loan);
        String showStatus = product.getShowStatus();
        // showStatus must be non-null. For statuses "3" and "4" only the amount text changes; the
        // progress bar and percentage keep the values set above.
        if(showStatus.equals("3")|showStatus.equals("4")){
            holder.surplusInvest.setText("已售罄");
        }
        // tagList must be non-null. With a first tag of type 1, size 2 shows element 1 alone and
        // size 3 shows elements 1 and 2, while other sizes hide both tags. Otherwise size 1 shows
        // element 0, and two or more show elements 0 and 1 only.
        List<Tag> tagList = product.getTagList();
        if(tagList.size() == 0) {
            holder.tagOne.setVisibility(View.GONE);
            holder.tagTwo.setVisibility(View.GONE);
        }else if(tagList.get(0).getTagType() == 1){// the first tag is skipped, the following ones are shown
            holder.tagOne.setVisibility(View.GONE);
            holder.tagTwo.setVisibility(View.GONE);
            if(tagList.size() == 2){
                holder.tagOne.setVisibility(View.VISIBLE);
                holder.tagTwo.setVisibility(View.GONE);
                String tagOneColor = tagList.get(1).getTagColor();
                // Only "red" and "orange" change the tag's background and text colour. Other names
                // leave both unchanged.
                if(tagOneColor.equals("red")){
                    holder.tagOne.setBackgroundResource(R.drawable.solid_tag_red_bg);
                    holder.tagOne.setTextColor(context.getResources().getColor(R.color.main_tag_text_red));
                }
                if(tagOneColor.equals("orange")){
                    holder.tagOne.setBackgroundResource(R.drawable.solid_tag_yellow_bg);
                    holder.tagOne.setTextColor(context.getResources().getColor(R.color.main_tag_text_yellow));
                }
                holder.tagOne.setText(tagList.get(1).getTagName());
            }
            if(tagList.size() == 3){
                holder.tagOne.setVisibility(View.VISIBLE);
                String tagOneColor = tagList.get(1).getTagColor();
                if(tagOneColor.equals("red")){
                    holder.tagOne.setBackgroundResource(R.drawable.solid_tag_red_bg);
                    holder.tagOne.setTextColor(context.getResources().getColor(R.color.main_tag_text_red));
                }
                if(tagOneColor.equals("orange")){
                    holder.tagOne.setBackgroundResource(R.drawable.solid_tag_yellow_bg);
                    holder.tagOne.setTextColor(context.getResources().getColor(R.color.main_tag_text_yellow));
                }
                holder.tagOne.setText(tagList.get(1).getTagName());
                holder.tagTwo.setVisibility(View.VISIBLE);
                String tagTwoColor = tagList.get(2).getTagColor();
                if(tagTwoColor.equals("red")){
                    holder.tagTwo.setBackgroundResource(R.drawable.solid_tag_red_bg);
                    holder.tagTwo.setTextColor(context.getResources().getColor(R.color.main_tag_text_red));
                }
                if(tagTwoColor.equals("orange")){
                    holder.tagTwo.setBackgroundResource(R.drawable.solid_tag_yellow_bg);
                    holder.tagTwo.setTextColor(context.getResources().getColor(R.color.main_tag_text_yellow));
                }
                holder.tagTwo.setText(tagList.get(2).getTagName());
            }
        }else{
            if(tagList.size() == 1){
                holder.tagOne.setVisibility(View.VISIBLE);
                holder.tagTwo.setVisibility(View.GONE);
                String tagOneColor = tagList.get(0).getTagColor();
                if(tagOneColor.equals("red")){
                    holder.tagOne.setBackgroundResource(R.drawable.solid_tag_red_bg);
                    holder.tagOne.setTextColor(context.getResources().getColor(R.color.main_tag_text_red));
                }
                if(tagOneColor.equals("orange")){
                    holder.tagOne.setBackgroundResource(R.drawable.solid_tag_yellow_bg);
                    holder.tagOne.setTextColor(context.getResources().getColor(R.color.main_tag_text_yellow));
                }
                holder.tagOne.setText(tagList.get(0).getTagName());
            }
            // Tags after the second are never displayed, whatever the list size.
            if(tagList.size() >=2){
                holder.tagOne.setVisibility(View.VISIBLE);
                String tagOneColor = tagList.get(0).getTagColor();
                if(tagOneColor.equals("red")){
                    holder.tagOne.setBackgroundResource(R.drawable.solid_tag_red_bg);
                    holder.tagOne.setTextColor(context.getResources().getColor(R.color.main_tag_text_red));
                }
                if(tagOneColor.equals("orange")){
                    holder.tagOne.setBackgroundResource(R.drawable.solid_tag_yellow_bg);
                    holder.tagOne.setTextColor(context.getResources().getColor(R.color.main_tag_text_yellow));
                }
                holder.tagOne.setText(tagList.get(0).getTagName());
                holder.tagTwo.setVisibility(View.VISIBLE);
                String tagTwoColor = tagList.get(1).getTagColor();
                if(tagTwoColor.equals("red")){
                    holder.tagTwo.setBackgroundResource(R.drawable.solid_tag_red_bg);
                    holder.tagTwo.setTextColor(context.getResources().getColor(R.color.main_tag_text_red));
                }
                if(tagTwoColor.equals("orange")){
                    holder.tagTwo.setBackgroundResource(R.drawable.solid_tag_yellow_bg);
                    holder.tagTwo.setTextColor(context.getResources().getColor(R.color.main_tag_text_yellow));
                }
                holder.tagTwo.setText(tagList.get(1).getTagName());
            }

        }
        return convertView;
    }

    /**
     * An inner, non-static holder filled once, when getView inflates a row, and then read back
     * from the row's tag on reuse.
     */
    public final class YellowViewHolder {
        public TextView name;
        public TextView yearInterest;
        public TextView addInterest;
        public TextView loanPeriod;
        public TextView surplusInvest;
        public ProgressBar progressBar;
        public TextView percent;
        public TextView tagOne;
        public TextView tagTwo;
    }
}
