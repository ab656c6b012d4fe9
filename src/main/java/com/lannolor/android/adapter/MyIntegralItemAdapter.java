/*
 * RecyclerView adapter that shows PointListBean records, one row each with time, type and point
 * change. The list comes in through the constructor and is kept by reference, so the owner must
 * call the adapter's notify methods after changing it. Rows are inflated from
 * layout_my_integral_item. onBindViewHolder colours positive changes red with a plus sign and the
 * rest green.
 */
package com.lannolor.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannolor.android.R;
import com.lannolor.android.api.PointListBean;

import java.util.List;

/**
 * 我的积分: one row per points record (time, type, change), under the list title of the screen.
 */
public class MyIntegralItemAdapter extends RecyclerView.Adapter<MyIntegralItemAdapter.MyViewHolder> {

    private List<PointListBean> mListData;
    private Context context;

    public MyIntegralItemAdapter(List<PointListBean> listData, Context context) {
        mListData = listData;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated against the parent but not attached, so the RecyclerView applies the layout
        // params and adds the view itself.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.layout_my_integral_item, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        PointListBean item = mListData.get(position);
        holder.mTime.setText(item.getGmtCreate());
        holder.mType.setText(item.getBusinessType());
        // Example: 20 shows as "+20" in red, while 0 and -20 show as "0" and "-20" in green.
        if (item.getVarPoint() > 0) {
            holder.mPoint.setText("+" + item.getVarPoint());
            holder.mPoint.setTextColor(context.getResources().getColor(R.color.main_red));
        } else {
            holder.mPoint.setText(String.valueOf(item.getVarPoint()));
            holder.mPoint.setTextColor(context.getResources().getColor(R.color.green));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as no rows.
        return mListData == null ? 0 : mListData.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView mTime;
        private TextView mType;
        private TextView mPoint;

        public MyViewHolder(View itemView) {
            super(itemView);
            mTime = (TextView) itemView.findViewById(R.id.txt_time);
            mType = (TextView) itemView.findViewById(R.id.txt_type);
            mPoint = (TextView) itemView.findViewById(R.id.txt_amount);
        }
    }
}
