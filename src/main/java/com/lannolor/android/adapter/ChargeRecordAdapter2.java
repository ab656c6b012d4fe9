/*
 * Binds repayment records to rows showing the bank name, time, status and formatted amount. The
 * status is colored by whether it equals one fixed literal. Rows reuse their views through a
 * ChargeRecordHolder stored as the tag.
 */
package com.lannolor.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannolor.android.R;
import com.lannolor.android.api.Repayment;
import com.lannolor.android.util.AmountFormatter;

import java.util.List;

public class ChargeRecordAdapter2 extends BaseAdapter {
	
	private Context context;
	private List<Repayment> records;
	
	
	public ChargeRecordAdapter2(Context context, List<Repayment> records){
		this.context = context;
		this.records = records;
	}

	@Override
	public int getCount() {
		// records must be non-null, since size() is called on it directly.
		return records.size();
	}

	@Override
	public Object getItem(int position) {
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
			
			holder.bankNameView = (TextView) convertView.findViewById(R.id.txt_bank_name);
			holder.timeView = (TextView) convertView.findViewById(R.id.txt_time);
			holder.statusView = (TextView) convertView.findViewById(R.id.txt_status);
			holder.amountView = (TextView) convertView.findViewById(R.id.txt_amount);
			
			convertView.setTag(holder);
		}else{
			holder = (ChargeRecordHolder) convertView.getTag();
		}
		
		Repayment record = records.get(position);
		
		holder.bankNameView.setText(record.getBankName());
		holder.timeView.setText(record.getTime());
		
		// An exact match on the literal gives gray text and any other status gives red; a null
		// status throws here. The color is set in both cases because a recycled row keeps its last
		// color.
		if(record.getStatus().equals("充值成功")){
			holder.statusView.setTextColor(context.getResources().getColor(R.color.gray));
		}else{
			holder.statusView.setTextColor(context.getResources().getColor(R.color.main_red));
		}
		holder.statusView.setText(record.getStatus());
		holder.amountView.setText(AmountFormatter.formatAmount(record.getAmount()));
		
		return convertView;
	}
	
	public final class ChargeRecordHolder {
		public TextView bankNameView;
		public TextView timeView;
		public TextView statusView;
		public TextView amountView;
	}

}
