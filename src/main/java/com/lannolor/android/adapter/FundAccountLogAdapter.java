/*
 * Binds a list of transfer orders to list rows. getView inflates a row once, keeps its four text
 * views in a LogItemHolder set as the view's tag, and on a recycled view takes the holder back. It
 * then writes the order number, payer, signed and colored amount and fee, and gives alternate rows
 * different backgrounds.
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

/**
 * 资金流水列表Adapter
 */
public class FundAccountLogAdapter extends BaseAdapter {

	private Context context;
	private List<TransferOrder> logs;

	/**
	 * The list is stored by reference, not copied, and must be non-null because getCount calls
	 * size on it.
	 */
	public FundAccountLogAdapter(Context context, List<TransferOrder> logs) {
		this.context = context;
		this.logs = logs;
	}

	@Override
	public int getCount() {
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
		LogItemHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.layout_fund_account_log_item, null);
			holder = new LogItemHolder();
			holder.timeView = (TextView) convertView
					.findViewById(R.id.txt_time);
			holder.typeView = (TextView) convertView
					.findViewById(R.id.txt_type);
			holder.amountView = (TextView) convertView
					.findViewById(R.id.txt_amount);
			holder.postView = (TextView) convertView
					.findViewById(R.id.txt_post);
			convertView.setTag(holder);
		} else {
			holder = (LogItemHolder) convertView.getTag();
		}
		TransferOrder order = logs.get(position);
		holder.timeView.setText(order.getOrderNo());
		holder.typeView.setText(order.getPayer());
		// Only a positive amount on the "in" channel gets a plus sign. For example, 500 on "in"
		// shows "+" before the formatted amount, while 500 on any other channel has no sign.
		boolean in = order.getAmount() > 0 && TextUtils.equals(order.getChannel(), "in");
		String amount = AmountFormatter.format(context, order.getAmount());
		holder.amountView.setText(in ? String.format("+%s", amount) : amount);
		// TagColors maps the channel to a color resource id, which getColor then resolves.
		holder.amountView.setTextColor(context.getResources().getColor(TagColors.getColor(order.getChannel())));
		holder.postView.setText(AmountFormatter.format(context, order.getFee()));
		// Even positions get white_gray and odd ones white. This is set on every bind, so a
		// recycled view never keeps the previous row's background.
		convertView
				.setBackgroundResource(position % 2 == 0 ? R.color.white_gray
						: R.color.white);
		return convertView;
	}

	public final class LogItemHolder {
		public TextView timeView;
		public TextView typeView;
		public TextView amountView;
		public TextView postView;
	}

}
