/*
 * Lists finished holdings: each HoldItem row shows its name, total income and invested amount. The
 * amounts go through AmountFormatter.format, are inserted into string resources and rendered with
 * Html.fromHtml, and row views are cached in a PassawayHolder on the view's tag.
 */
package com.lannolor.android.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannolor.android.R;
import com.lannolor.android.api.HoldItem;
import com.lannolor.android.util.AmountFormatter;

import java.util.List;

public class PassawayAdapter extends BaseAdapter {
    private Context context;
    private List<HoldItem> passedAwayItems;

    public PassawayAdapter(Context context, List<HoldItem> passedAwayItems) {
        this.context = context;
        this.passedAwayItems = passedAwayItems;
    }

    @Override
    public int getCount() {
        // The list must be non-null because its size is read directly.
        return passedAwayItems.size();
    }

    @Override
    public Object getItem(int position) {
        // The position itself is returned as the item, not the HoldItem.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PassawayHolder holder = null;
        // Views are looked up only when a row is first inflated; recycled rows take the holder
        // from their tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.layout_my_financial_passaway_item, null);
            holder = new PassawayHolder();
            holder.name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.totalIncome = (TextView) convertView.findViewById(R.id.txt_total_income);
            holder.orderCount = (TextView) convertView.findViewById(R.id.txt_order_count);
            convertView.setTag(holder);
        } else {
            holder = (PassawayHolder) convertView.getTag();
        }
        HoldItem item = passedAwayItems.get(position);
        holder.name.setText(item.getName());
        holder.totalIncome.setText(Html.fromHtml(context.getString(R.string.take_interest, AmountFormatter.format(item.getTotalIncome()))));
        // The invested amount is shown in the view named orderCount, using the invest_money string
        // resource.
        holder.orderCount.setText(Html.fromHtml(context.getString(R.string.invest_money, AmountFormatter.format(item.getInvestAmount()))));

        return convertView;
    }


    public final class PassawayHolder {
        public TextView name;
        public TextView totalIncome;
        public TextView orderCount;
    }
}
