/*
 * Shows at most two products as rows, each with name, sold percentage, remaining amount, rate,
 * bonus rate, period and up to two colored tags. The constructor and setData both pass incoming
 * lists through firstTwo, so getCount and getView only see the trimmed list. getView inflates a
 * new row and keeps its text views in a HotRecommendHolder on the view's tag; a recycled row
 * reuses that holder. Any field that no branch sets keeps the value from the row shown before.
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
import com.lannolor.android.util.PhoneValidator;

import java.util.ArrayList;
import java.util.List;

public class HotRecommendAdapter extends BaseAdapter {
	private Context context;
	private List<Product> products;
	private List<Long> amounts;

	public HotRecommendAdapter(Context context, List<Product> data) {
		this.context = context;
		this.products = firstTwo(data);
	}

	/**
	 * Returns a new list of elements 0 and 1 when there are more than two. A null list or one of
	 * up to two items comes back as the same instance. For example, five products give a new
	 * two-item list, while two products give the caller's list itself.
	 */
	private List<Product> firstTwo(List<Product> data) {
		List<Product> list = new ArrayList<Product>();
		if (data != null && data.size() > 2) {
			list.add(data.get(0));
			list.add(data.get(1));
			return list;
		}
		return data;
	}

	/**
	 * Trims products the same way as the constructor. notifyDataSetChanged then makes the attached
	 * list call getCount and getView again.
	 */
	public void setData(List<Product> products, List<Long> amounts) {
		this.products = firstTwo(products);
		this.amounts = amounts;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return products == null ? 0 : products.size();
	}

	@Override
	public Object getItem(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HotRecommendHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.hot_recommend_item,
					null);
			holder = new HotRecommendHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.yearInterestView = (TextView) convertView
					.findViewById(R.id.tv_year_interest);
			holder.addInterestView = (TextView) convertView
					.findViewById(R.id.tv_add_interest);
			holder.loanPeriodView = (TextView) convertView
					.findViewById(R.id.tv_loan_period);
			holder.surplusView = (TextView) convertView
					.findViewById(R.id.tv_surplus_invest);
			holder.percentView = (TextView) convertView.findViewById(R.id.txt_percent);
			holder.tagView = (TextView) convertView
					.findViewById(R.id.tv_activity_tag);
			holder.tagView2 = (TextView) convertView
					.findViewById(R.id.tv_activity_tag_2);
			convertView.setTag(holder);
		} else {
			holder = (HotRecommendHolder) convertView.getTag();
		}

		Product p = products.get(position);
		holder.nameView.setText(p.getName());
		holder.percentView.setText(p.getHasPercent() + "%");
		
		// Integer division drops the fraction, so 1234567 becomes 12345. From 1 to 9999 the value
		// is shown with "元". At 0 or below, neither branch writes text, so the row keeps the
		// recycled view's old text.
		long surplus = p.getHasFundsAmount() / 100;
		if (surplus < 10000 && surplus > 0) {
			holder.surplusView.setText(surplus + "元");
		}
		// Values of 10000 and above are divided by 10000.0 and shown with "万元". For example, 12345
		// gives 1.2345, which PhoneValidator.format turns into text.
		if (surplus == 10000 | surplus > 10000) {
			String surplusStr = PhoneValidator.format(surplus / 10000.0);
			holder.surplusView.setText(surplusStr + "万元");
		}

		holder.yearInterestView.setText(p.getActualInterestRate());

		// The bonus rate must be empty or numeric, or parseDouble throws. Any value not above zero
		// blanks the view, so a recycled row loses an old "+x%".
		if (!TextUtils.isEmpty(p.getSubsidyInterestRate())) {
			if (Double.parseDouble(p.getSubsidyInterestRate()) > 0) {
				holder.addInterestView
						.setText("+" + p.getSubsidyInterestRate() + "%");
			} else {
				holder.addInterestView.setText("");
			}
		} else {
			holder.addInterestView.setText("");
		}
		
		String periodLabel = p.getLoanPeriodDesc();
		holder.loanPeriodView.setText(periodLabel);

		// Status "3" or "4" overwrites the amount text set above, so this check must come after
		// it. A null status throws.
		String status = p.getShowStatus();
		if ((status.equals("3") | status.equals("4"))) {
			holder.surplusView.setText("已售罄");
		}

		// The list must be non-null. When the first tag has type 1 it is never shown; tags 1 and 2
		// fill the views instead of tags 0 and 1.
		List<Tag> tag = p.getTagList();
		if (tag.size() == 0) {
			holder.tagView.setVisibility(View.GONE);
			holder.tagView2.setVisibility(View.GONE);
		} else if (tag.get(0).getTagType() == 1) {
			holder.tagView.setVisibility(View.GONE);
			holder.tagView2.setVisibility(View.GONE);
			if (tag.size() == 2) {
				holder.tagView.setVisibility(View.VISIBLE);
				holder.tagView2.setVisibility(View.GONE);
				String color = tag.get(1).getTagColor();
				// Only "red" and "orange" restyle the view. Any other color keeps the previous
				// row's background and text color, and a null color throws.
				if (color.equals("red")) {
					holder.tagView
							.setBackgroundResource(R.drawable.solid_tag_red_bg);
					holder.tagView.setTextColor(context.getResources().getColor(
							R.color.main_tag_text_red));
				}
				if (color.equals("orange")) {
					holder.tagView
							.setBackgroundResource(R.drawable.solid_tag_yellow_bg);
					holder.tagView.setTextColor(context.getResources().getColor(
							R.color.main_tag_text_yellow));
				}
				holder.tagView.setText(tag.get(1).getTagName());
			}
			if (tag.size() == 3) {
				holder.tagView.setVisibility(View.VISIBLE);
				String color = tag.get(1).getTagColor();
				if (color.equals("red")) {
					holder.tagView
							.setBackgroundResource(R.drawable.solid_tag_red_bg);
					holder.tagView.setTextColor(context.getResources().getColor(
							R.color.main_tag_text_red));
				}
				if (color.equals("orange")) {
					holder.tagView
							.setBackgroundResource(R.drawable.solid_tag_yellow_bg);
					holder.tagView.setTextColor(context.getResources().getColor(
							R.color.main_tag_text_yellow));
				}
				holder.tagView.setText(tag.get(1).getTagName());
				holder.tagView2.setVisibility(View.VISIBLE);
				String color2 = tag.get(2).getTagColor();
				if (color2.equals("red")) {
					holder.tagView2
							.setBackgroundResource(R.drawable.solid_tag_red_bg);
					holder.tagView2.setTextColor(context.getResources().getColor(
							R.color.main_tag_text_red));
				}
				if (color2.equals("orange")) {
					holder.tagView2
							.setBackgroundResource(R.drawable.solid_tag_yellow_bg);
					holder.tagView2.setTextColor(context.getResources().getColor(
							R.color.main_tag_text_yellow));
				}
				holder.tagView2.setText(tag.get(2).getTagName());
			}
		} else {
			// One ordinary tag fills only the first view. Two or more fill both views with tags 0
			// and 1, and the rest are ignored.
			if (tag.size() == 1) {
				holder.tagView.setVisibility(View.VISIBLE);
				holder.tagView2.setVisibility(View.GONE);
				String color = tag.get(0).getTagColor();
				if (color.equals("red")) {
					holder.tagView
							.setBackgroundResource(R.drawable.solid_tag_red_bg);
					holder.tagView.setTextColor(context.getResources().getColor(
							R.color.main_tag_text_red));
				}
				if (color.equals("orange")) {
					holder.tagView
							.setBackgroundResource(R.drawable.solid_tag_yellow_bg);
					holder.tagView.setTextColor(context.getResources().getColor(
							R.color.main_tag_text_yellow));
				}
				holder.tagView.setText(tag.get(0).getTagName());
			}
			if (tag.size() >= 2) {
				holder.tagView.setVisibility(View.VISIBLE);
				String color = tag.get(0).getTagColor();
				if (color.equals("red")) {
					holder.tagView
							.setBackgroundResource(R.drawable.solid_tag_red_bg);
					holder.tagView.setTextColor(context.getResources().getColor(
							R.color.main_tag_text_red));
				}
				if (color.equals("orange")) {
					holder.tagView
							.setBackgroundResource(R.drawable.solid_tag_yellow_bg);
					holder.tagView.setTextColor(context.getResources().getColor(
							R.color.main_tag_text_yellow));
				}
				holder.tagView.setText(tag.get(0).getTagName());
				holder.tagView2.setVisibility(View.VISIBLE);
				String color2 = tag.get(1).getTagColor();
				if (color2.equals("red")) {
					holder.tagView2
							.setBackgroundResource(R.drawable.solid_tag_red_bg);
					holder.tagView2.setTextColor(context.getResources().getColor(
							R.color.main_tag_text_red));
				}
				if (color2.equals("orange")) {
					holder.tagView2
							.setBackgroundResource(R.drawable.solid_tag_yellow_bg);
					holder.tagView2.setTextColor(context.getResources().getColor(
							R.color.main_tag_text_yellow));
				}
				holder.tagView2.setText(tag.get(1).getTagName());
			}
		}
		return convertView;
	}

	public final class HotRecommendHolder {
		public TextView nameView;
		public TextView yearInterestView;
		public TextView addInterestView;
		public TextView loanPeriodView;
		public TextView tagView;
		public TextView tagView2;
		public TextView surplusView;
		public TextView percentView;
	}
}
