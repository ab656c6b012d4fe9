/*
 * Binds every product it is given to rows showing name, progress bar and percentage, remaining
 * amount, rates, loan period, up to two colored text tags and an image for a first tag of type 1.
 * getView inflates a row once, keeps its views in a ProductItemHolder on the view's tag, and
 * reuses them for recycled rows. Any field that no branch sets keeps the value from the row the
 * view showed before, so each branch clears or hides what it does not use.
 */
package com.lannolor.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lannolor.android.R;
import com.lannolor.android.api.Product;
import com.lannolor.android.api.Tag;
import com.lannolor.android.util.ImageDisplayUtils;
import com.lannolor.android.util.PhoneValidator;

import java.util.List;

/**
 * 产品列表Adapter
 */
public class ProductAdapter extends BaseAdapter {
	private Context context;
	private List<Product> products;
	private List<Long> amounts;

	/**
	 * The list is stored by reference and may be null, which getCount treats as zero rows.
	 */
	public ProductAdapter(Context context, List<Product> data) {
		this.context = context;
		this.products = data;
	}

	/**
	 * Replaces the data and calls notifyDataSetChanged so the attached list queries getCount and
	 * getView again.
	 */
	public void setData(List<Product> products, List<Long> amounts) {
		this.products = products;
		this.amounts = amounts;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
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

		ProductItemHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.layout_product_item,
					null);
			holder = new ProductItemHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.newIcon = (ImageView) convertView.findViewById(R.id.iv_new);

			// 进度条
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.progress_bar);
			holder.yearInterestView = (TextView) convertView
					.findViewById(R.id.tv_year_interest);
			holder.addInterestView = (TextView) convertView
					.findViewById(R.id.tv_add_interest);
			holder.loanPeriodView = (TextView) convertView
					.findViewById(R.id.tv_loan_period);
			holder.tagView = (TextView) convertView
					.findViewById(R.id.tv_activity_tag);
			holder.tagView2 = (TextView) convertView
					.findViewById(R.id.tv_activity_tag_2);
			holder.surplusView = (TextView) convertView
					.findViewById(R.id.tv_surplus_invest);
			holder.countDownView = (TextView) convertView
					.findViewById(R.id.tv_count_down);
			holder.percentView = (TextView) convertView
					.findViewById(R.id.txt_percent);
			convertView.setTag(holder);
		} else {
			holder = (ProductItemHolder) convertView.getTag();
		}

		Product p = products.get(position);
		holder.nameView.setText(p.getName());
		holder.percentView.setText(p.getHasPercent() + "%");
		// The bar shows the same percentage as the text. Sold-out rows reset it to 0 further down.
		holder.progressBar.setProgress(p.getHasPercent());

		// Integer division drops the fraction, so 1234567 becomes 12345. From 1 to 9999 the value
		// is shown with "元". From 10000 up it is divided by 10000.0, so 12345 gives 1.2345,
		// formatted with "万元". At 0 or below, no text is written and the recycled row's old text
		// remains.
		long surplus = p.getHasFundsAmount() / 100;
		if (surplus < 10000 && surplus > 0) {
			holder.surplusView.setText(surplus + "元");
		}
		if (surplus == 10000 | surplus > 10000) {
			String surplusStr = PhoneValidator.format(surplus / 10000.0);
			holder.surplusView.setText(surplusStr + "万元");
		}

		holder.yearInterestView.setText(p.getActualInterestRate());

		// The bonus rate must be empty or numeric, or parseDouble throws. A value of zero or less
		// blanks the view so an old "+x%" is cleared.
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

		// Status "3" or "4" overrides both the progress and the amount text, so this must follow
		// those steps. The same status is checked again for the image below, and a null status
		// throws.
		String status = p.getShowStatus();
		if (status.equals("3") | status.equals("4")) {
			holder.progressBar.setProgress(0);
			holder.surplusView.setText("已售罄");
		}

		// The list must be non-null. With no tags, both text views and the image are hidden.
		List<Tag> tag = p.getTagList();
		if (tag.size() == 0) {
			holder.tagView.setVisibility(View.GONE);
			holder.tagView2.setVisibility(View.GONE);
			holder.newIcon.setVisibility(View.GONE);
		} else if (tag.get(0).getTagType() == 1) {
			holder.tagView.setVisibility(View.GONE);
			holder.tagView2.setVisibility(View.GONE);
			// A type-1 first tag is never shown as text. Its image is passed to
			// ImageDisplayUtils.displayImageNoDiskCache for the icon, except on sold-out rows,
			// where the icon is hidden.
			if (status.equals("3") | status.equals("4")) {
				holder.newIcon.setVisibility(View.GONE);
			} else {
				holder.newIcon.setVisibility(View.VISIBLE);
				ImageDisplayUtils.displayImageNoDiskCache(holder.newIcon, tag.get(0).getTagImg());
			}
			// Two tags show only tag 1 as text, and three show tags 1 and 2. With one tag or more
			// than three, both text views stay hidden from above.
			if (tag.size() == 2) {
				holder.tagView.setVisibility(View.VISIBLE);
				holder.tagView2.setVisibility(View.GONE);
				String color = tag.get(1).getTagColor();
				// Only "red" and "orange" change the background and text color. Any other value
				// keeps the previous row's styling, and null throws.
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
			// An ordinary first tag hides the icon. One tag fills only the first view, and exactly
			// two fill both. With three or more, neither branch runs, so text view visibility and
			// text stay as the recycled row left them.
			holder.newIcon.setVisibility(View.GONE);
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
			if (tag.size() == 2) {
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

	/**
	 * Holds the row's views so findViewById runs only when a row is first inflated.
	 */
	public final class ProductItemHolder {
		public TextView nameView;
		public ImageView newIcon;
		public ProgressBar progressBar;
		public TextView yearInterestView;
		public TextView addInterestView;
		public TextView loanPeriodView;
		public TextView tagView;
		public TextView tagView2;
		public TextView surplusView;
		public TextView countDownView;
		public TextView percentView;
	}
}
