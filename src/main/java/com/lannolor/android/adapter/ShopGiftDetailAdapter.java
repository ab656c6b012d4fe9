/*
 * Shows a list of image beans in a RecyclerView, one row per bean, with each row's ImageView
 * filled by Glide from the bean's file path. The adapter keeps the caller's list by reference.
 * notifyDataChanged replaces that list wholesale and redraws every row, and a null list shows no
 * rows.
 */
package com.lannolor.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lannolor.android.R;
import com.lannolor.android.api.ImgListBean;

import java.util.List;

/**
 * 礼品详情图片: the goods' detail pictures (pledge type "2"), one full-width image a row.
 */
public class ShopGiftDetailAdapter extends RecyclerView.Adapter<ShopGiftDetailAdapter.MyViewHolder> {

    private List<ImgListBean> mListData;
    private Context context;

    public ShopGiftDetailAdapter(List<ImgListBean> listData, Context context) {
        mListData = listData;
        this.context = context;
    }

    /**
     * Swaps in the new list and redraws all rows. Passing null empties the view, because
     * getItemCount counts a null list as zero.
     */
    public void notifyDataChanged(List<ImgListBean> beanList) {
        mListData = beanList;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.layout_shop_gift_detail_item, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Loads through the context given to the constructor, not the parent view's. The bean is
        // read by position from whichever list is current.
        Glide.with(context).load(mListData.get(position).getFilePath()).into(holder.mImage);
    }

    @Override
    public int getItemCount() {
        return mListData == null ? 0 : mListData.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView mImage;

        public MyViewHolder(View itemView) {
            super(itemView);
            mImage = (ImageView) itemView.findViewById(R.id.iv_img);
        }
    }
}
