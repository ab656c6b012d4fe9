/*
 * Feeds a list view with Financial products. Each row comes from a gray item layout and shows the
 * product's name, funded percentage, remaining amount, rates, loan period and up to two tags.
 * getView inflates a row only when no recycled view is offered. It caches the row's child views
 * and their original text colours in a ViewHolder stored in the view's tag. Rows are reused, so
 * every bind either paints the text grey for sold-out statuses or restores the cached colours. The
 * list given to the constructor is held by reference and read on each call.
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
import com.lannolor.android.api.Financial;
import com.lannolor.android.api.Tag;
import com.lannolor.android.util.NumberUtils;

import java.util.List;

public class SellOutAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * getCount treats a null list as empty; getItem and getView index it directly.
     */
    private List<Financial> mProductList;

    public SellOutAdapter(Context context,List<Financial> productList) {
        this.mContext=context;
        this.mProductList=productList;
    }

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
        // The position doubles as the id, so an item's id changes when items before it are added
        // or removed.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        final ViewHolder holder;
        // A fresh row is inflated only when there is no recycled view, so the lookups below run
        // once per row rather than once per bind.
        if (convertView == null) {
            convertView=View.inflate(mContext, R.layout.fragment_product_item_gray, null);
            holder=new ViewHolder();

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
            // Colours are captured before any bind changes them, so these six entries are the
            // row's inflated colours. The non-sold-out branch later restores them in this same
            // order: surplus, name, rate, add-on rate, unit, period.
            holder.defaultTextColors = new ColorStateList[]{holder.txtSurplusInvest.getTextColors(), holder.txtName.getTextColors(), holder.txtYearInterest.getTextColors(), holder.txtAddInterest.getTextColors(), holder.txtUnit.getTextColors(), holder.txtLoanPeriod.getTextColors()};


            // The holder travels with the view, so a recycled row skips every findViewById.
            convertView.setTag(holder);
        }else{

            holder = (ViewHolder) convertView.getTag();

        }
            final Financial product=mProductList.get(position);
            holder.txtName.setText(product.getName());
            holder.txtPercent.setText(product.getHasPercent()+"%");
            // The (int) cast drops any fractional part for the bar, while the text above keeps it.
            holder.horizontalProgress.setProgress((int)product.getHasPercent());
            // Integer division by 100 discards the remainder, e.g. 1234567 becomes 12345.
            long hasFunds=product.getHasFundsAmount()/100;


            // Between 1 and 9999 the amount is shown whole with 元, e.g. 8500 gives "8500元". Zero
            // or negative values match neither this branch nor the next, and the text is not set.
            if(hasFunds<10000&&hasFunds>0){

                holder.txtSurplusInvest.setText(hasFunds+"元");

            }
           // The | evaluates both comparisons, which here means the same as >=. The cast to double
           // keeps the fraction: 25000 becomes 2.5 rather than 2, then NumberUtils.floatTwoStr
           // formats it before 万元 is appended.
           if(hasFunds==10000|hasFunds>10000){

                double amount_db=(double)hasFunds/10000;

                String amount_str=NumberUtils.floatTwoStr(amount_db);
                holder.txtSurplusInvest.setText(amount_str+"万元");

           }

            holder.txtYearInterest.setText(product.getActualInterestRate());
            // The add-on rate is shown only if it is non-empty and parses above zero, e.g. "0.5"
            // gives "+0.5%". "0" or an empty value clears the text, so a recycled row drops the
            // old rate. A non-numeric string makes Double.parseDouble throw.
            if(!TextUtils.isEmpty(product.getSubsidyInterestRate())) {

                if(Double.parseDouble(product.getSubsidyInterestRate())>0.0){

                    holder.txtAddInterest.setText("+"+product.getSubsidyInterestRate() + "%");
                }else{
                    holder.txtAddInterest.setText("");
                }

            }else{
                holder.txtAddInterest.setText("");
            }

            String loanPeriodDesc=product.getLoanPeriodDesc();
            holder.txtLoanPeriod.setText(loanPeriodDesc);

         String status= product.getShowStatus();
        // Statuses "3" and "4" are handled alike. equals is called on the status itself, so it
        // must be non-null.
        if(status.equals("3")|status.equals("4")){

            // Sold-out rows reset the progress bar to 0 even after the percentage set it above.
            // Text colours are set to the grey here; other rows get back the colours the row had
            // when it was inflated.
            holder.horizontalProgress.setProgress(0);
            holder.txtSurplusInvest.setText("已售罄");
            holder.txtSurplusInvest.setTextColor(mContext.getResources().getColor(R.color.lattice_line));
            holder.txtName.setTextColor(mContext.getResources().getColor(R.color.lattice_line));
            holder.txtYearInterest.setTextColor(mContext.getResources().getColor(R.color.lattice_line));
            holder.txtAddInterest.setTextColor(mContext.getResources().getColor(R.color.lattice_line));
            holder.txtUnit.setTextColor(mContext.getResources().getColor(R.color.lattice_line));
            holder.txtLoanPeriod.setTextColor(mContext.getResources().getColor(R.color.lattice_line));


        }else{
            holder.txtSurplusInvest.setTextColor(holder.defaultTextColors[0]);
            holder.txtName.setTextColor(holder.defaultTextColors[1]);
            holder.txtYearInterest.setTextColor(holder.defaultTextColors[2]);
            holder.txtAddInterest.setTextColor(holder.defaultTextColors[3]);
            holder.txtUnit.setTextColor(holder.defaultTextColors[4]);
            holder.txtLoanPeriod.setTextColor(holder.defaultTextColors[5]);
        }

            // The tag list must be non-null. Its size and the first tag's type decide which tags
            // fill the two tag views.
            List<Tag> tags=product.getTagList();

            if(tags.size()==0){
                holder.txtActivityTag.setVisibility(View.GONE);
                holder.txtActivityTag_2.setVisibility(View.GONE);
            }else if (tags.get(0).getTagType()==1){

                // Both views are hidden first, so with a type-1 first tag nothing shows unless
                // there are exactly two or three tags. The type-1 tag itself is never displayed;
                // the following tags shift into the views.
                holder.txtActivityTag.setVisibility(View.GONE);
                holder.txtActivityTag_2.setVisibility(View.GONE);

                // Two tags: only the second one is shown, in the first view.
                if (tags.size()==2){
                    holder.txtActivityTag.setVisibility(View.VISIBLE);
                    holder.txtActivityTag_2.setVisibility(View.GONE);
                    String colorString2=tags.get(1).getTagColor();
                    // Only "red" and "orange" change the look. Any other colour leaves the
                    // background and text colour the view already had, which on a recycled row
                    // come from whatever product it showed before.
                    if(colorString2.equals("red")){

                        holder.txtActivityTag.setBackgroundResource(R.drawable.solid_tag_red_bg);
                        holder.txtActivityTag.setTextColor(mContext.getResources().getColor(R.color.main_tag_text_red));
                    }
                    if(colorString2.equals("orange")){
                        holder.txtActivityTag.setBackgroundResource(R.drawable.solid_tag_yellow_bg);
                        holder.txtActivityTag.setTextColor(mContext.getResources().getColor(R.color.main_tag_text_yellow));

                    }
                    holder.txtActivityTag.setText(tags.get(1).getTagName());
                }

                // Three tags: the second and third fill the two views in order.
                if(tags.size()==3){
                    holder.txtActivityTag.setVisibility(View.VISIBLE);
                    String colorString2=tags.get(1).getTagColor();
                    if(colorString2.equals("red")){

                        holder.txtActivityTag.setBackgroundResource(R.drawable.solid_tag_red_bg);
                        holder.txtActivityTag.setTextColor(mContext.getResources().getColor(R.color.main_tag_text_red));
                    }
                    if(colorString2.equals("orange")){
                        holder.txtActivityTag.setBackgroundResource(R.drawable.solid_tag_yellow_bg);
                        holder.txtActivityTag.setTextColor(mContext.getResources().getColor(R.color.main_tag_text_yellow));

                    }
                    holder.txtActivityTag.setText(tags.get(1).getTagName());

                    holder.txtActivityTag_2.setVisibility(View.VISIBLE);
                    String colorString3=tags.get(2).getTagColor();
                    if(colorString3.equals("red")){

                        holder.txtActivityTag_2.setBackgroundResource(R.drawable.solid_tag_red_bg);
                        holder.txtActivityTag_2.setTextColor(mContext.getResources().getColor(R.color.main_tag_text_red));
                    }
                    if(colorString3.equals("orange")){
                        holder.txtActivityTag_2.setBackgroundResource(R.drawable.solid_tag_yellow_bg);
                        holder.txtActivityTag_2.setTextColor(mContext.getResources().getColor(R.color.main_tag_text_yellow));

                    }
                    holder.txtActivityTag_2.setText(tags.get(2).getTagName());
                }
            }else{

                // Without a leading type-1 tag, a single tag fills the first view and the second
                // view is hidden.
                if(tags.size()==1){
                    holder.txtActivityTag.setVisibility(View.VISIBLE);
                    holder.txtActivityTag_2.setVisibility(View.GONE);
                    String colorString0=tags.get(0).getTagColor();
                    if(colorString0.equals("red")){

                        holder.txtActivityTag.setBackgroundResource(R.drawable.solid_tag_red_bg);
                        holder.txtActivityTag.setTextColor(mContext.getResources().getColor(R.color.main_tag_text_red));
                    }
                    if(colorString0.equals("orange")){
                        holder.txtActivityTag.setBackgroundResource(R.drawable.solid_tag_yellow_bg);
                        holder.txtActivityTag.setTextColor(mContext.getResources().getColor(R.color.main_tag_text_yellow));

                    }
                    holder.txtActivityTag.setText(tags.get(0).getTagName());
                }


                // With two or more tags, the first two are shown and any further tags are ignored.
                if(tags.size()>=2){
                    holder.txtActivityTag.setVisibility(View.VISIBLE);

                    String colorString0=tags.get(0).getTagColor();
                    if(colorString0.equals("red")){

                        holder.txtActivityTag.setBackgroundResource(R.drawable.solid_tag_red_bg);
                        holder.txtActivityTag.setTextColor(mContext.getResources().getColor(R.color.main_tag_text_red));
                    }
                    if(colorString0.equals("orange")){
                        holder.txtActivityTag.setBackgroundResource(R.drawable.solid_tag_yellow_bg);
                        holder.txtActivityTag.setTextColor(mContext.getResources().getColor(R.color.main_tag_text_yellow));

                    }
                    holder.txtActivityTag.setText(tags.get(0).getTagName());

                    holder.txtActivityTag_2.setVisibility(View.VISIBLE);
                    String colorString1=tags.get(1).getTagColor();
                    if(colorString1.equals("red")){

                        holder.txtActivityTag_2.setBackgroundResource(R.drawable.solid_tag_red_bg);
                        holder.txtActivityTag_2.setTextColor(mContext.getResources().getColor(R.color.main_tag_text_red));
                    }
                    if(colorString1.equals("orange")){
                        holder.txtActivityTag_2.setBackgroundResource(R.drawable.solid_tag_yellow_bg);
                        holder.txtActivityTag_2.setTextColor(mContext.getResources().getColor(R.color.main_tag_text_yellow));

                    }
                    holder.txtActivityTag_2.setText(tags.get(1).getTagName());
            }}
            {
                // Runs after the tag colouring, so sold-out rows end with grey tag backgrounds and
                // text whatever colour each tag named. Visibility stays as the tag logic set it.
                if(status.equals("3")|status.equals("4")){
                    holder.txtActivityTag.setBackgroundResource(R.drawable.solid_tag_gray_bg);
                    holder.txtActivityTag_2.setBackgroundResource(R.drawable.solid_tag_gray_bg);
                    holder.txtActivityTag.setTextColor(mContext.getResources().getColor(R.color.lattice_line));
                    holder.txtActivityTag_2.setTextColor(mContext.getResources().getColor(R.color.lattice_line));


                }}

        return convertView;
    }

    /**
     * Holds one inflated row's child views and their original text colours; one instance exists
     * per inflated row.
     */
    public final class ViewHolder{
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
        public ColorStateList[] defaultTextColors;

    }


}
