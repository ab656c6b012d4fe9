/*
 * Shows subscribing orders and current holdings in one list. Positions below orderItems.size() map
 * to orders and the rest map to holdings offset by that size, so orders always come first. Both
 * row kinds share one layout and holder. Each bind sets or hides the fields that differ, such as
 * the status label and start-date row, so recycled rows switch kinds cleanly.
 */
package com.lannolor.android.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannolor.android.R;
import com.lannolor.android.api.FinancialItem;
import com.lannolor.android.api.HoldItem;
import com.lannolor.android.util.AmountFormatter;

import java.util.List;

public class HoldOrderAdapter extends BaseAdapter {
    private Context context;
    private List<HoldItem> holdItems;
    private List<FinancialItem> orderItems;

    public HoldOrderAdapter(Context context, List<HoldItem> holdItems, List<FinancialItem> orderItems) {
        this.context = context;
        this.holdItems = holdItems;
        this.orderItems = orderItems;
    }

    @Override
    public int getCount() {
        // Neither list may be null, since both sizes are read.
        return holdItems.size() + orderItems.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoldOrderHolder holder = null;
        FinancialItem orderItem;
        HoldItem holdItem;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.layout_my_financial_hold_item, null);
            holder = new HoldOrderHolder();
            holder.name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.orderCount = (TextView) convertView.findViewById(R.id.txt_order_count);
            holder.status = (TextView) convertView.findViewById(R.id.txt_status);
            holder.amount = (TextView) convertView.findViewById(R.id.txt_amount);
            holder.startDateLayout = (LinearLayout) convertView.findViewById(R.id.layout_start_date);
            holder.startDate = (TextView) convertView.findViewById(R.id.txt_start_date);
            convertView.setTag(holder);
        } else {
            holder = (HoldOrderHolder) convertView.getTag();
        }

        // With 2 orders and 3 holdings, positions 0 and 1 bind orderItems 0 and 1, and positions 2
        // to 4 bind holdItems 0 to 2 through position - 2.
        if (position < orderItems.size()) {
            orderItem = orderItems.get(position);
            holder.name.setText(orderItem.getName());
            holder.orderCount.setText(context.getString(R.string.order_count, orderItem.getOrderCount()));
            // Order rows always show red status text from R.string.subscribing. They make the
            // status and start-date views visible, since a recycled holding row may have hidden
            // them.
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setText(context.getString(R.string.subscribing));
            holder.status.setTextColor(context.getResources().getColor(R.color.main_red));
            // The formatted amount is inserted into a string resource and passed through
            // Html.fromHtml, so markup in that resource is rendered as styled text.
            holder.amount.setText(Html.fromHtml(context.getString(R.string.order_amount, AmountFormatter.format(orderItem.getAmount()))));
            holder.startDateLayout.setVisibility(View.VISIBLE);
            holder.startDate.setText(context.getString(R.string.order_start_date, orderItem.getStartDate()));
        } else {
            holdItem = holdItems.get(position - orderItems.size());
            holder.name.setText(holdItem.getName());
            holder.orderCount.setText(context.getString(R.string.curr_position, AmountFormatter.format(holdItem.getInvestAmount())));
            // A holding with an empty or null status hides the status view entirely rather than
            // showing blank text.
            if (TextUtils.isEmpty(holdItem.getStatus())) {
                holder.status.setVisibility(View.GONE);
            } else {
                holder.status.setVisibility(View.VISIBLE);
                holder.status.setText(holdItem.getStatus());
                holder.status.setTextColor(context.getResources().getColor(R.color.main_red));
            }

            holder.amount.setText(Html.fromHtml(context.getString(R.string.predict_income, AmountFormatter.format(holdItem.getPredictIncome()))));
            // Holding rows have no start date, so the start-date row is hidden. Their count line
            // shows the invested amount through curr_position instead of an order count.
            holder.startDateLayout.setVisibility(View.GONE);
        }
        return convertView;
    }


    public final class HoldOrderHolder {
        public TextView name;
        public TextView orderCount;
        public TextView status;
        public TextView amount;
        public LinearLayout startDateLayout;
        public TextView startDate;
    }
}
