/*
 * Binds a list of banks to rows that show a logo, a name and two limit texts, and marks the row
 * whose bank code matches the selected bank. Each limit is scaled by integer division into one of
 * three unit strings. Rows reuse their views through a BankViewHolder stored as the view's tag.
 */
package com.lannolor.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannolor.android.R;
import com.lannolor.android.api.Bank;
import com.lannolor.android.util.ImageDisplayUtils;

import java.util.ArrayList;

public class BankAdapter extends BaseAdapter{
	
	private Context context;
	private ArrayList<Bank> banks;
	private Bank selectedBank;
	
	public BankAdapter(Context context, ArrayList<Bank> banks, Bank selectedBank){
		this.context = context;
		this.banks = banks;
		this.selectedBank = selectedBank;
	}

	@Override
	public int getCount() {
		// A null list shows zero rows, so getView is never asked for a bank.
		return (banks == null) ? 0 : banks.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the Bank.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BankViewHolder holder = null;
		// A new view has its child views looked up once and stored as the tag; a recycled view
		// reuses that holder.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.layout_bank_item, null);
			holder = new BankViewHolder();
			
			holder.logoView = (ImageView) convertView.findViewById(R.id.img_bank_logo);
			holder.nameView = (TextView) convertView.findViewById(R.id.txt_bank_name);
			holder.infoView = (TextView) convertView.findViewById(R.id.txt_bank_info);
			holder.selectView = (ImageView) convertView.findViewById(R.id.img_bank_select);
			
			convertView.setTag(holder);
		}else{
			holder = (BankViewHolder) convertView.getTag();
		}
		
		Bank bank = banks.get(position);
		
		// TextUtils.equals treats two null codes as equal, so a bank with no code is marked when
		// the selected bank has none either. Visibility is set in both branches because a recycled
		// row may still show the mark.
		if (selectedBank != null && TextUtils.equals(selectedBank.getBankCode(), bank.getBankCode())){
			holder.selectView.setVisibility(View.VISIBLE);
		}else{
			holder.selectView.setVisibility(View.GONE);
		}
		
		ImageDisplayUtils.displayImage(holder.logoView, bank.getLogoPath());
		holder.nameView.setText(bank.getBankName());
		
		String limitOnceText = "";
		String limitDayText = "";
		
		// Integer division drops the remainder. For example, 50000 gives 5 with hundred_unit,
		// 250000 gives 2 with thousand_unit, 3000000 gives 3 with ten_thousand_unit, and anything
		// below 10000 gives 0.
		long once = bank.getPayLimitOnce();
		if (once < 100000){
			limitOnceText =(once / 10000) + context.getString(R.string.hundred_unit);
		}else if (once >= 100000 && once < 1000000){
			limitOnceText =(once / 100000) + context.getString(R.string.thousand_unit);
		}else{
			limitOnceText =(once / 1000000) + context.getString(R.string.ten_thousand_unit);
		}
		
		// Same scaling as the single limit above.
		long day = bank.getPayLimitDay();
		if (day < 100000){
			limitDayText =(day / 10000) + context.getString(R.string.hundred_unit);
		}else if (day >= 100000 && day < 1000000){
			limitDayText =(day / 100000) + context.getString(R.string.thousand_unit);
		}else{
			limitDayText =(day / 1000000) + context.getString(R.string.ten_thousand_unit);
		}		
		
		
		// bank_limit_info takes the single limit text first and the daily text second.
		holder.infoView.setText(context.getString(R.string.bank_limit_info, limitOnceText, limitDayText));
		
		return convertView;
	}
	
	public final class BankViewHolder {
		public ImageView logoView;
		public TextView nameView;
		public TextView infoView;
		
		public ImageView selectView;
	}

}
