/*
 * Binds NoticeItem objects to rows showing a type badge, title, time and content. The badge text
 * and its red or yellow style come from the item's numeric type, and row views are cached in a
 * NoticeHolder on the view's tag for reuse.
 */
package com.lannolor.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannolor.android.R;
import com.lannolor.android.api.NoticeItem;

import java.util.List;

public class NoticeListAdapter extends BaseAdapter {
    private Context context;
    private List<NoticeItem> notices;

    public NoticeListAdapter(Context context, List<NoticeItem> notices) {
        this.context = context;
        this.notices = notices;
    }

    @Override
    public int getCount() {
        // A null list reads as zero rows; getItem and getView index the list without a null check.
        return notices == null ? 0 : notices.size();
    }

    @Override
    public Object getItem(int position) {
        return notices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NoticeHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.layout_notice_item, null);
            holder = new NoticeHolder();
            holder.tag = (TextView) convertView.findViewById(R.id.txt_notice);
            holder.title = (TextView) convertView.findViewById(R.id.txt_title);
            holder.time = (TextView) convertView.findViewById(R.id.txt_notice_time);
            holder.content = (TextView) convertView.findViewById(R.id.txt_content);
            convertView.setTag(holder);
        } else {
            holder = (NoticeHolder) convertView.getTag();
        }

        NoticeItem item = notices.get(position);
        int type = item.getType();
        // Types 1, 2 and 3 map to the labels 通知, 交易 and 公告; 1 and 3 use the red style and 2 the
        // yellow one. The checks are independent ifs, and a type outside 1 to 3 sets nothing on
        // the badge, so it keeps the text and style from its last bind.
        if(type==1){
            holder.tag.setText("通知");
            holder.tag.setTextColor(context.getResources().getColor(R.color.main_tag_text_red));
            holder.tag.setBackgroundResource(R.drawable.solid_tag_red_noradius_bg);
        }
        if(type==2){
            holder.tag.setText("交易");
            holder.tag.setTextColor(context.getResources().getColor(R.color.main_tag_text_yellow));
            holder.tag.setBackgroundResource(R.drawable.solid_tag_yellow_noradius_bg);
        }
        if(type==3){
            holder.tag.setText("公告");
            holder.tag.setTextColor(context.getResources().getColor(R.color.main_tag_text_red));
            holder.tag.setBackgroundResource(R.drawable.solid_tag_red_noradius_bg);
        }
        // Title, time and content are set on every bind so no text survives from the item a
        // recycled row showed before.
        holder.title.setText(item.getTitle());
        holder.time.setText(item.getTime());
        holder.content.setText(item.getContent());
        return convertView;
    }

    public final class NoticeHolder {
        public TextView tag;
        public TextView title;
        public TextView time;
        public TextView content;
    }

}
