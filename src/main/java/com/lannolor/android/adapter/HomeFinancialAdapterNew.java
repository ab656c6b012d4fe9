/*
 * Feeds a list view with at most two product rows, each showing name, percentage, rate, extra
 * rate, loan period, an amount or sold-out label, and up to two tags. The constructor and
 * notifyDataChanged both pass the incoming list through limitListSize, so getCount, getItem and
 * getView only see the trimmed list. getView reuses rows through the ViewHolder kept as the view's
 * tag, then fills its fields from the product at that position.
 */
package com.lannolor.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannolor.android.R;
import com.lannolor.android.api.Product;
import com.lannolor.android.api.Tag;
import com.lannolor.android.util.NumberUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeFinancialAdapterNew extends BaseAdapter {

	private Context mContext;
	private List<Product> mProductList;
	private List<Long> mSellTimeList;

	public HomeFinancialAdapterNew(Context context, List<Product> productList) {
		this.mContext = context;
		mProductList=limitListSize(productList);
	}

	/**
	 * Replaces the products, trimmed the same way as in the constructor, and the sell time list,
	 * then asks the attached list view to redraw its rows.
	 */
	public void notifyDataChanged(List<Product> productList,List<Long> sellTimeList) {
		mProductList=limitListSize(productList);
		mSellTimeList = sellTimeList;
		notifyDataSetChanged();
	}
	
	/**
	 * Copies only the first two products into a new list when there are more than two. A list of
	 * two or fewer, or null, is returned as the same object. For example, five products give a new
	 * list holding products 0 and 1, while two products come back as the caller's own list.
	 */
	private List<Product> limitListSize(List<Product> productList){
		List<Product> products=new ArrayList<Product>();
		if (productList!=null&&productList.size()>2) {
			products.add(productList.get(0));
			products.add(productList.get(1));
		}else {
			products=productList;
		}
		return products;
	}

	@Override
	public int getCount() {
		// A null product list counts as zero rows, so the view draws nothing instead of failing.
		return mProductList == null ? 0 : mProductList.size();
	}

	@Override
	public Object getItem(int position) {
		// Position must be below getCount, which is at most two.
		return mProductList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A new row is inflated only when there is no recycled view. Otherwise the holder saved by
		// setTag is reused, which skips the findViewById lookups.
		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.hot_recommend_item, null);
			holder = new ViewHolder();
			holder.txtName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.txtYearInterest = (TextView) convertView
					.findViewById(R.id.tv_year_interest);
			holder.txtAddInterest = (TextView) convertView
					.findViewById(R.id.tv_add_interest);
			holder.txtLoanPeriod = (TextView) convertView
					.findViewById(R.id.tv_loan_period);
			holder.txtSurplusInvest = (TextView) convertView
					.findViewById(R.id.tv_surplus_invest);
			holder.txtPercent = (TextView) convertView
					.findViewById(R.id.txt_percent);
			holder.txtActivityTag=(TextView) convertView.findViewById(R.id.tv_activity_tag);
			holder.txtActivityTag_2=(TextView) convertView.findViewById(R.id.tv_activity_tag_2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Product product = mProductList.get(position);
		holder.txtName.setText(product.getName());
		holder.txtPercent.setText(product.getHasPercent() + "%");

		// The raw amount is divided by 100 with integer division, which drops any remainder. For
		// example, 123456 becomes 1234.
		long hasFundsAmount = product.getHasFundsAmount() / 100;
		// Amounts from 1 to 9999 are shown whole with the 元 suffix. Zero or below sets no text in
		// this step.
		if (hasFundsAmount < 10000 && hasFundsAmount>0) {
			holder.txtSurplusInvest.setText(hasFundsAmount + "元");
		}
		// Amounts of 10000 or more are scaled to units of ten thousand. For example, 25000 gives
		// 2.5, which is formatted by NumberUtils.floatTwoStr and gets the 万元 suffix.
		if (hasFundsAmount > 10000|hasFundsAmount == 10000) {
			double num=hasFundsAmount/10000.00;
			String money = NumberUtils.floatTwoStr(num);
			holder.txtSurplusInvest.setText(money + "万元");
		}
		
		holder.txtYearInterest.setText(product.getActualInterestRate());
		
		// The extra rate is shown only when the string is non-empty and parses to a number above
		// zero. For example, "1.5" is shown as "+1.5%". Otherwise the text is cleared so a
		// recycled row shows no earlier value. A non-numeric string makes parseDouble throw.
		if (!TextUtils.isEmpty(product.getSubsidyInterestRate())){
			if (Double.parseDouble(product.getSubsidyInterestRate())>0){
				holder.txtAddInterest.setText("+" + product.getSubsidyInterestRate() + "%");
			}else{
				holder.txtAddInterest.setText("");
			}
		}else {
			holder.txtAddInterest.setText("");
		}
		
		String loanPeriod = product.getLoanPeriodDesc();
		holder.txtLoanPeriod.setText(loanPeriod);
		
		// Status "3" or "4" overwrites the amount text set above with the sold-out label. It must
		// stay after the amount step, or the amount would replace the label.
		String status=product.getShowStatus();
		if (status.equals("3")|status.equals("4")) {
			holder.txtSurplusInvest.setText("已售罄");
		}
		
		// The tag list must be non-null. An empty list hides both tag slots.
		List<Tag> tags=product.getTagList();
		if (tags.size()==0) {
			holder.txtActivityTag.setVisibility(View.GONE);
			holder.txtActivityTag_2.setVisibility(View.GONE);
		}else {
			// In this branch only lists of exactly two or three tags show anything. A single tag,
			// or more than three, leaves both slots hidden.
			if (tags.get(0).getTagType()==1) {
				// the first tag is not shown; the following ones fill the two slots
				holder.txtActivityTag.setVisibility(View.GONE);
				holder.txtActivityTag_2.setVisibility(View.GONE);
				if (tags.size()==2) {
					holder.txtActivityTag.setVisibility(View.VISIBLE);
					holder.txtActivityTag_2.setVisibility(View.GONE);
					String secondTagColor=tags.get(1).getTagColor();
					// "red" and "orange" select the red or yellow background and text color. Any
					// other value keeps the styling the recycled view already had.
					if (secondTagColor.equals("red")) {
						holder.txtActivityTag.setBackgroundResource(R.drawable.solid_tag_red_bg);
						holder.txtActivityTag.setTextColor(mContext.getResources().getColor(R.color.main_tag_text_red));
					}
					if (secondTagColor.equals("orange")) {
						holder.txtActivityTag.setBackgroundResource(R.drawable.solid_tag_yellow_bg);
						holder.txtActivityTag.setTextColor(mContext.getResources().getColor(R.color.main_tag_text_yellow));
					}
					holder.txtActivityTag.setText(tags.get(1).getTagName());
				}
				if (tags.size()==3) {
					holder.txtActivityTag.setVisibility(View.VISIBLE);
					String secondTagColor=tags.get(1).getTagColor();
					if (secondTagColor.equals("red")) {
						holder.txtActivityTag.setBackgroundResource(R.drawable.solid_tag_red_bg);
						holder.txtActivityTag.setTextColor(mContext.getResources().getColor(R.color.main_tag_text_red));
					}
					if (secondTagColor.equals("orange")) {
						holder.txtActivityTag.setBackgroundResource(R.drawable.solid_tag_yellow_bg);
						holder.txtActivityTag.setTextColor(mContext.getResources().getColor(R.color.main_tag_text_yellow));
					}
					holder.txtActivityTag.setText(tags.get(1).getTagName());
					holder.txtActivityTag_2.setVisibility(View.VISIBLE);
					String thirdTagColor=tags.get(2).getTagColor();
					if (thirdTagColor.equals("red")) {
						holder.txtActivityTag_2.setBackgroundResource(R.drawable.solid_tag_red_bg);
						holder.txtActivityTag_2.setTextColor(mContext.getResources().getColor(R.color.main_tag_text_red));
					}
					if (thirdTagColor.equals("orange")) {
						holder.txtActivityTag_2.setBackgroundResource(R.drawable.solid_tag_yellow_bg);
						holder.txtActivityTag_2.setTextColor(mContext.getResources().getColor(R.color.main_tag_text_yellow));
					}
					holder.txtActivityTag_2.setText(tags.get(2).getTagName());
				}
			}else {
				// When the first tag is not type 1, one tag fills the first slot only. Two or more
				// fill both slots from tags 0 and 1, and any further tags are ignored.
				if (tags.size()==1) {
					holder.txtActivityTag.setVisibility(View.VISIBLE);
					holder.txtActivityTag_2.setVisibility(View.GONE);
					String firstTagColor=tags.get(0).getTagColor();
					if (firstTagColor.equals("red")) {
						holder.txtActivityTag.setBackgroundResource(R.drawable.solid_tag_red_bg);
						holder.txtActivityTag.setTextColor(mContext.getResources().getColor(R.color.main_tag_text_red));
					}
					if (firstTagColor.equals("orange")) {
						holder.txtActivityTag.setBackgroundResource(R.drawable.solid_tag_yellow_bg);
						holder.txtActivityTag.setTextColor(mContext.getResources().getColor(R.color.main_tag_text_yellow));
					}
					holder.txtActivityTag.setText(tags.get(0).getTagName());
				}
				if (tags.size()>=2) {
					holder.txtActivityTag.setVisibility(View.VISIBLE);
					String firstTagColor=tags.get(0).getTagColor();
					if (firstTagColor.equals("red")) {
						holder.txtActivityTag.setBackgroundResource(R.drawable.solid_tag_red_bg);
						holder.txtActivityTag.setTextColor(mContext.getResources().getColor(R.color.main_tag_text_red));
					}
					if (firstTagColor.equals("orange")) {
						holder.txtActivityTag.setBackgroundResource(R.drawable.solid_tag_yellow_bg);
						holder.txtActivityTag.setTextColor(mContext.getResources().getColor(R.color.main_tag_text_yellow));
					}
					holder.txtActivityTag.setText(tags.get(0).getTagName());
					holder.txtActivityTag_2.setVisibility(View.VISIBLE);
					String secondTagColor=tags.get(1).getTagColor();
					if (secondTagColor.equals("red")) {
						holder.txtActivityTag_2.setBackgroundResource(R.drawable.solid_tag_red_bg);
						holder.txtActivityTag_2.setTextColor(mContext.getResources().getColor(R.color.main_tag_text_red));
					}
					if (secondTagColor.equals("orange")) {
						holder.txtActivityTag_2.setBackgroundResource(R.drawable.solid_tag_yellow_bg);
						holder.txtActivityTag_2.setTextColor(mContext.getResources().getColor(R.color.main_tag_text_yellow));
					}
					holder.txtActivityTag_2.setText(tags.get(1).getTagName());
				}
			}
		}
		return convertView;
	}

	/**
	 * Holds the row's text views so a recycled row does not look them up again.
	 */
	public final class ViewHolder {
		public TextView txtName;
		public TextView txtYearInterest;
		public TextView txtAddInterest;
		public TextView txtLoanPeriod;
		public TextView txtSurplusInvest;
		public TextView txtPercent;
		public TextView txtActivityTag;
		public TextView txtActivityTag_2;
	}
}
