/*
 * Renders investment-product rows from a list of Financial objects: name, funded percentage as
 * text and progress bar, funded amount, base and subsidy rates, loan period and up to two activity
 * tags. getView reuses rows through FinancialHolder, so any view property set on one path must be
 * set again on the others. Statuses "3" and "4" are drawn greyed out as sold out. The tag block
 * chooses which tags to show from the list size and the type of the first tag.
 */
package com.lannolor.android.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lannolor.android.R;
import com.lannolor.android.api.Financial;
import com.lannolor.android.api.Tag;
import com.lannolor.android.util.PhoneValidator;

import java.util.List;

public class FinancialAdapter2 extends BaseAdapter {
	private Context context;
	private List<Financial> financials;

	public FinancialAdapter2(Context context, List<Financial> financials) {
		this.context = context;
		this.financials = financials;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return financials == null ? 0 : financials.size();
	}

	@Override
	public Object getItem(int i) {
		return financials.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		FinancialHolder holder = null;
		if (view == null) {
			// Rows are inflated without a parent and then tagged with their holder, which the else
			// branch reads back on reuse.
			view = View.inflate(context, R.layout.fragment_product_item_gray, null);
			holder = new FinancialHolder();
			holder.nameText = (TextView) view.findViewById(R.id.tv_name);
			holder.interestText = (TextView) view.findViewById(R.id.tv_year_interest);
			holder.addInterestText = (TextView) view.findViewById(R.id.tv_add_interest);
			holder.loanPeriodText = (TextView) view.findViewById(R.id.tv_loan_period);
			holder.surplusText = (TextView) view.findViewById(R.id.tv_surplus_invest);
			holder.progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
			holder.percentText = (TextView) view.findViewById(R.id.txt_percent);
			holder.unitText = (TextView) view.findViewById(R.id.tv_unit);
			holder.activityTagText = (TextView) view.findViewById(R.id.tv_activity_tag);
			holder.activityTag2Text = (TextView) view.findViewById(R.id.tv_activity_tag_2);
			// Captured once per inflated row, before any grey is applied, so they hold the layout
			// colours. Indexes 0 to 5 are surplus, name, interest, addInterest, unit and
			// loanPeriod, and the restore branch below must use the same order.
			holder.defaultColors = new ColorStateList[] { holder.surplusText.getTextColors(),
					holder.nameText.getTextColors(), holder.interestText.getTextColors(),
					holder.addInterestText.getTextColors(), holder.unitText.getTextColors(),
					holder.loanPeriodText.getTextColors() };
			view.setTag(holder);
		} else {
			holder = (FinancialHolder) view.getTag();
		}

		Financial financial = financials.get(i);
		holder.nameText.setText(financial.getName());
		// getHasPercent feeds both the text and the progress bar; for 35 the text reads "35%" and
		// the bar is set to 35.
		holder.percentText.setText(financial.getHasPercent() + "%");
		holder.progressBar.setProgress(financial.getHasPercent());
		// Integer division by 100 drops the remainder; for example 1234567 becomes 12345.
		long hasFund = financial.getHasFundsAmount() / 100;
		// From 1 to 9999 the whole amount is shown with the plain suffix.
		if(hasFund<10000 && hasFund > 0){
			holder.surplusText.setText(hasFund+"元");
		}
		// At 10000 or more the amount is shown in units of 10000: 12345 becomes 1.2345, which
		// PhoneValidator.format turns into the text shown before the suffix.
		if(hasFund>=10000 | hasFund==10000){
			String f = PhoneValidator.format((double)(hasFund/10000.0));
			holder.surplusText.setText(f+"万元");
		}
		
		// The rate string is shown as received, with no suffix added here.
		holder.interestText.setText(financial.getActualInterestRate());
		// A positive subsidy rate is shown as "+rate%"; zero, negative, null or empty shows
		// nothing, and a non-numeric string makes parseDouble throw.
		if(!TextUtils.isEmpty(financial.getSubsidyInterestRate())){
			if(Double.parseDouble(financial.getSubsidyInterestRate())>0){
				holder.addInterestText.setText("+" + financial.getSubsidyInterestRate() + "%");
			}else{
				holder.addInterestText.setText("");
			}
		}else{
			holder.addInterestText.setText("");
		}
		
		
		String loanPeriodDesc = financial.getLoanPeriodDesc();
		holder.loanPeriodText.setText(loanPeriodDesc);

		// The sold-out check runs after the amount text is set, so sold-out rows replace that text
		// and zero the progress bar.
		String showStatus = financial.getShowStatus();
		// The grey colours set here are restored to the layout's colours for other statuses.
		if (showStatus.equals("3") | showStatus.equals("4")) {
			holder.progressBar.setProgress(0);
			holder.surplusText.setText("已售罄");
			holder.surplusText.setTextColor(context.getResources().getColor(R.color.lattice_line));
			holder.nameText.setTextColor(context.getResources().getColor(R.color.lattice_line));
			holder.interestText.setTextColor(context.getResources().getColor(R.color.lattice_line));
			holder.addInterestText.setTextColor(context.getResources().getColor(R.color.lattice_line));
			holder.unitText.setTextColor(context.getResources().getColor(R.color.lattice_line));
			holder.loanPeriodText.setTextColor(context.getResources().getColor(R.color.lattice_line));
		} else {
			holder.surplusText.setTextColor(holder.defaultColors[0]);
			holder.nameText.setTextColor(holder.defaultColors[1]);
			holder.interestText.setTextColor(holder.defaultColors[2]);
			holder.addInterestText.setTextColor(holder.defaultColors[3]);
			holder.unitText.setTextColor(holder.defaultColors[4]);
			holder.loanPeriodText.setTextColor(holder.defaultColors[5]);
		}

		// getTagList is read without a null check, so it must return a list, possibly empty.
		List<Tag> tagList = financial.getTagList();
		
		// At most two tags are shown. An empty list hides both. When the first tag has type 1 it
		// is skipped: a list of 2 shows tag 1 alone, a list of 3 shows tags 1 and 2, and any other
		// size hides both. Otherwise a single tag shows alone, and two or more show the first two.
		if(tagList.size()==0){
			holder.activityTagText.setVisibility(View.GONE);
			holder.activityTag2Text.setVisibility(View.GONE);
		}else if(tagList.get(0).getTagType() == 1){
			// 第一个标签类型为1时不显示，从第二个标签开始显示
			holder.activityTagText.setVisibility(View.GONE);
			holder.activityTag2Text.setVisibility(View.GONE);
			
			if(tagList.size()==2){
        		holder.activityTagText.setVisibility(View.VISIBLE);
        		holder.activityTag2Text.setVisibility(View.GONE);
        		String read = tagList.get(1).getTagColor();
        		// Only "red" and "orange" restyle a tag; any other colour keeps whatever
        		// background and text colour the view already had.
        		if(read.equals("red")){
        			holder.activityTagText.setBackgroundResource(R.drawable.solid_tag_red_bg);
        			holder.activityTagText.setTextColor(context.getResources().getColor(R.color.main_tag_text_red));
        		}
        		if(read.equals("orange")){
        			holder.activityTagText.setBackgroundResource(R.drawable.solid_tag_yellow_bg);
        			holder.activityTagText.setTextColor(context.getResources().getColor(R.color.main_tag_text_yellow));
        		}
        		holder.activityTagText.setText(tagList.get(1).getTagName());
			}
			
			// A list of 3 fills both views from indexes 1 and 2; both views must be made visible
			// here because the start of this branch hid them.
			if(tagList.size()==3){
        		holder.activityTagText.setVisibility(View.VISIBLE);
        		String re = tagList.get(1).getTagColor();
        		if(re.equals("red")){
        			holder.activityTagText.setBackgroundResource(R.drawable.solid_tag_red_bg);
        			holder.activityTagText.setTextColor(context.getResources().getColor(R.color.main_tag_text_red));
        		}
        		if(re.equals("orange")){
        			holder.activityTagText.setBackgroundResource(R.drawable.solid_tag_yellow_bg);
        			holder.activityTagText.setTextColor(context.getResources().getColor(R.color.main_tag_text_yellow));
        		}
        		holder.activityTagText.setText(tagList.get(1).getTagName());
        		
        		
        		holder.activityTag2Text.setVisibility(View.VISIBLE);
        		String red = tagList.get(2).getTagColor();
        		if(red.equals("red")){
        			holder.activityTag2Text.setBackgroundResource(R.drawable.solid_tag_red_bg);
        			holder.activityTag2Text.setTextColor(context.getResources().getColor(R.color.main_tag_text_red));
        		}
        		if(red.equals("orange")){
        			holder.activityTag2Text.setBackgroundResource(R.drawable.solid_tag_yellow_bg);
        			holder.activityTag2Text.setTextColor(context.getResources().getColor(R.color.main_tag_text_yellow));
        		}
        		holder.activityTag2Text.setText(tagList.get(2).getTagName());
			}
			
		}else{
			if(tagList.size()==1){
				holder.activityTagText.setVisibility(View.VISIBLE);
				holder.activityTag2Text.setVisibility(View.GONE);
				
				String read = tagList.get(0).getTagColor();
				if(read.equals("red")){
					holder.activityTagText.setBackgroundResource(R.drawable.solid_tag_red_bg);
					holder.activityTagText.setTextColor(context.getResources().getColor(R.color.main_tag_text_red));
				}
				if(read.equals("orange")){
					holder.activityTagText.setBackgroundResource(R.drawable.solid_tag_yellow_bg);
					holder.activityTagText.setTextColor(context.getResources().getColor(R.color.main_tag_text_yellow));
				}
				holder.activityTagText.setText(tagList.get(0).getTagName());
			}
			
			// The second view is made visible here too, which undoes any GONE left on a recycled
			// row.
			if(tagList.size()>=2){
				holder.activityTagText.setVisibility(View.VISIBLE);
				
				String read = tagList.get(0).getTagColor();
				if(read.equals("red")){
					holder.activityTagText.setBackgroundResource(R.drawable.solid_tag_red_bg);
					holder.activityTagText.setTextColor(context.getResources().getColor(R.color.main_tag_text_red));
				}
				if(read.equals("orange")){
					holder.activityTagText.setBackgroundResource(R.drawable.solid_tag_yellow_bg);
					holder.activityTagText.setTextColor(context.getResources().getColor(R.color.main_tag_text_yellow));
				}
				holder.activityTagText.setText(tagList.get(0).getTagName());
				holder.activityTag2Text.setVisibility(View.VISIBLE);
				
				String red = tagList.get(1).getTagColor();
				if(red.equals("red")){
					holder.activityTag2Text.setBackgroundResource(R.drawable.solid_tag_red_bg);
					holder.activityTag2Text.setTextColor(context.getResources().getColor(R.color.main_tag_text_red));
				}
				if(red.equals("orange")){
					holder.activityTag2Text.setBackgroundResource(R.drawable.solid_tag_yellow_bg);
					holder.activityTag2Text.setTextColor(context.getResources().getColor(R.color.main_tag_text_yellow));
				}
				holder.activityTag2Text.setText(tagList.get(1).getTagName());
			}
			
		}
		// 根据状态进行标签颜色修改
		if (showStatus.equals("3") | showStatus.equals("4")) {
    		// Applied last so it overrides the red or orange styling chosen above, greying both
    		// tag views even when they are hidden.
    		holder.activityTagText.setBackgroundResource(R.drawable.solid_tag_gray_bg);
    		holder.activityTag2Text.setBackgroundResource(R.drawable.solid_tag_gray_bg);
    		
    		holder.activityTagText.setTextColor(context.getResources().getColor(R.color.lattice_line));
    		holder.activityTag2Text.setTextColor(context.getResources().getColor(R.color.lattice_line));
    	}
		return view;
	}

	/**
	 * Holds the row's views so that recycled rows skip findViewById.
	 */
	public final class FinancialHolder {
		public TextView nameText;
		public ProgressBar progressBar;
		public TextView interestText; // 固定收益
		public TextView addInterestText; // 活动加息
		public TextView loanPeriodText; // 借款期限
		public TextView activityTagText; // 标签
		public TextView activityTag2Text; // 标签
		public TextView surplusText; // 剩余可投
		public TextView unitText; // 借款期限 单位
		public TextView percentText; // 百分比
		public ColorStateList[] defaultColors; // 默认文字颜色
	}
}
