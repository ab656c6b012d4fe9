/*
 * Lists MemberGift coupons for the user to pick from, and marks with a confirm image the row whose
 * position equals the selectedIndex given at construction. Each row's views are cached in a Holder
 * on the row tag. getView formats the gift value, fills the name and title, splits the first use
 * point's condition into up to three lines and styles the row. The availableGifts list is used
 * only for its size: the first availableGifts.size() rows of gifts get the normal background, and
 * the rest get the grey one.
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
import com.lannolor.android.api.GiftUsePoint;
import com.lannolor.android.api.MemberGift;
import com.lannolor.android.util.AmountFormatter;
import com.lannolor.android.util.UiUtils;

import java.util.List;

public class SelectCouponAdapter extends BaseAdapter {
    private Context context;
    private List<MemberGift> gifts;
    /**
     * Fixed at construction; a value outside 0 to getCount() - 1, such as -1, leaves every confirm
     * image hidden.
     */
    private int selectedIndex;
    private List<MemberGift> availableGifts;

    public SelectCouponAdapter(Context context, List<MemberGift> gifts, List<MemberGift> availableGifts,
                               int selectedIndex) {
        this.context = context;
        this.gifts = gifts;
        this.selectedIndex = selectedIndex;
        this.availableGifts = availableGifts;
    }

    @Override
    public int getCount() {
        return gifts.size();
    }

    @Override
    public Object getItem(int position) {
        return gifts.get(position);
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
            convertView = View.inflate(context, R.layout.layout_select_coupon_item, null);
            holder = new Holder();
            holder.valueText = (TextView) convertView.findViewById(R.id.txt_red_packet_value);
            holder.unitText = (TextView) convertView.findViewById(R.id.txt_money_unit);
            holder.nameText = (TextView) convertView.findViewById(R.id.txt_red_packet_name);
            holder.condition1Text = (TextView) convertView.findViewById(R.id.txt_use_condition1);
            holder.condition2Text = (TextView) convertView.findViewById(R.id.txt_use_condition2);
            holder.expireText = (TextView) convertView.findViewById(R.id.txt_expire);
            holder.confirmImage = (ImageView) convertView.findViewById(R.id.img_coupon_confirm);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.layout_red_packet);
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        MemberGift gift = gifts.get(position);
        // Stored values are in hundredths, so 800 reaches the formatter as 8.0. Rate gifts (type
        // 3) are formatted again from the raw value with the percent unit; other gifts get the
        // currency character appended and the unit line cleared.
        String value = AmountFormatter.format(gift.getGiftValue() / 100.0);
        // type 3 is a percentage (rate) coupon
        if (gift.getGiftType() == 3) {
            value = AmountFormatter.format(gift.getGiftValue());
            holder.valueText.setText(context.getString(R.string.rmb_pay, value));
            holder.unitText.setText(R.string.percent_unit);
        } else {
            holder.valueText.setText(context.getString(R.string.rmb_pay, value) + "元");
            holder.unitText.setText("");
        }
        holder.nameText.setText(gift.getGiftName());
        holder.titleText.setText(gift.getGiftTitle());
        // Reads only the first use point, cast to GiftUsePoint, so each gift's use point list
        // needs at least one element.
        String[] useConditions = UiUtils.splitByPipe(((GiftUsePoint) gift.getGiftUsePointList().get(0)).getmUseCondition());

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
        }else {
            // Any length other than 3 or 2 lands here and reads element 0, so the split must yield
            // at least one element.
            holder.condition1Text.setText(UiUtils.nullToEmpty(useConditions[0]));
            holder.condition2Text.setVisibility(View.GONE);
            holder.expireText.setVisibility(View.GONE);
        }

        // items beyond the available list are shown greyed out
        if (position > availableGifts.size() - 1) {
            holder.unitText.setTextColor(context.getResources().getColor(R.color.white));
            holder.titleText.setTextColor(context.getResources().getColor(R.color.white));
            holder.valueText.setTextColor(context.getResources().getColor(R.color.white));
            holder.condition1Text.setTextColor(context.getResources().getColor(R.color.light_gray));
            holder.condition2Text.setTextColor(context.getResources().getColor(R.color.light_gray));
            holder.expireText.setTextColor(context.getResources().getColor(R.color.light_gray));
            holder.layout.setBackgroundResource(R.mipmap.img_red_packet_bg_gray);
        } else {
            holder.valueText.setTextColor(context.getResources().getColor(R.color.white));
            holder.unitText.setTextColor(context.getResources().getColor(R.color.white));
            holder.titleText.setTextColor(context.getResources().getColor(R.color.white));
            holder.condition1Text.setTextColor(context.getResources().getColor(R.color.light_gray));
            holder.condition2Text.setTextColor(context.getResources().getColor(R.color.light_gray));
            holder.expireText.setTextColor(context.getResources().getColor(R.color.light_gray));
            holder.layout.setBackgroundResource(R.mipmap.img_red_packet_bg);

        }
        // Both outcomes set the visibility, so a recycled row never keeps another row's confirm
        // mark.
        if (selectedIndex == position) {
            holder.confirmImage.setVisibility(View.VISIBLE);
        } else {
            holder.confirmImage.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches a row's child views so that findViewById runs only on first inflation.
     */
    public final class Holder {
        public TextView valueText;
        public TextView titleText;
        public TextView nameText;
        public TextView condition1Text;
        public TextView condition2Text;
        public TextView expireText;
        public TextView unitText;
        public ImageView confirmImage;
        public LinearLayout layout;
    }
}
