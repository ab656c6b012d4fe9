/*
 * Binds WelfareContent items to a RecyclerView, showing each as either a voucher card or a gift
 * image, with its name and a formatted score line. Clicks are routed through the adapter itself.
 * It listens on every row, reads the position that binding stored in the row's tag, and forwards
 * it to the listener set through setmItemClickListener. notifyDataChanged swaps the whole list and
 * redraws every row.
 */
package com.lannolor.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lannolor.android.R;
import com.lannolor.android.api.WelfareContent;

import java.util.List;

public class WelfareAdapter extends RecyclerView.Adapter<WelfareAdapter.MyViewHolder>
        implements View.OnClickListener {
    private List<WelfareContent> mListData;
    private Context context;
    public WelfareAdapter(List<WelfareContent> listData, Context context) {
        mListData = listData;
        this.context = context;
    }
    /**
     * Replaces the list reference rather than merging items, then has every visible row rebound. A
     * null list shows as empty through getItemCount.
     */
    public void notifyDataChanged(List<WelfareContent> beanList) {
        mListData = beanList;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(
                viewGroup.getContext()).inflate(R.layout.welfare_recycler_view, viewGroup, false);
        // Every row shares this one listener. onClick acts only when the clicked view's id is
        // R.id.layout, so the row layout's root needs that id.
        view.setOnClickListener(this);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, int position) {
        WelfareContent item = mListData.get(position);
            // Any goods type other than 1 is a gift: the voucher card is hidden and Glide loads
            // the image into the gift view. Each branch sets both visibilities because rows are
            // reused.
            if (item.getGoodsType() != 1) {
                myViewHolder.mVoucherBg.setVisibility(View.GONE);
                myViewHolder.mGiftBg.setVisibility(View.VISIBLE);
                Glide.with(context).load(item.getGoodsImage())
                        .into(myViewHolder.mGiftBg);
            } else {
                myViewHolder.mVoucherBg.setVisibility(View.VISIBLE);
                myViewHolder.mGiftBg.setVisibility(View.GONE);
                // TextUtils.equals accepts a null colour type, which then takes the 加息券 style.
                // Only type "1" gets the ¥ prefix on its value.
                if (TextUtils.equals("1", item.getColorType())) {
                    myViewHolder.mVoucherBg.setBackground(context.getResources().getDrawable(
                            R.mipmap.yi));
                    myViewHolder.mVoucherType.setText("抵扣券");
                    myViewHolder.mVoucherValue.setText("¥" + item.getGoodsPrize());
                } else {
                    myViewHolder.mVoucherBg.setBackground(context.getResources().getDrawable(
                            R.mipmap.y));
                    myViewHolder.mVoucherType.setText("加息券");
                    myViewHolder.mVoucherValue.setText(item.getGoodsPrize());
                }

            }
        myViewHolder.mVoucherName.setText(item.getGoodsName());
        // String.format inserts the score into the voucher_value string resource, and the result
        // is parsed as HTML, so the resource may carry markup.
        myViewHolder.mIntegral.setText(Html.fromHtml(String.format(
                context.getResources().getString(R.string.voucher_value), item.getGoodsScore())));

        // The position stored here is cast back to Integer by onClick.
        myViewHolder.itemView.setTag(position);

    }

    @Override
    public int getItemCount() {
        return mListData == null ? 0 : mListData.size();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout:
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick((Integer) v.getTag());
                }
                break;
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mVoucherBg;
        private TextView mVoucherType;
        private TextView mVoucherValue;
        private TextView mVoucherName;
        private TextView mIntegral;
        private TextView mConfirm;
        private ImageView mGiftBg;

        public MyViewHolder(View itemView) {
            super(itemView);
            mVoucherBg = (LinearLayout) itemView.findViewById(R.id.voucher_bg);
            mGiftBg = (ImageView) itemView.findViewById(R.id.gift_bg);
            mVoucherType = (TextView) itemView.findViewById(R.id.voucher_type);
            mVoucherValue = (TextView) itemView.findViewById(R.id.voucher_value);
            mVoucherName = (TextView) itemView.findViewById(R.id.voucher_name);
            mIntegral = (TextView) itemView.findViewById(R.id.integral);
            mConfirm = (TextView) itemView.findViewById(R.id.confirm);

        }
    }
    /**
     * Null until set, and onClick checks for null, so clicks made before a listener is set are
     * dropped.
     */
    private WelfareAdapter.OnItemClickListener mItemClickListener = null;
    public interface OnItemClickListener {
        void onItemClick(int position);

    }
    public void setmItemClickListener(WelfareAdapter.OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

}
