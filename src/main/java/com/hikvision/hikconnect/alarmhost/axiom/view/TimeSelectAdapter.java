/*
 * Shows a list of TimeSelectInfo entries as rows, reusing inflated rows through a ViewHolder
 * stored in each row's tag. Preset entries show their time formatted by
 * StringUtils.formatDuration. The custom entry shows a fixed label, and shows its formatted time
 * only while it is selected. A check icon marks each selected entry, and every row except the last
 * gets a divider.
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
import com.hikvision.hikconnect.alarmhost.axiom.model.TimeSelectInfo;
import com.hikvision.hikconnect.axiom2.util.StringUtils;

import java.util.List;

public class TimeSelectAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's list is kept as is, not copied; the count and every row are read from it on
     * each call.
     */
    private List<TimeSelectInfo> timeList;
    private LayoutInflater inflater;

    public TimeSelectAdapter(Context context, List<TimeSelectInfo> list) {
        this.timeList = list;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return timeList.size();
    }

    @Override
    public Object getItem(int position) {
        return timeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids follow the order of the list rather than the entries in
        // it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no row can be reused, so one is inflated and its child views
        // are cached in a holder kept in the tag; otherwise the cached holder is read back.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_alarm_time_list, parent, false);
            holder = new ViewHolder();
            holder.timeText = convertView.findViewById(R.id.tv_time);
            holder.countText = convertView.findViewById(R.id.tv_count);
            holder.checkedIcon = convertView.findViewById(R.id.iv_checked);
            holder.divider = convertView.findViewById(R.id.view_divider);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TimeSelectInfo selectInfo = timeList.get(position);
        if(!selectInfo.custom) {
            holder.timeText.setText(StringUtils.formatDuration(selectInfo.time));
            // INVISIBLE rather than GONE keeps the space of the count text, so all rows keep the
            // same layout.
            holder.countText.setVisibility(View.INVISIBLE);
        } else {
            holder.timeText.setText(R.string.host_custom);
            holder.countText.setText(StringUtils.formatDuration(selectInfo.time));
            // For example, an unselected custom entry shows only the label and hides its time
            // until it is checked.
            holder.countText.setVisibility(selectInfo.selected? View.VISIBLE: View.INVISIBLE);
        }
        holder.checkedIcon.setVisibility(selectInfo.selected? View.VISIBLE: View.INVISIBLE);
        // With 4 entries, only position 3 hides its divider.
        holder.divider.setVisibility(position == timeList.size() - 1? View.GONE: View.VISIBLE);
        return convertView;
    }

    class ViewHolder {
        TextView timeText;
        TextView countText;
        ImageView checkedIcon;
        View divider;
    }
}
