/*
 * Shows the activity's TimeSelectInfo list in a ListView. Because it reads the same list object,
 * changes appear after notifyDataSetChanged. Preset rows show their formatted duration. The custom
 * row shows a fixed label and shows its duration only while selected. Row views are recycled, and
 * their child views are cached in a ViewHolder kept in the view tag.
 */
package com.hikvision.hikconnect.axiom2.setting.subsystem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.setting.subsystem.model.TimeSelectInfo;
import com.hikvision.hikconnect.axiom2.util.StringUtils;

import java.util.List;

public class TimeSelectAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private List<TimeSelectInfo> items;
    private Context context;

    public TimeSelectAdapter(Context context, List<TimeSelectInfo> items) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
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
        // The position doubles as the id, because rows have no other stable key.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled row already carries its holder in the tag, so inflation and lookups happen
        // only for new rows.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_alarm_time_list_axiom2_component, parent, false);
            holder = new ViewHolder();

            holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            holder.countText = (TextView) convertView.findViewById(R.id.tv_count);
            holder.checkedIcon = (ImageView) convertView.findViewById(R.id.iv_checked);
            holder.divider = convertView.findViewById(R.id.view_divider);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        TimeSelectInfo item = items.get(position);
        if (!item.isCustom) {
            holder.timeText.setText(StringUtils.formatDuration(item.time));
            // INVISIBLE rather than GONE keeps the space of the count text in the row.
            holder.countText.setVisibility(View.INVISIBLE);
        } else {
            holder.timeText.setText(R.string.host_custom);
            holder.countText.setText(StringUtils.formatDuration(item.time));
            holder.countText.setVisibility(item.isSelected ? View.VISIBLE : View.INVISIBLE);
        }

        holder.checkedIcon.setVisibility(item.isSelected ? View.VISIBLE : View.INVISIBLE);
        // Only the last row hides its divider. With 5 items, that is position 4.
        holder.divider.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);

        return convertView;
    }

    /**
     * A non-static inner class that caches the four child views of one row.
     */
    class ViewHolder {
        TextView timeText;
        TextView countText;
        ImageView checkedIcon;
        View divider;
    }
}
