/*
 * Binds transfer orders to striped rows showing the order number, the payer and a signed, colored
 * amount. Rows reuse their views through a FreezeLogHolder kept as the tag.
 */
package com.lannolor.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannolor.android.R;
import com.lannolor.android.api.TransferOrder;
import com.lannolor.android.cache.TagColors;
import com.lannolor.android.util.AmountFormatter;

import java.util.List;

public class FreezeLogAdapter extends BaseAdapter {
	
	private Context context;
	private List<TransferOrder> logs;
	
	public FreezeLogAdapter(Context context, List<TransferOrder> logs){
		this.context = context;
		this.logs = logs;
	}

	@Override
	public int getCount() {
		// logs must be non-null, since size() is called on it directly.
		return logs.size();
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
		FreezeLogHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.layout_freeze_account_log_item, null);
			holder = new FreezeLogHolder();
			
			holder.timeView = (TextView) convertView.findViewById(R.id.txt_time);
			holder.typeView = (TextView) convertView.findViewById(R.id.txt_type);
			holder.amountView = (TextView) convertView.findViewById(R.id.txt_amount);
			
			convertView.setTag(holder);
		}else{
			holder = (FreezeLogHolder) convertView.getTag();
		}
		
		TransferOrder log = logs.get(position);
		// The view named for time shows the order number, and the type view shows the payer.
		holder.timeView.setText(log.getOrderNo());
		holder.typeView.setText(log.getPayer());
		
		String amount = AmountFormatter.format(context, log.getAmount());
		boolean isInMoney = false;
		// A "+" is added only when the amount is positive and the channel is exactly "in". For
		// example, formatted text "12.00" on channel "in" shows "+12.00"; on any other channel it
		// shows unchanged.
		if (log.getAmount() > 0 && TextUtils.equals(log.getChannel(), "in")){
			isInMoney = true;
		}
		holder.amountView.setText(isInMoney ? String.format("+%s", amount) : amount);
		// The color comes from TagColors for the channel and is set on each bind, so a recycled
		// row takes the current color.
		holder.amountView.setTextColor(context.getResources().getColor(TagColors.getColor(log.getChannel())));
		// Even positions get white_gray and odd ones white; this is set on every bind because a
		// recycled view may come from the other parity.
		convertView.setBackgroundResource(position % 2 == 0 ? R.color.white_gray : R.color.white);
		return convertView;
	}
	
	public final class FreezeLogHolder {
		public TextView timeView;
		public TextView typeView;
		public TextView amountView;
	}

}
