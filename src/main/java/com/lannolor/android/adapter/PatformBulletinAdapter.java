/*
 * Shows announcement entries in a list view, one row per RemittanceContent with its title and
 * creation time. getView reuses rows through a ViewHolder stored as the view's tag and rewrites
 * both text fields on every call. A null list yields an empty view.
 */
package com.lannolor.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannolor.android.R;
import com.lannolor.android.api.RemittanceContent;

import java.util.List;

/** @description : '平台公告' 的 Adapter */
public class PatformBulletinAdapter extends BaseAdapter {
	private Context mContext;
	private List<RemittanceContent> remittanceContentList;

	public PatformBulletinAdapter(Context context,
			List<RemittanceContent> remittanceContentList) {
		mContext = context;
		this.remittanceContentList = remittanceContentList;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so getItem and getView are never asked for a position.
		return remittanceContentList==null ?  0 : remittanceContentList.size();
	}

	@Override
	public Object getItem(int position) {
		return remittanceContentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder; 
		// A new row is inflated only when there is no recycled view. Otherwise the saved holder is
		// reused.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.fragment_patform_bulletin,null);
			holder = new ViewHolder();
			holder.mTile = (TextView) convertView.findViewById(R.id.patform_bulletin_title);
			holder.mTime = (TextView) convertView.findViewById(R.id.patform_bulletin_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both fields are set on every call, so a recycled row never keeps text from its previous
		// position.
		holder.mTile.setText(remittanceContentList.get(position).getTitle());
		holder.mTime.setText(remittanceContentList.get(position).getGmtCreate());
		return convertView;
	}
	
	public final class ViewHolder {
		public TextView mTile;
		public TextView mTime;
	}
}
