/*
 * Renders a list of Coupon objects as coupon rows for a ListView, reusing each row's views through
 * a Holder stored as the row tag. For each coupon, getView formats the value, fills the name and
 * title, and splits the first use point's condition string into up to three lines. It then styles
 * the row by the mode string fixed at construction. In "history" mode the row gets a grey
 * background and a stamp chosen by status; any other mode gets the normal background and darker
 * name text.
 */
package com.lannolor.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannolor.android.R;
import com.lannolor.android.api.Coupon;
import com.lannolor.android.api.GiftUsePoint;
import com.lannolor.android.util.AmountFormatter;
import com.lannolor.android.util.UiUtils;

import java.util.List;

public class CouponAdapter extends BaseAdapter {
    private Context context;
    private List<Coupon> coupons;
    /**
     * Compared with "history" on every bind, so it must not be null.
     */
    private String mode;

    public CouponAdapter(Context context, List<Coupon> coupons, String mode) {
        this.context = context;
        this.coupons = coupons;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        // The adapter keeps the caller's list object, so later changes the caller makes to that
        // list are what getCount and getView see.
        return coupons.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself as an Integer, not the coupon; callers that want the coupon
        // must index the list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // child views are looked up once and cached in a Holder. A recycled row reuses the Holder
        // from its tag, so each bind must set again whatever differs between coupons.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.layout_coupon_item, null);
            holder = new Holder();
            holder.valueText = (TextView) convertView.findViewById(R.id.txt_red_packet_value);
            holder.unitText = (TextView) convertView.findViewById(R.id.txt_money_unit);
            holder.nameText = (TextView) convertView.findViewById(R.id.txt_red_packet_name);
            holder.condition1Text = (TextView) convertView.findViewById(R.id.txt_use_condition1);
            holder.condition2Text = (TextView) convertView.findViewById(R.id.txt_use_condition2);
            holder.expireText = (TextView) convertView.findViewById(R.id.txt_expire);
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_name);
            holder.typeImage = (ImageView) convertView.findViewById(R.id.red_packet_type);
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout_red_packet);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        Coupon coupon = coupons.get(position);
        // Non-rate values are stored in hundredths, so a value of 1500 reaches the formatter as
        // 15.0.
        String value = AmountFormatter.format(coupon.getValue() / 100.0);
        // type 3 is a percentage (rate) coupon
        if (coupon.getType() == 3) {
            // Rate coupons are formatted from the raw value without dividing, so 5 stays 5, and
            // the unit line shows the percent unit.
            value = AmountFormatter.format(coupon.getValue());
            holder.valueText.setText(context.getString(R.string.rmb_pay, value));
            holder.unitText.setText(R.string.percent_unit);
        } else {
            // Other coupons get a currency sign in front of the amount, and the unit line is
            // cleared so that a recycled rate row does not keep its percent unit.
            holder.valueText.setText("\u00A5"+context.getString(R.string.rmb_pay, value));
            holder.unitText.setText("");
        }
        holder.nameText.setText(coupon.getName());
        holder.titleText.setText(coupon.getTitle());

        // Only the first use point is read, cast to GiftUsePoint, so each coupon's use point list
        // needs at least one element.
        String[] useConditions = UiUtils.splitByPipe(((GiftUsePoint) coupon.getUsePointList().get(0)).getmUseCondition());

        // Three parts fill both condition lines and the expiry line, two parts hide the expiry
        // line, and one part hides both lower lines; only these three lengths update the condition
        // views.
        if (useConditions.length == 3) {
            holder.condition1Text.setText(UiUtils.nullToEmpty(useConditions[0]));
            holder.condition2Text.setText(UiUtils.nullToEmpty(useConditions[1]));
            holder.expireText.setText(UiUtils.nullToEmpty(useConditions[2]));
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

        // Every text colour and the background are set in both branches, so a recycled row does
        // not keep the other mode's colours.
        if(mode.equals("history")){
            holder.titleText.setTextColor(context.getResources().getColor(R.color.white));
            holder.valueText.setTextColor(context.getResources().getColor(R.color.white));
            holder.unitText.setTextColor(context.getResources().getColor(R.color.white));
            holder.nameText.setTextColor(context.getResources().getColor(R.color.light_gray));
            holder.condition1Text.setTextColor(context.getResources().getColor(R.color.light_gray));
            holder.condition2Text.setTextColor(context.getResources().getColor(R.color.light_gray));
            holder.expireText.setTextColor(context.getResources().getColor(R.color.light_gray));
            holder.layout.setBackgroundResource(R.mipmap.img_red_packet_bg_gray);
            // status 3: expired, status 1: used
            if(coupon.getStatus() == 3){
                holder.typeImage.setBackgroundResource(R.mipmap.bg_lose_red_packet);
            }else if (coupon.getStatus()==1){
                holder.typeImage.setBackgroundResource(R.mipmap.bg_used_red_packet);
            }
        }else {
            holder.valueText.setTextColor(context.getResources().getColor(R.color.white));
            holder.unitText.setTextColor(context.getResources().getColor(R.color.white));
            holder.titleText.setTextColor(context.getResources().getColor(R.color.white));
            holder.nameText.setTextColor(context.getResources().getColor(R.color.word_black));
            holder.condition1Text.setTextColor(context.getResources().getColor(R.color.light_gray));
            holder.condition2Text.setTextColor(context.getResources().getColor(R.color.light_gray));
            holder.expireText.setTextColor(context.getResources().getColor(R.color.light_gray));
            holder.layout.setBackgroundResource(R.mipmap.img_red_packet_bg);

        }
        return convertView;
    }



    /**
     * Caches a row's child views so that findViewById runs only when the row is first inflated.
     */
    public final class Holder {
        public TextView valueText;
        public TextView nameText;
        public TextView condition1Text;
        public TextView condition2Text;
        public TextView expireText;
        public TextView unitText;
        public TextView titleText;
        public ImageView typeImage;
        public RelativeLayout layout;
    }
}
