/*
 * Binds a list of products to list rows for an AdapterView, and caps the list at a size given at
 * construction. getView inflates the grey product item layout only when no recycled row is
 * offered, and stores a ViewHolder as the row's tag. That holder caches the row's views and their
 * original text colours. getView then fills name, progress percentage, funds amount, interest
 * rates, loan period and up to two activity tags from the Product at that position. Products whose
 * show status is "3" or "4" get a zero progress bar, the sold-out label and grey text and tag
 * styling, applied after the normal styling so it wins.
 */
package com.lannolor.android.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lannolor.android.R;
import com.lannolor.android.api.Product;
import com.lannolor.android.api.Tag;
import com.lannolor.android.util.NumberUtils;

import java.util.ArrayList;
import java.util.List;

public class RecommendAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * The list goes straight to limitListSize, which calls size on it, so productList must not be
     * null; limitSize is the most rows the adapter will report.
     */
    public RecommendAdapter(Context context, List<Product> productList,int limitSize) {
        mContext = context;
        mProductList = limitListSize(productList, limitSize);
    }

    /**
     * When productList is longer than limitSize, the first limitSize products are copied into a
     * new list; otherwise productList itself is returned, so the adapter then shares the caller's
     * list object. For example, 7 products with limitSize 5 give a new list of the first 5, while
     * 3 products return the same list.
     */
    private List<Product> limitListSize(List<Product> productList,int limitSize){

        List<Product> products = new ArrayList<Product>();

        if (productList.size() > limitSize) {
            for (int i = 0; i < limitSize; i++) {
                products.add(productList.get(i));
            }
        } else {
            products = productList;
        }
        return products;
    }

    /**
     * Set in the constructor and read by getCount, getItem and getView; holds at most limitSize
     * products.
     */
    private List<Product> mProductList;

    @Override
    public int getCount() {
        return mProductList == null ? 0 : mProductList.size();
    }

    @Override
    public Object getItem(int position) {
        return mProductList.get(position);
    }

    @Override
    public long getItemId(int position) {
    	// The row position doubles as the id, so an id follows the position rather than the
    	// product.
    	return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled row reuses the ViewHolder from its tag, so any view not set again below keeps
        // the previous product's value.
        if (convertView == null) {
        	
            convertView = View.inflate(mContext, R.layout.fragment_product_item_gray, null);

            holder = new ViewHolder();
            holder.txtName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.txtYearInterest = (TextView) convertView.findViewById(R.id.tv_year_interest);
            holder.txtAddInterest = (TextView) convertView.findViewById(R.id.tv_add_interest);
            holder.txtLoanPeriod = (TextView) convertView.findViewById(R.id.tv_loan_period);
            holder.txtSurplusInvest = (TextView) convertView.findViewById(R.id.tv_surplus_invest);
            holder.horizontalProgress = (ProgressBar) convertView.findViewById(R.id.progress_bar);
            holder.txtPercent = (TextView) convertView.findViewById(R.id.txt_percent);
            holder.txtUnit = (TextView) convertView.findViewById(R.id.tv_unit);

            holder.txtActivityTag = (TextView) convertView.findViewById(R.id.tv_activity_tag);
            holder.txtActivityTag_2 = (TextView) convertView.findViewById(R.id.tv_activity_tag_2);
            // Captured right after inflation and before any product styling, so the array holds
            // the layout's own colours. The order surplus, name, year interest, add interest,
            // unit, loan period matches indexes 0 to 5 used when restoring them.
            holder.defaultColors = new ColorStateList[]{holder.txtSurplusInvest.getTextColors(),
                    holder.txtName.getTextColors(), holder.txtYearInterest.getTextColors(),
                    holder.txtAddInterest.getTextColors(), holder.txtUnit.getTextColors(),
                    holder.txtLoanPeriod.getTextColors()};
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Product product = mProductList.get(position);

        holder.txtName.setText(product.getName());
        // getHasPercent feeds both the label and the progress bar, e.g. 45 shows "45%" and sets
        // the progress to 45.
        holder.txtPercent.setText(product.getHasPercent() + "%");
        holder.horizontalProgress.setProgress(product.getHasPercent());


        // Integer division by 100 drops the remainder, e.g. 1234599 becomes 12345.
        long hasFundsAmount = product.getHasFundsAmount()/100;

        // Amounts from 1 to 9999 are shown whole with the 元 unit; 10000 and above go to the next
        // branch, and 0 or below matches neither branch.
        if (hasFundsAmount < 10000 && hasFundsAmount > 0) {
            holder.txtSurplusInvest.setText(hasFundsAmount + "元");
        }

        // The non-short-circuit | gives the same result as >= 10000. The amount is then shown in
        // units of 10000 with the 万元 suffix, e.g. 12345 becomes 1.2345 before
        // NumberUtils.floatTwoStr formats it.
        if (hasFundsAmount == 10000 | hasFundsAmount > 10000) {
            double amount = (double) hasFundsAmount / 10000;
            String money = NumberUtils.floatTwoStr(amount);
            holder.txtSurplusInvest.setText(money + "万元");
        }

        holder.txtYearInterest.setText(product.getActualInterestRate());
        
        // A non-empty subsidy rate must parse as a double, since Double.parseDouble throws
        // NumberFormatException otherwise. Only a positive rate is shown, e.g. "1.5" shows
        // "+1.5%"; "0" or an empty value clears the view so a recycled row drops an old bonus.
        if(!TextUtils.isEmpty(product.getSubsidyInterestRate())){
        	if(Double.parseDouble(product.getSubsidyInterestRate()) > 0){
        		holder.txtAddInterest.setText("+"+product.getSubsidyInterestRate()+"%");
        	}else{
        		holder.txtAddInterest.setText("");
        	}
        }else{
        	holder.txtAddInterest.setText("");
        }
        
        String loanPeriodDesc = product.getLoanPeriodDesc();
        holder.txtLoanPeriod.setText(loanPeriodDesc);

        // The status must not be null, since equals is called on it here and again for the tag
        // styling below.
        String status = product.getShowStatus();
        // The text turns grey on this branch; otherwise the layout's own colours are restored, so a
        // row reused from a sold-out product does not stay grey.
        if (status.equals("3")|status.equals("4")){
            // Overrides the progress set earlier from getHasPercent.
            holder.horizontalProgress.setProgress(0);
            holder.txtSurplusInvest.setText("已售罄");

            holder.txtSurplusInvest.setTextColor(mContext.getResources().getColor(R.color.lattice_line));
            holder.txtName.setTextColor(mContext.getResources().getColor(R.color.lattice_line));
            holder.txtYearInterest.setTextColor(mContext.getResources().getColor(R.color.lattice_line));
            holder.txtAddInterest.setTextColor(mContext.getResources().getColor(R.color.lattice_line));
            holder.txtUnit.setTextColor(mContext.getResources().getColor(R.color.lattice_line));
            holder.txtLoanPeriod.setTextColor(mContext.getResources().getColor(R.color.lattice_line));
        } else {
            holder.txtSurplusInvest.setTextColor(holder.defaultColors[0]);
            holder.txtName.setTextColor(holder.defaultColors[1]);
            holder.txtYearInterest.setTextColor(holder.defaultColors[2]);
            holder.txtAddInterest.setTextColor(holder.defaultColors[3]);
            holder.txtUnit.setTextColor(holder.defaultColors[4]);
            holder.txtLoanPeriod.setTextColor(holder.defaultColors[5]);
        }


        // A first tag of type 1 is not shown; the tags after it fill the two tag views.
       List<Tag> tags = product.getTagList();


        // An empty tag list hides both views; getTagList must return a non-null list.
        if(tags.size() == 0){
            holder.txtActivityTag.setVisibility(View.GONE);
            holder.txtActivityTag_2.setVisibility(View.GONE);
        }else if(tags.get(0).getTagType() == 1){
            // Both views are hidden first, so with a leading type-1 tag and 1 tag or 4 or more
            // tags nothing is shown; only sizes 2 and 3 turn views back on.
            holder.txtActivityTag.setVisibility(View.GONE);
            holder.txtActivityTag_2.setVisibility(View.GONE);

            // With 2 tags, the tag at index 1 fills the first view and the second view stays
            // hidden.
            if (tags.size() == 2) {
                holder.txtActivityTag.setVisibility(View.VISIBLE);
                holder.txtActivityTag_2.setVisibility(View.GONE);

                String secondTagColor = tags.get(1).getTagColor();
                // Only "red" and "orange" change the background and text colour; any other value
                // leaves the view's current background and text colour as they are.
                if (secondTagColor.equals("red")){
                    holder.txtActivityTag.setBackgroundResource(R.drawable.solid_tag_red_bg);
                    holder.txtActivityTag.setTextColor(mContext.getResources().getColor(R.color.main_tag_text_red));
                }
                if (secondTagColor.equals("orange")){
                    holder.txtActivityTag.setBackgroundResource(R.drawable.solid_tag_yellow_bg);
                    holder.txtActivityTag.setTextColor(mContext.getResources().getColor(R.color.main_tag_text_yellow));
                }

                holder.txtActivityTag.setText(tags.get(1).getTagName());
            }

            // With 3 tags, indexes 1 and 2 fill the first and second views.
            if (tags.size() == 3) {
                holder.txtActivityTag.setVisibility(View.VISIBLE);

                String secondTagColor = tags.get(1).getTagColor();
                if (secondTagColor.equals("red")){
                    holder.txtActivityTag.setBackgroundResource(R.drawable.solid_tag_red_bg);
                    holder.txtActivityTag.setTextColor(mContext.getResources().getColor(R.color.main_tag_text_red));
                }
                if (secondTagColor.equals("orange")){
                    holder.txtActivityTag.setBackgroundResource(R.drawable.solid_tag_yellow_bg);
                    holder.txtActivityTag.setTextColor(mContext.getResources().getColor(R.color.main_tag_text_yellow));
                }

                holder.txtActivityTag.setText(tags.get(1).getTagName());


                holder.txtActivityTag_2.setVisibility(View.VISIBLE);

                String thirdTagColor = tags.get(2).getTagColor();
                if (thirdTagColor.equals("red")){
                    holder.txtActivityTag_2.setBackgroundResource(R.drawable.solid_tag_red_bg);
                    holder.txtActivityTag_2.setTextColor(mContext.getResources().getColor(R.color.main_tag_text_red));
                }
                if (thirdTagColor.equals("orange")){
                    holder.txtActivityTag_2.setBackgroundResource(R.drawable.solid_tag_yellow_bg);
                    holder.txtActivityTag_2.setTextColor(mContext.getResources().getColor(R.color.main_tag_text_yellow));
                }

                holder.txtActivityTag_2.setText(tags.get(2).getTagName());
            }
        }else {
            // Without a leading type-1 tag, tags are shown from index 0; a single tag fills the
            // first view and hides the second.
            if (tags.size() == 1) {
                holder.txtActivityTag.setVisibility(View.VISIBLE);
                holder.txtActivityTag_2.setVisibility(View.GONE);

                String firstTagColor = tags.get(0).getTagColor();
                if (firstTagColor.equals("red")){
                    holder.txtActivityTag.setBackgroundResource(R.drawable.solid_tag_red_bg);
                    holder.txtActivityTag.setTextColor(mContext.getResources().getColor(R.color.main_tag_text_red));
                }
                if (firstTagColor.equals("orange")){
                    holder.txtActivityTag.setBackgroundResource(R.drawable.solid_tag_yellow_bg);
                    holder.txtActivityTag.setTextColor(mContext.getResources().getColor(R.color.main_tag_text_yellow));
                }

                holder.txtActivityTag.setText(tags.get(0).getTagName());
            }

            // Two or more tags fill both views from indexes 0 and 1; tags past index 1 are not
            // shown.
            if (tags.size() >= 2) {
                holder.txtActivityTag.setVisibility(View.VISIBLE);

                String firstTagColor = tags.get(0).getTagColor();
                if (firstTagColor.equals("red")){
                    holder.txtActivityTag.setBackgroundResource(R.drawable.solid_tag_red_bg);
                    holder.txtActivityTag.setTextColor(mContext.getResources().getColor(R.color.main_tag_text_red));
                }
                if (firstTagColor.equals("orange")){
                    holder.txtActivityTag.setBackgroundResource(R.drawable.solid_tag_yellow_bg);
                    holder.txtActivityTag.setTextColor(mContext.getResources().getColor(R.color.main_tag_text_yellow));
                }


                holder.txtActivityTag.setText(tags.get(0).getTagName());


                holder.txtActivityTag_2.setVisibility(View.VISIBLE);


                String secondTagColor = tags.get(1).getTagColor();

                if (secondTagColor.equals("red")){
                    holder.txtActivityTag_2.setBackgroundResource(R.drawable.solid_tag_red_bg);
                    holder.txtActivityTag_2.setTextColor(mContext.getResources().getColor(R.color.main_tag_text_red));
                }
                if (secondTagColor.equals("orange")){
                    holder.txtActivityTag_2.setBackgroundResource(R.drawable.solid_tag_yellow_bg);
                    holder.txtActivityTag_2.setTextColor(mContext.getResources().getColor(R.color.main_tag_text_yellow));
                }

                holder.txtActivityTag_2.setText(tags.get(1).getTagName());


            }
        }


        // Runs after the colour choices above, so sold-out rows end with grey tag backgrounds and
        // text whatever the tag colours; views hidden earlier stay hidden.
        if (status.equals("3") | status.equals("4")) {
            holder.txtActivityTag.setBackgroundResource(R.drawable.solid_tag_gray_bg);
            holder.txtActivityTag_2.setBackgroundResource(R.drawable.solid_tag_gray_bg);

            holder.txtActivityTag.setTextColor(mContext.getResources().getColor(R.color.lattice_line));
            holder.txtActivityTag_2.setTextColor(mContext.getResources().getColor(R.color.lattice_line));
        }

        return convertView;
    }

    /**
     * One instance per inflated row, kept as the row view's tag; as a non-static inner class, each
     * instance holds a reference to the adapter.
     */
    public final class ViewHolder {
        public TextView txtName;
        public TextView txtYearInterest;
        public TextView txtAddInterest;
        public TextView txtLoanPeriod;
        public TextView txtSurplusInvest;
        public ProgressBar horizontalProgress;
        public TextView txtPercent;
        public TextView txtUnit;

        public TextView txtActivityTag;
        public TextView txtActivityTag_2;

        /**
         * Read only on the branch for products that are not sold out, to undo grey text left on a
         * recycled row.
         */
        public ColorStateList[] defaultColors;
    }

}
