/*
 * Renders Coupon objects as rows of the newer coupon layout for a ListView, caching each row's
 * views in a Holder kept in the row tag. Values are formatted as in the older coupon rows, but the
 * unit is appended to the value text itself: "%" for rate coupons and a currency character
 * otherwise. The first use point's condition string is split into up to three lines. The mode
 * string decides the styling: "history" rows get a grey background and at most one status stamp,
 * and other modes keep the layout's own background.
 */
package com.lannolor.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannolor.android.R;
import com.lannolor.android.api.Coupon;
import com.lannolor.android.api.GiftUsePoint;
import com.lannolor.android.util.AmountFormatter;
import com.lannolor.android.util.UiUtils;

import java.util.List;

public class CouponNewAdapter extends BaseAdapter {
    private Context context;
    private List<Coupon> coupons;
    /**
     * Compared with "history" on every bind, so it must not be null.
     */
    private String mode;

    public CouponNewAdapter(Context context, List<Coupon> coupons, String mode) {
        this.context = context;
        this.coupons = coupons;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        return coupons.size();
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
        Holder holder;
        // Inflates and caches the child views only when no recycled row is given; otherwise the
        // Holder comes back from the row's tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.layout_coupon_item_new, null);
            holder = new Holder();
            holder.valueText = (TextView) convertView.findViewById(R.id.txt_red_packet_value);
            holder.nameText = (TextView) convertView.findViewById(R.id.txt_red_packet_name);
            holder.condition1Text = (TextView) convertView.findViewById(R.id.txt_use_condition1);
            holder.condition2Text = (TextView) convertView.findViewById(R.id.txt_use_condition2);
            holder.expireText = (TextView) convertView.findViewById(R.id.txt_expire);
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_name);
            holder.typeImage = (ImageView) convertView.findViewById(R.id.red_packet_type);
            holder.usedImage = (ImageView) convertView.findViewById(R.id.red_packet_used_type);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.red_bag_novice_layout);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        Coupon coupon = coupons.get(position);
        // Stored values are in hundredths, so 250 is formatted from 2.5; the rate branch below
        // formats the raw value again instead.
        String value = AmountFormatter.format(coupon.getValue() / 100.0);
        // type 3 is a percentage (rate) coupon
        if (coupon.getType() == 3) {
            value = AmountFormatter.format(coupon.getValue());
            // The unit goes into the value text, so this layout has no separate unit view to reset
            // between rows.
            holder.valueText.setText(context.getString(R.string.rmb_pay, value) + "%");
        } else {
            holder.valueText.setText(context.getString(R.string.rmb_pay, value) + "元");
        }
        holder.nameText.setText(coupon.getName());
        holder.titleText.setText(coupon.getTitle());

        // Reads only the first use point, cast to GiftUsePoint, so each coupon's use point list
        // needs at least one element.
        String[] useConditions = UiUtils.splitByPipe(((GiftUsePoint) coupon.getUsePointList().get(0)).getmUseCondition());
        if (useConditions.length == 3) {
            holder.condition1Text.setText(UiUtils.nullToEmpty(useConditions[0]));
            holder.condition2Text.setText(UiUtils.nullToEmpty(useConditions[1]));
            holder.expireText.setText(UiUtils.nullToEmpty(useConditions[2]));
            // Each branch sets the visibility of the lower lines it uses or hides.
            holder.condition2Text.setVisibility(View.VISIBLE);
            holder.expireText.setVisibility(View.VISIBLE);
        }else if (useConditions.length==2){
            holder.condition1Text.setText(UiUtils.nullToEmpty(useConditions[0]));
            holder.condition2Text.setText(UiUtils.nullToEmpty(useConditions[1]));
            holder.condition2Text.setVisibility(View.VISIBLE);
            holder.expireText.setVisibility(View.GONE);
        }else if (useConditions.length==1){
            holder.condition1Text.setText(UiUtils.nullToEmpty(useConditions[0]));
            holder.condition2Text.setVisibility(View.GONE);
            holder.expireText.setVisibility(View.GONE);
        }

        // The history branch sets the grey background and the stamps, and the other branch sets
        // text colours only.
        if(mode.equals("history")){
            holder.titleText.setTextColor(context.getResources().getColor(R.color.white));
            holder.valueText.setTextColor(context.getResources().getColor(R.color.white));
            holder.layout.setBackgroundResource(R.drawable.red_bag_bg_gray_left);
            holder.nameText.setTextColor(context.getResources().getColor(R.color.lattice_line));
            holder.condition1Text.setTextColor(context.getResources().getColor(R.color.lattice_line));
            holder.condition2Text.setTextColor(context.getResources().getColor(R.color.lattice_line));
            holder.expireText.setTextColor(context.getResources().getColor(R.color.lattice_line));
            // status 3: expired, status 1: used
            // Both stamps are hidden first so a recycled row shows only the stamp for this coupon.
            holder.typeImage.setVisibility(View.GONE);
            holder.usedImage.setVisibility(View.GONE);
            // Status 3 puts the expired image into typeImage, and status 1 puts the used stamp as
            // usedImage's background; any other status leaves both stamps hidden.
            if(coupon.getStatus() == 3){
                holder.typeImage.setVisibility(View.VISIBLE);
                holder.typeImage.setImageResource(R.mipmap.guoqi_png);
            }else if (coupon.getStatus()==1){
                holder.usedImage.setVisibility(View.VISIBLE);
                holder.usedImage.setBackgroundResource(R.mipmap.bg_used_red_packet);
            }
        }else {
            holder.valueText.setTextColor(context.getResources().getColor(R.color.white));
            holder.titleText.setTextColor(context.getResources().getColor(R.color.white));
            holder.nameText.setTextColor(context.getResources().getColor(R.color.word_black));
            holder.condition1Text.setTextColor(context.getResources().getColor(R.color.lattice_line));
            holder.condition2Text.setTextColor(context.getResources().getColor(R.color.lattice_line));
            holder.expireText.setTextColor(context.getResources().getColor(R.color.lattice_line));

        }
        return convertView;
    }



    /**
     * Child views cached per row; typeImage and usedImage are separate views so that each status
     * stamp has its own slot.
     */
    public final class Holder {
        public TextView valueText;
        public TextView nameText;
        public TextView condition1Text;
        public TextView condition2Text;
        public TextView expireText;
        public TextView titleText;
        public ImageView typeImage;
        public ImageView usedImage;
        public LinearLayout layout;
    }
}
