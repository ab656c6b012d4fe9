/*
 * Fills a list with one row per ShippingInfo record, showing name, note, status and formatted fee,
 * and reuses row views through a holder stored in the view tag.
 */
package com.lannolor.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannolor.android.R;
import com.lannolor.android.api.ShippingInfo;
import com.lannolor.android.util.AmountFormatter;

import java.util.List;

public class ChargeRecordAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Kept by reference, so the row count follows later changes to the caller's list.
	 */
	private List<ShippingInfo> records;
	
	public ChargeRecordAdapter(Context context, List<ShippingInfo> records) {
		this.context = context;
		this.records = records;
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index, not the record; the record itself is only read inside getView.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChargeRecordHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.layout_charge_record_item, null);
			holder = new ChargeRecordHolder();
			holder.bankNameText = (TextView) convertView.findViewById(R.id.txt_bank_name);
			holder.timeText = (TextView) convertView.findViewById(R.id.txt_time);
			holder.statusText = (TextView) convertView.findViewById(R.id.txt_status);
			holder.amountText = (TextView)convertView.findViewById(R.id.txt_amount);
			convertView.setTag(holder);
		} else {
			holder = (ChargeRecordHolder) convertView.getTag();
		}
		ShippingInfo record = records.get(position);
		holder.bankNameText.setText(record.getName());
		holder.timeText.setText(record.getNote());
		// The status column shows getAddress, and that same value picks its colour below. Both
		// branches set a colour because a recycled row still carries the colour of its previous
		// record.
		holder.statusText.setText(record.getAddress());
		
		holder.amountText.setText(AmountFormatter.format(record.getFee()));
		//标注为红色
		if(record.getAddress().equals("待处理")){
			holder.statusText.setTextColor(context.getResources().getColor(R.color.main_red));
		}else{
			holder.statusText.setTextColor(context.getResources().getColor(R.color.gray));
		}
		
		// Stripes the rows: even positions (0, 2, ...) get white_gray and odd ones get white.
		convertView.setBackgroundResource(position % 2 == 0 ? R.color.white_gray : R.color.white);
		return convertView;
	}

	public final class ChargeRecordHolder {
		public TextView bankNameText;
		public TextView timeText;
		public TextView statusText;
		public TextView amountText;
	}
}
