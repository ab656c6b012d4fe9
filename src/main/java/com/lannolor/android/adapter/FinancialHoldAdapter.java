/*
 * Adapter for a list built from held items and order items. Its row count is the sum of both list
 * sizes, and each row is inflated from layout_my_financial_hold_item_new with its four TextViews
 * cached in a HoldItemHolder on the view's tag.
 */
package com.lannolor.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannolor.android.R;
import com.lannolor.android.api.FinancialItem;
import com.lannolor.android.api.HoldItem;

import java.util.List;

public class FinancialHoldAdapter extends BaseAdapter {
    private Context context;
    private List<HoldItem> holdItems;
    private List<FinancialItem> orderItems;

    public FinancialHoldAdapter(Context context, List<HoldItem> holdItems, List<FinancialItem> orderItems) {
        this.context = context;
        this.holdItems = holdItems;
        this.orderItems = orderItems;
    }

    @Override
    public int getCount() {
        // Both lists are dereferenced, so neither may be null; with 2 holds and 3 orders the list
        // shows 5 rows.
        return holdItems.size() + orderItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as the item, not an element from either list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoldItemHolder holder = null;
        // A recycled row reuses the holder stored in its tag instead of looking the views up
        // again.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.layout_my_financial_hold_item_new, null);
            holder = new HoldItemHolder();
            holder.title = (TextView) convertView.findViewById(R.id.loan_product_title);
            holder.endLogo = (TextView) convertView.findViewById(R.id.loan_product_title_end_logo);
            holder.hint = (TextView) convertView.findViewById(R.id.loan_product_title_hint);
            holder.hintMoney = (TextView) convertView.findViewById(R.id.loan_product_title_hint_money);
            convertView.setTag(holder);
        } else {
            holder = (HoldItemHolder) convertView.getTag();
        }

        return convertView;
    }


    public final class HoldItemHolder {
        public TextView title;//标名
        public TextView endLogo;
        public TextView hint;//提示
        public TextView hintMoney;


    }
}
