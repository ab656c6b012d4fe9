/*
 * Feeds a RecyclerView with at most four products, each bound into the red hot-sale item layout. A
 * row shows interest rates, a shortened loan period and the funds amount split into a number view
 * and a unit view. onCreateViewHolder inflates a row, and the ViewHolder looks up its views once;
 * onBindViewHolder then fills them from the Product at the bound position. Products with show
 * status "3" or "4" replace the amount with the sold-out label and clear the unit. A listener
 * registered with setOnItemClickListener is attached to each row as it is bound.
 */
package com.lannolor.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannolor.android.R;
import com.lannolor.android.api.Product;
import com.lannolor.android.util.NumberUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Product Adapter
 *
 */
public class RecommendHotSaleAdapter extends RecyclerView.Adapter<RecommendHotSaleAdapter.ViewHolder>{

    private Context mContext;
    private List<Product> mProductList;

    public RecommendHotSaleAdapter(Context context, List<Product> productList) {
        mContext = context;
        mProductList = limitListSize(productList);
    }

    /**
     * A null list, or one with up to four products, is returned as is, and getItemCount reports 0
     * for null. Longer lists are cut to a new list of the first four, e.g. 6 products give indexes
     * 0 to 3.
     */
    private List<Product> limitListSize(List<Product> productList){

        List<Product> products = new ArrayList<Product>();

        if (productList != null && productList.size() > 4) {
            products.add(productList.get(0));
            products.add(productList.get(1));
            products.add(productList.get(2));
            products.add(productList.get(3));
        } else {
            products = productList;
        }
        return products;
    }


/////////////////监听///////////
    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }


    /**
     * Read at bind time, so it must be set before rows are bound; rows bound before it is set get
     * no click handler until they are bound again.
     */
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

///////onCreateViewHolder///////
    @Override
    public RecommendHotSaleAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated against the parent with attachToRoot false, so the parent's layout params apply
        // and RecyclerView attaches the view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_recommend_sale_red, parent, false);

        ViewHolder itemHolder = new RecommendHotSaleAdapter.ViewHolder(view);


        return itemHolder;
    }

    /////////////getItemCount///////////
    @Override
    public int getItemCount() {
        return mProductList == null ? 0 : mProductList.size();
    }

    ////////onBindViewHolder////////////

    @Override
    public void onBindViewHolder(final RecommendHotSaleAdapter.ViewHolder holder, final int position) {


        Product product = mProductList.get(position);


        // The subsidy rate below must parse as a double when non-empty; only a positive rate is
        // shown, e.g. "2" shows "+2%".
        holder.txtYearInterest.setText(product.getActualInterestRate());

        if(!TextUtils.isEmpty(product.getSubsidyInterestRate())){
            if(Double.parseDouble(product.getSubsidyInterestRate()) > 0){
                holder.txtAddInterest.setText("+"+product.getSubsidyInterestRate()+"%");
            }else{
                holder.txtAddInterest.setText("");
            }
        }else{
            holder.txtAddInterest.setText("");
        }


        // Drops the last character of the description, e.g. "12X" becomes "12"; the description
        // must be non-null and at least one character long, or substring throws.
        String loanPeriodDesc = product.getLoanPeriodDesc().substring(0,product.getLoanPeriodDesc().length()-1);
        holder.txtLoanPeriod.setText(loanPeriodDesc);

        // Integer division by 100; then 1 to 9999 shows the whole number with 元, and 10000 or more
        // shows amount/10000 formatted by NumberUtils.floatTwoStr with 万元. For example, 250000
        // gives 2500 元, and 1500000 gives 15000, then 1.5 before formatting.
        long hasFundsAmount = product.getHasFundsAmount()/100;


        if (hasFundsAmount < 10000 && hasFundsAmount > 0) {
            holder.txtSurplusInvest.setText("" + hasFundsAmount);
            holder.txtSurplusUnit.setText("元");
        }

        if (hasFundsAmount == 10000 | hasFundsAmount > 10000) {
            double amount = (double) hasFundsAmount / 10000;
            String money = NumberUtils.floatTwoStr(amount);
            holder.txtSurplusInvest.setText("" + money);
            holder.txtSurplusUnit.setText("万元");
        }


        String status = product.getShowStatus();
        // Checked after the amount, so the sold-out label overwrites it and the unit is cleared;
        // the status must be non-null.
        if(status.equals("3")|status.equals("4")){
            holder.txtSurplusInvest.setText("已售罄");
            holder.txtSurplusUnit.setText("");

        }

        //点击事件
        if (mOnItemClickListener != null) {

            holder.itemLayout.setOnClickListener(new View.OnClickListener() {

                @Override

                public void onClick(View v) {

                    // position is the value captured when this row was bound, and the whole row
                    // view is passed rather than the clicked layout.
                    mOnItemClickListener.onItemClick(holder.itemView, position);

                }

            });

        }





    }



    /// ////ViewHolder/////////

    public class ViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout itemLayout;

        public TextView txtYearInterest;
        public TextView txtAddInterest;
        public TextView txtLoanPeriod;
        public TextView txtSurplusInvest;
        public TextView txtSurplusUnit;




        public ViewHolder(View itemView) {
            super(itemView);
            // The clickable area is this child layout, found once here and reused on every bind.
            itemLayout = (LinearLayout) itemView.findViewById(R.id.product_item_layout);

            txtYearInterest = (TextView) itemView.findViewById(R.id.tv_year_interest);
            txtAddInterest = (TextView) itemView.findViewById(R.id.tv_add_interest);
            txtLoanPeriod = (TextView) itemView.findViewById(R.id.tv_loan_period);
            txtSurplusInvest = (TextView) itemView.findViewById(R.id.tv_surplus_invest);
            txtSurplusUnit = (TextView) itemView.findViewById(R.id.tv_surplus_unit);

        }

    }




}
