/*
 * Binds a list of Gift objects to coupon rows for a list widget, reusing each row view through a
 * ViewHolder kept in its tag. getView reads the Gift at the position and formats its value, as a
 * plain amount or, for type 3, as a percentage. It then splits the first use point's condition
 * text across up to three lines and colours the row. The condition string given to the constructor
 * picks one of two colour schemes for every row, and only the "history" scheme also shows a used
 * or expired badge based on the gift's status.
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
import com.lannolor.android.api.Gift;
import com.lannolor.android.api.GiftUsePoint;
import com.lannolor.android.util.AppUtils;
import com.lannolor.android.util.DataUtils;

import java.util.List;

public class RedPacketAdapterNew extends BaseAdapter{

	private Context mContext;
	private List<Gift> mGiftList;
	/**是否为历史优惠卷(history)*/
	private String mCondition;

	/**
	 * The list is kept by reference, so later changes to it show on the next redraw. condition
	 * must not be null, because getView calls equals on it.
	 */
	public RedPacketAdapterNew(Context mContext, List<Gift> mGiftList, String condition) {
		this.mContext = mContext;
		this.mGiftList = mGiftList;
		this.mCondition = condition;
	}

	@Override
	public int getCount() {
		return mGiftList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed, not the Gift at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means no recycled row is available, so a new row is inflated and its
		// child views are looked up once and cached in the tag; recycled rows take the else branch
		// and reuse that holder.
		if (convertView == null){
			convertView = View.inflate(this.mContext, R.layout.layout_coupon_item_new, null);
			viewHolder = new ViewHolder();
			viewHolder.txtRedPacketValue = (TextView) convertView.findViewById(R.id.txt_red_packet_value);
			viewHolder.txtRedPacketName = (TextView) convertView.findViewById(R.id.txt_red_packet_name);
			viewHolder.txtUseCondition1 = (TextView) convertView.findViewById(R.id.txt_use_condition1);
			viewHolder.txtUseCondition2 = (TextView) convertView.findViewById(R.id.txt_use_condition2);
			// The third condition line is bound to the view with id txt_expire.
			viewHolder.txtUseCondition3 = (TextView) convertView.findViewById(R.id.txt_expire);
			viewHolder.txt_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.redPacketType = (ImageView) convertView.findViewById(R.id.red_packet_type);
			viewHolder.redPacketUsedType = (ImageView) convertView.findViewById(R.id.red_packet_used_type);
			viewHolder.layoutRedLeft = (LinearLayout) convertView.findViewById(R.id.red_bag_novice_layout);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Gift mGift = mGiftList.get(position);
		// Dividing by the double 100.00 keeps the fraction, so a value of 1550 gives 15.5 before
		// formatting.
		String giftValue = DataUtils.convertNumberFormat(mGift.getGiftValue()/100.00);
		// Type 3 gifts show the raw value with a percent sign and are not divided by 100, so a
		// value of 5 shows as the formatted 5 followed by %. All other types use the divided
		// amount with the yuan suffix.
		if (mGift.getmGiftType()==3){
			String ratesValue = DataUtils.convertNumberFormat(mGift.getGiftValue());
			viewHolder.txtRedPacketValue.setText(mContext.getString(R.string.rmb_pay, ratesValue) + "%");
		}else{
			viewHolder.txtRedPacketValue.setText(mContext.getString(R.string.rmb_pay, giftValue) + "元");
		}
		viewHolder.txtRedPacketName.setText(mGift.getGiftName());
		viewHolder.txt_name.setText(mGift.getGiftTitle());
		// Only the first use point is read, so the list must hold at least one element or get(0)
		// throws. The length of the split result decides how many condition lines are shown.
		String[] strings = AppUtils.initSplit(((GiftUsePoint) mGift.getGiftUsePointList().get(0)).getmUseCondition());
		if (strings.length == 3) {
			viewHolder.txtUseCondition1.setText(AppUtils.initString(strings[0]));
			viewHolder.txtUseCondition2.setText(AppUtils.initString(strings[1]));
			viewHolder.txtUseCondition3.setText(AppUtils.initString(strings[2]));
			// Visibility is set in each branch because a recycled row may have had lines hidden by
			// an earlier, shorter condition.
			viewHolder.txtUseCondition2.setVisibility(View.VISIBLE);
			viewHolder.txtUseCondition3.setVisibility(View.VISIBLE);
		}else if(strings.length==2){
			viewHolder.txtUseCondition1.setText(AppUtils.initString(strings[0]));
			viewHolder.txtUseCondition2.setText(AppUtils.initString(strings[1]));
			viewHolder.txtUseCondition2.setVisibility(View.VISIBLE);
			viewHolder.txtUseCondition3.setVisibility(View.GONE);
		}else if(strings.length==1){
			viewHolder.txtUseCondition1.setText(AppUtils.initString(strings[0]));
			viewHolder.txtUseCondition2.setVisibility(View.GONE);
			viewHolder.txtUseCondition3.setVisibility(View.GONE);
		}
		// mCondition is fixed at construction, so every row of one adapter takes the same branch.
		if (mCondition.equals("history")) {
			viewHolder.txt_name.setTextColor(mContext.getResources().getColor(R.color.white));
			viewHolder.txtRedPacketValue.setTextColor(mContext.getResources().getColor(R.color.white));
			viewHolder.layoutRedLeft.setBackgroundResource(R.drawable.red_bag_bg_gray_left);
			viewHolder.txtRedPacketName.setTextColor(mContext.getResources().getColor(R.color.lattice_line));
			viewHolder.txtUseCondition1.setTextColor(mContext.getResources().getColor(R.color.lattice_line));
			viewHolder.txtUseCondition2.setTextColor(mContext.getResources().getColor(R.color.lattice_line));
			viewHolder.txtUseCondition3.setTextColor(mContext.getResources().getColor(R.color.lattice_line));
			// Status 3 shows the expired image and status 1 the used image; other statuses show
			// neither image.
			viewHolder.redPacketType.setVisibility(View.GONE);
			// Both badges are hidden first because a recycled row may still show one from an
			// earlier item.
			viewHolder.redPacketUsedType.setVisibility(View.GONE);
			if (mGift.getmStatus() == 3) {
				viewHolder.redPacketType.setVisibility(View.VISIBLE);
				viewHolder.redPacketType.setImageResource(R.mipmap.guoqi_png);

			} else if (mGift.getmStatus() == 1){
				viewHolder.redPacketUsedType.setVisibility(View.VISIBLE);
				viewHolder.redPacketUsedType.setBackgroundResource(R.mipmap.bg_used_red_packet);
			}
		}else{
			// Active coupons keep the value and title white and the name in word_black; the badge
			// images are left as they are here.
			viewHolder.txtRedPacketValue.setTextColor(mContext.getResources().getColor(R.color.white));
			viewHolder.txt_name.setTextColor(mContext.getResources().getColor(R.color.white));
			viewHolder.txtRedPacketName.setTextColor(mContext.getResources().getColor(R.color.word_black));
			viewHolder.txtUseCondition1.setTextColor(mContext.getResources().getColor(R.color.lattice_line));
			viewHolder.txtUseCondition2.setTextColor(mContext.getResources().getColor(R.color.lattice_line));
			viewHolder.txtUseCondition3.setTextColor(mContext.getResources().getColor(R.color.lattice_line));
		}
		return convertView;
	}

	/**
	 * Holds the row's child views so recycled rows skip repeated findViewById calls.
	 */
	public final class ViewHolder {
		public TextView txtRedPacketValue;
		public TextView txtRedPacketName;
		public TextView txtUseCondition1;
		public TextView txtUseCondition2;
		public TextView txtUseCondition3;
		public TextView txt_name;
		public LinearLayout layoutRedLeft;
		public ImageView redPacketType;
		public ImageView redPacketUsedType;

	}

}
