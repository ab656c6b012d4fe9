/*
 * Adapter that turns a list of IntegralDetailList records into list rows showing type, time and
 * point change. The owner replaces the whole list through notifyDataChanged, which keeps the
 * reference it gets and triggers a redraw. getView reuses rows through the ViewHolder stored as
 * the view tag. It paints the change red with a plus sign when positive and green otherwise.
 */
package com.lannolor.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannolor.android.R;
import com.lannolor.android.api.IntegralDetailList;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分明细列表 (获得 / 兑换): one row per points record, its type, time and change.
 */
public class IntegralAdapter extends BaseAdapter {

    private Context context;
    /**
     * Starts empty, so getCount returns 0 before the first notifyDataChanged; getCount also treats
     * a later null list as empty.
     */
    private List<IntegralDetailList> mListData = new ArrayList<>();

    public IntegralAdapter(Context context) {
        this.context = context;
    }

    /**
     * Takes the list the fragment keeps and redraws the rows.
     */
    public void notifyDataChanged(List<IntegralDetailList> beanList) {
        // The caller's list is kept by reference, not copied, so its later changes appear after
        // the next notifyDataSetChanged.
        mListData = beanList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mListData == null ? 0 : mListData.size();
    }

    @Override
    public Object getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled one is offered; the holder tag saves the
        // findViewById calls on reuse.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.layout_integral_item, null);
            holder = new ViewHolder();
            holder.typeText = (TextView) convertView.findViewById(R.id.txt_type);
            holder.timeText = (TextView) convertView.findViewById(R.id.txt_time);
            holder.pointText = (TextView) convertView.findViewById(R.id.txt_amount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        IntegralDetailList item = mListData.get(position);
        holder.typeText.setText(item.getBusinessType());
        holder.timeText.setText(item.getGmtCreate());
        // 获得的积分为正, 兑换消耗的为负
        if (item.getVarPoint() > 0) {
            holder.pointText.setText("+" + item.getVarPoint());
            holder.pointText.setTextColor(context.getResources().getColor(R.color.main_red));
        } else {
            // Zero lands here too, so 0 shows as "0" in green; for example -50 shows as "-50".
            holder.pointText.setText(String.valueOf(item.getVarPoint()));
            holder.pointText.setTextColor(context.getResources().getColor(R.color.green));
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView typeText;
        TextView timeText;
        TextView pointText;
    }
}
