/*
 * Binds financial products to list rows showing the name, progress and percent, remaining amount,
 * yearly and extra interest, loan period and up to two tags. Status "3" or "4" switches a row to a
 * gray sold-out style. That style is applied before the tags and again after them, so it overrides
 * their colors. Every text color is set in both status branches. Rows are recycled through a
 * FinancialHolder stored as the view's tag, so a color left unset would carry over from the last
 * product shown there.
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
import com.lannolor.android.api.Financial;
import com.lannolor.android.api.Tag;
import com.lannolor.android.util.PhoneValidator;

import java.util.List;

public class FinancialListAdapter extends BaseAdapter{
	
	private Context context;
	private List<Financial> products;
	
	public FinancialListAdapter(Context context, List<Financial> products){
		this.context = context;
		this.products = products;
	}

	@Override
	public int getCount() {
		// A null list shows zero rows.
		return (products == null) ? 0 : products.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the product.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FinancialHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.layout_product_item, null);
			holder = new FinancialHolder();
			
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.newBadge = (ImageView) convertView.findViewById(R.id.iv_new);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress_bar);
			holder.yearInterestView = (TextView) convertView.findViewById(R.id.tv_year_interest);
			holder.addInterestView = (TextView) convertView.findViewById(R.id.tv_add_interest);
			holder.loanPeriodView = (TextView) convertView.findViewById(R.id.tv_loan_period);
			holder.tagView = (TextView) convertView.findViewById(R.id.tv_activity_tag);
			holder.tagView2 = (TextView) convertView.findViewById(R.id.tv_activity_tag_2);
			holder.surplusView = (TextView) convertView.findViewById(R.id.tv_surplus_invest);
			holder.unitView = (TextView) convertView.findViewById(R.id.tv_unit);
			holder.percentView = (TextView) convertView.findViewById(R.id.txt_percent);
			
			
			convertView.setTag(holder);
		}else{
			holder = (FinancialHolder) convertView.getTag();
		}
		
		Financial financial = products.get(position);
		holder.nameView.setText(financial.getName());
		// The bar is shown on each bind and filled with the percent; sold-out rows reset it to 0
		// below.
		holder.progressBar.setVisibility(View.VISIBLE);
		int finalPercent = financial.getHasPercent();
		holder.progressBar.setProgress(finalPercent);
		
		
		// Integer division by 100 drops the remainder; for example, 1234567 becomes 12345.
		long surplusFund = financial.getHasFundsAmount() / 100;
		
		// Values from 1 to 9999 are shown whole with the first suffix. A value of zero or below
		// matches neither branch and leaves the text as it was.
		if(surplusFund< 10000 && surplusFund>0)
		{
			holder.surplusView.setText(surplusFund + "元");
		}
		// The test equals surplusFund >= 10000. The value is divided as a double, so 12345 gives
		// 1.2345, which goes to PhoneValidator.format before the second suffix is added.
		if((surplusFund == 10000)|(surplusFund>10000))
		{
			double l =surplusFund ;
			String str= PhoneValidator.format(l / 10000);
			holder.surplusView.setText(str+"万元");
			
		}
		
		String status = financial.getShowStatus();
		// A null status throws here. Sold-out rows get progress 0 and a fixed label in place of
		// the amount.
		if((status.equals("3"))|(status.equals("4")))
		{
			holder.progressBar.setProgress(0);
			holder.surplusView.setText("已售罄");
			holder.surplusView.setTextColor(context.getResources().getColor(R.color.word_black_gray));
			holder.nameView.setTextColor(context.getResources().getColor(R.color.word_black_gray));
			holder.yearInterestView.setTextColor(context.getResources().getColor(R.color.word_black_gray));
			holder.addInterestView.setTextColor(context.getResources().getColor(R.color.word_black_gray));
			holder.unitView.setTextColor(context.getResources().getColor(R.color.word_black_gray));
			holder.loanPeriodView.setTextColor(context.getResources().getColor(R.color.word_black_gray));
		}else
		{
			// Resets every color the sold-out branch changes, because this view may last have
			// shown a sold-out row.
			holder.nameView.setTextColor(context.getResources().getColor(R.color.word_black));
			holder.yearInterestView.setTextColor(context.getResources().getColor(R.color.main_red));
			holder.addInterestView.setTextColor(context.getResources().getColor(R.color.main_red));
			holder.unitView.setTextColor(context.getResources().getColor(R.color.main_red));
			holder.loanPeriodView.setTextColor(context.getResources().getColor(R.color.word_black));
			holder.surplusView.setTextColor(context.getResources().getColor(R.color.word_black));
		}
		
		//年利率
		
		
		holder.yearInterestView.setText(financial.getActualInterestRate());
		// A null or empty rate clears the extra-interest text. Otherwise the string is parsed, so
		// a non-numeric value throws NumberFormatException. For example, "1.5" shows "+1.5%",
		// while "0" or "-1" shows nothing.
		if (TextUtils.isEmpty(financial.getSubsidyInterestRate()))
		{
			holder.addInterestView.setText("");
			
		}else{
			
			double mSubsidyRate =Double.parseDouble(financial.getSubsidyInterestRate()) ;
			if( mSubsidyRate>0)
			{
				holder.addInterestView.setText("+"+financial.getSubsidyInterestRate()+"%");
			}else{
				holder.addInterestView.setText("");
			}
		}
		
		
		//期限
		String p = financial.getLoanPeriodDesc();
		holder.loanPeriodView.setText(p);
		
		// For example, 37 shows "37%".
		holder.percentView.setText(financial.getHasPercent()+"%");
		
		// 填充标签
		List<Tag> tagList = financial.getTagList();
		// With no tags, both tag views and the new badge are hidden; a null tag list throws.
		if (tagList.size() == 0)
		{
			holder.tagView.setVisibility(View.GONE);
			holder.tagView2.setVisibility(View.GONE);
			holder.newBadge.setVisibility(View.GONE);
			
		}else if(tagList.get(0).getTagType() == 1)
		{
			// When the first tag has type 1 it is not shown. Only the tags at indexes 1 and 2 fill
			// the views, and sizes other than 2 or 3 leave both views hidden.
			holder.tagView.setVisibility(View.GONE);
			holder.tagView2.setVisibility(View.GONE);
			// With two tags, only the second one shows, in tagView.
			if (tagList.size() == 2) 
			{
				holder.tagView.setVisibility(View.VISIBLE);
				holder.tagView2.setVisibility(View.GONE);
				String color = tagList.get(1).getTagColor();
				// "red" and "orange" pick the red or yellow style; any other color keeps the
				// background and text color the view already had.
				if (color.equals("red")) 
				{
					holder.tagView.setBackgroundResource(R.drawable.solid_tag_red_bg);
					holder.tagView.setTextColor(context.getResources().getColor(R.color.main_tag_text_red));
				}
				if (color.equals("orange")) 
				{
					holder.tagView.setBackgroundResource(R.drawable.solid_tag_yellow_bg);
					holder.tagView.setTextColor(context.getResources().getColor(R.color.main_tag_text_yellow));
				}
				holder.tagView.setText(tagList.get(1).getTagName());
				
			}
			// With three tags, indexes 1 and 2 fill tagView and tagView2.
			if(tagList.size() == 3)
			{
				holder.tagView.setVisibility(View.VISIBLE);
				String color = tagList.get(1).getTagColor();
				if (color.equals("red")) 
				{
					holder.tagView.setBackgroundResource(R.drawable.solid_tag_red_bg);
					holder.tagView.setTextColor(context.getResources().getColor(R.color.main_tag_text_red));
				}
				if (color.equals("orange")) 
				{
					holder.tagView.setBackgroundResource(R.drawable.solid_tag_yellow_bg);
					holder.tagView.setTextColor(context.getResources().getColor(R.color.main_tag_text_yellow));
				}
				holder.tagView.setText(tagList.get(1).getTagName());
				
				holder.tagView2.setVisibility(View.VISIBLE);
				String color2 = tagList.get(2).getTagColor();
				if (color2.equals("red")) 
				{
					holder.tagView2.setBackgroundResource(R.drawable.solid_tag_red_bg);
					holder.tagView2.setTextColor(context.getResources().getColor(R.color.main_tag_text_red));
				}
				if (color2.equals("orange")) 
				{
					holder.tagView2.setBackgroundResource(R.drawable.solid_tag_yellow_bg);
					holder.tagView2.setTextColor(context.getResources().getColor(R.color.main_tag_text_yellow));
				}
				holder.tagView2.setText(tagList.get(2).getTagName());
			}
		}else
		{
			// When the first tag is not type 1, tags start at index 0, and a single tag fills
			// tagView only.
			if (tagList.size() == 1) 
			{
				holder.tagView.setVisibility(View.VISIBLE);
				holder.tagView2.setVisibility(View.GONE);
				String color = tagList.get(0).getTagColor();
				if (color.equals("red")) {
					holder.tagView.setBackgroundResource(R.drawable.solid_tag_red_bg);
					holder.tagView.setTextColor(context.getResources().getColor(R.color.main_tag_text_red));
				}
				if (color.equals("orange")) {
					holder.tagView.setBackgroundResource(R.drawable.solid_tag_yellow_bg);
					holder.tagView.setTextColor(context.getResources().getColor(R.color.main_tag_text_yellow));
				}
				holder.tagView.setText(tagList.get(0).getTagName());
				
			}
			// With two or more tags, indexes 0 and 1 fill both views; tags past index 1 are not
			// shown.
			if (tagList.size() >= 2) {
				holder.tagView.setVisibility(View.VISIBLE);
				String color = tagList.get(0).getTagColor();
				if (color.equals("red")) {
					holder.tagView.setBackgroundResource(R.drawable.solid_tag_red_bg);
					holder.tagView.setTextColor(context.getResources().getColor(R.color.main_tag_text_red));
				}
				if (color.equals("orange")) {
					holder.tagView.setBackgroundResource(R.drawable.solid_tag_yellow_bg);
					holder.tagView.setTextColor(context.getResources().getColor(R.color.main_tag_text_yellow));
				}
				holder.tagView.setText(tagList.get(0).getTagName());
				
				holder.tagView2.setVisibility(View.VISIBLE);
				String color2 = tagList.get(1).getTagColor();
				if (color2.equals("red")) 
				{
					holder.tagView2.setBackgroundResource(R.drawable.solid_tag_red_bg);
					holder.tagView2.setTextColor(context.getResources().getColor(R.color.main_tag_text_red));
				}
				if (color2.equals("orange")) 
				{
					holder.tagView2.setBackgroundResource(R.drawable.solid_tag_yellow_bg);
					holder.tagView2.setTextColor(context.getResources().getColor(R.color.main_tag_text_yellow));
				}
				holder.tagView2.setText(tagList.get(1).getTagName());
			}
		}
		
		// Runs after the tag styling, so the gray background and text win on sold-out rows,
		// including on tag views that are hidden.
		if((status.equals("3"))|(status.equals("4")))
		{
			holder.tagView.setBackgroundResource(R.drawable.solid_tag_gray_bg);
			holder.tagView2.setBackgroundResource(R.drawable.solid_tag_gray_bg);
			holder.tagView.setTextColor(context.getResources().getColor(R.color.word_black_gray));
			holder.tagView2.setTextColor(context.getResources().getColor(R.color.word_black_gray));
		}
		
		
		return convertView;
	}
	
	/**
	 * The child views of one row, looked up once when the row is inflated.
	 */
	public final class FinancialHolder {
		public TextView nameView;
		public ImageView newBadge;
		public ProgressBar progressBar;
		public TextView yearInterestView;
		public TextView addInterestView;
		public TextView loanPeriodView;
		public TextView percentView;
		public TextView tagView;
		public TextView tagView2;
		public TextView surplusView;
		public TextView unitView;
 
	}

}
