/*
 * Binds wish records to list rows, showing each one's user name, its creation time converted from
 * UTC to local time, and its content. Rows are inflated once and then recycled, with a ViewHolder
 * in each row's tag so their text views aren't looked up again. The list is held by reference, and
 * WishActivity clears and refills it before calling notifyDataSetChanged.
 */
package com.hikvision.hikconnect.localmgt.wish;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hikvision.hikconnect.localmgt.R;
import com.hikvision.hikconnect.sdk.pre.model.wish.WishInfo;
import com.hikvision.hikconnect.sdk.util.Utils;

import java.util.List;

/**
 * 心愿列表适配器
 */

public class WishListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Package-private so the owning activity can edit the rows in place; the count and items are
     * read from it on every call.
     */
    List<WishInfo> wishes;

    public WishListAdapter(Context context, List<WishInfo> wishes) {
        this.context = context;
        this.wishes = wishes;
    }

    @Override public int getCount() {
        return wishes.size();
    }

    @Override public Object getItem(int position) {
        return wishes.get(position);
    }

    @Override public long getItemId(int position) {
        // The row position serves as the id, so ids follow position rather than identifying a
        // wish.
        return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means no recycled row is available, so one is inflated without
        // attaching it to the parent and its views are cached in a new holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.wish_list_item, parent, false);
            holder.userNameTv = (TextView) convertView.findViewById(R.id.wish_user_tv);
            holder.createTimeTv = (TextView) convertView.findViewById(R.id.wish_crate_time_tv);
            holder.contentTv = (TextView) convertView.findViewById(R.id.wish_content_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        WishInfo wishInfo = wishes.get(position);
        holder.userNameTv.setText(wishInfo.getUserName());
        holder.createTimeTv.setText(Utils.formatUtcToLocal(wishInfo.getCreateTime()));
        holder.contentTv.setText(wishInfo.getContent());
        return convertView;
    }

    static class ViewHolder {
        TextView userNameTv;
        TextView createTimeTv;
        TextView contentTv;
    }
}
