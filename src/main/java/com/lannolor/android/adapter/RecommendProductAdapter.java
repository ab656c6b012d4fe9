/*
 * Feeds a RecyclerView with at most four products, each shown as a card with interest rates, loan
 * period and remaining amount. The constructor trims the list. onCreateViewHolder delegates to
 * inflateViewHolder, and onBindViewHolder casts the holder and passes it to bindProduct. A click
 * listener, when present at bind time, is attached to each card's layout and reports the card view
 * and the position it was bound at.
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
import com.lannolor.android.util.PhoneValidator;

import java.util.ArrayList;
import java.util.List;

public class RecommendProductAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<Product> products;
    private OnItemClickListener listener;
    public RecommendProductAdapter(Context context, List<Product> products) {
        this.context = context;
        this.products = filterProducts(products);
    }

    // Keeps only the first four products when there are more than four.
    private List<Product> filterProducts(List<Product> products) {
        // A null list, or one with four or fewer items, is returned as the same reference. For
        // example, six products yield a new list holding products 0 to 3.
        List<Product> newProducts = new ArrayList<Product>();
        if (products != null && products.size() > 4) {
            newProducts.add(products.get(0));
            newProducts.add(products.get(1));
            newProducts.add(products.get(2));
            newProducts.add(products.get(3));
        } else {
            newProducts = products;
        }
        return newProducts;
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    public RecommendProductAdapter.RecommendViewHolder inflateViewHolder(ViewGroup viewGroup, int i) {
        // Passing the parent with false takes layout parameters from the parent without attaching
        // the view, since RecyclerView attaches it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_recommend_sale_red,
                viewGroup, false);

        RecommendProductAdapter.RecommendViewHolder vh = new RecommendViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        RecommendViewHolder holder = (RecommendViewHolder) viewHolder;
        bindProduct(holder,i);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * position indexes the trimmed list, and the same position value is later handed to the click
     * listener.
     */
    public void bindProduct(final RecommendViewHolder holder, final int position) {
        final Product product = products.get(position);
        holder.yearInterest.setText(product.getActualInterestRate());
        if (!TextUtils.isEmpty(product.getSubsidyInterestRate())) {
            // A non-empty subsidy rate must parse as a number, because parseDouble throws
            // otherwise. Zero, negative and empty values clear the text.
            if (Double.parseDouble(product.getSubsidyInterestRate()) > 0) {
                holder.addInterest.setText("+" + product.getSubsidyInterestRate() + "%");
            } else {
                holder.addInterest.setText("");
            }
        } else {
            holder.addInterest.setText("");
        }
        // The last character of the loan period description is dropped.
        String strJdd = product.getLoanPeriodDesc();
        // The description must be non-empty, because substring with an end of length - 1 throws on
        // an empty string.
        strJdd = strJdd.substring(0,strJdd.length()-1);
        holder.loanPeriod.setText(strJdd);
        // Value and unit go to separate views here. For example, 2500000 becomes 25000, which is
        // shown as PhoneValidator.format(2.5) with 万元, while 350000 becomes 3500 with 元.
        long surplusRaw = (product.getHasFundsAmount()) / 100;

        if(surplusRaw < 10000 && surplusRaw >0){
            holder.surplusInvest.setText(""+surplusRaw);
            holder.surplusUnit.setText("元");
        }
        if(surplusRaw == 10000 | surplusRaw >10000){
            String surplus = PhoneValidator.format(surplusRaw / 10000.0);
            holder.surplusInvest.setText(""+surplus);
            holder.surplusUnit.setText("万元");
        }

        String showStatus = product.getShowStatus();
        // Checked after the amount, so the sold-out label and an empty unit replace whatever the
        // amount branches wrote.
        if(showStatus.equals("3")|showStatus.equals("4")){
            holder.surplusInvest.setText("已售罄");
            holder.surplusUnit.setText("");
        }

        // The listener is read at bind time, so cards bound before setListener have no click
        // handler until they are bound again. The anonymous class captures the bind position, and
        // that is what onItemClick receives.
        if (listener != null) {
            holder.layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    listener.onItemClick(holder.itemView, position);
                }
            });
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup,i);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class RecommendViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout layout;
        public TextView yearInterest;
        public TextView addInterest;
        public TextView loanPeriod;
        public TextView surplusInvest;
        public TextView surplusUnit;

        /**
         * Views are looked up once per holder, so bindProduct only has to set text.
         */
        public RecommendViewHolder(View itemView) {
            super(itemView);
            layout = (LinearLayout) itemView.findViewById(R.id.product_item_layout);
            yearInterest = (TextView) itemView.findViewById(R.id.tv_year_interest);
            addInterest = (TextView) itemView.findViewById(R.id.tv_add_interest);
            loanPeriod = (TextView) itemView.findViewById(R.id.tv_loan_period);
            surplusInvest = (TextView) itemView.findViewById(R.id.tv_surplus_invest);
            surplusUnit = (TextView) itemView.findViewById(R.id.tv_surplus_unit);
        }
    }

}
