/*
 * Renders HeartBeatTimeInfo rows for a ListView: each row shows the time text, a check mark when
 * sent is true, and a divider under every row but the last. It keeps the list it was given, not a
 * copy, so flag changes made by the owning activity show after notifyDataSetChanged.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.alarmhost.axiom.model.HeartBeatTimeInfo;

import java.util.List;

/**
 * hub中心心跳周期列表适配器
 */
public class HeartBeatTimeAdapter extends BaseAdapter {
    private List<HeartBeatTimeInfo> items;
    private LayoutInflater inflater;

    public HeartBeatTimeAdapter(Context context, List<HeartBeatTimeInfo> items) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position serves as the id, so ids follow list order rather than identifying an item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HeartBeatTimeInfo info = items.get(position);
        ViewHolder holder;
        // Rows are recycled: a new row is inflated once and its children are cached in a
        // ViewHolder through setTag; a reused row reads the holder back.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_heart_beat_time, parent, false);
            holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.tv_time);
            holder.checked = (ImageView) convertView.findViewById(R.id.iv_checked);
            holder.divider = convertView.findViewById(R.id.view_divider);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.text.setText(info.time);
        // GONE, not INVISIBLE, so an unchecked row reserves no space for the icon.
        holder.checked.setVisibility(info.sent ? View.VISIBLE : View.GONE);
        // With three items, positions 0 and 1 show the divider and position 2 hides it.
        holder.divider.setVisibility(position == items.size() - 1 ? View.GONE : View.VISIBLE);
        return convertView;
    }

    class ViewHolder {
        TextView text;
        ImageView checked;
        View divider;
    }
}
