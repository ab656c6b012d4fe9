/*
 * Feeds a list of announcements into a ListView, one row per RemittanceContent showing its title
 * and creation time. Rows are inflated once and their two TextViews are cached in a BulletinHolder
 * stored as the view's tag, so recycled rows are only rebound.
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

/**
 * @describe 平台公告列表adapter
 */
public class BulletinListAdapter extends BaseAdapter {
    private Context context;
    private List<RemittanceContent> bulletins;

    public BulletinListAdapter(Context context,
                               List<RemittanceContent> bulletins) {
        this.context = context;
        this.bulletins = bulletins;
    }

    @Override
    public int getCount() {
        // A null list is shown as empty rather than failing. getItem and getView still index the
        // list directly, so they are reached only when it holds items.
        return bulletins == null ? 0 : bulletins.size();
    }

    @Override
    public Object getItem(int position) {
        return bulletins.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BulletinHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.fragment_patform_bulletin, null);
            holder = new BulletinHolder();
            //标题
            holder.title = (TextView) convertView.findViewById(R.id.patform_bulletin_title);

            holder.time = (TextView) convertView.findViewById(R.id.patform_bulletin_time);


            convertView.setTag(holder);
        } else {
            holder = (BulletinHolder) convertView.getTag();
        }
        // Both fields are set on every bind because a recycled row still carries the previous
        // item's text.
        holder.title.setText(bulletins.get(position).getTitle());
        holder.time.setText(bulletins.get(position).getGmtCreate());
        return convertView;
    }

    public final class BulletinHolder {
        public TextView title;
        //发布时间
        public TextView time;

    }

}
