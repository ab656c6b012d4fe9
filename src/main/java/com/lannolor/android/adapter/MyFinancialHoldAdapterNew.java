/*
 * Adapts two lists, holdings and orders, to one list view whose row count is their combined size.
 * getView inflates the row layout only for a new row and keeps its four text views in a ViewHolder
 * stored as the view's tag. Recycled rows get their holder back through getTag.
 */
package com.lannolor.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannolor.android.R;
import com.lannolor.android.api.FinancialItem;
import com.lannolor.android.api.HoldItem;

import java.util.List;

/** @description 我的活期界面ListView控件 Adapter */
public class MyFinancialHoldAdapterNew extends BaseAdapter {

	private Context mContext;
	private List<HoldItem> mMyFinancialHoldList;
	private List<FinancialItem> mMyFinancialOrderList;

	public MyFinancialHoldAdapterNew(Context context,
			List<HoldItem> mFinancialHoldList, List<FinancialItem> myFinancialOrderList) {
		this.mContext = context;
		this.mMyFinancialHoldList = mFinancialHoldList;
		this.mMyFinancialOrderList = myFinancialOrderList;
	}
	
	@Override
	public int getCount() {
		// Both lists must be non-null. For example, 3 holdings and 2 orders give 5 rows.
		return mMyFinancialHoldList.size()+mMyFinancialOrderList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not an element from either list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Inflates and looks up the views only when no recycled row is given. The holder is
		// attached through setTag for later reuse.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.layout_my_financial_hold_item_new, null);
			holder = new ViewHolder();
			holder.mTitle = (TextView) convertView.findViewById(R.id.loan_product_title);
			holder.mEndLogo = (TextView) convertView.findViewById(R.id.loan_product_title_end_logo);
			holder.mTitleHint = (TextView) convertView.findViewById(R.id.loan_product_title_hint);
			holder.mMoney = (TextView) convertView.findViewById(R.id.loan_product_title_hint_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		return convertView;
	}

	public final class ViewHolder {
		public TextView mTitle;
		public TextView mEndLogo;
		public TextView mTitleHint;
		public TextView mMoney;
	}
}
