/*
 * Builds the rows of a list of relay linkage types. Each row shows a text label for the type, a
 * check drawable when the item is checked, and the zone name only for a checked ZONE item with a
 * name. An arrow appears only on ZONE rows, and every row has a divider except the last. Rows
 * reuse convertView, with a ViewHolder kept in the view's tag. The adapter reads the caller's list
 * directly without copying it, so changes to that list show after a data-set refresh.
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
import com.hikvision.hikconnect.alarmhost.axiom.model.RelayTypeInfo;
import com.hikvision.hikconnect.axiom2.http.bean.constant.LinkageType;

import java.util.List;

/**
 * relay type adapter
 */

public class RelayTypeAdapter extends BaseAdapter {
    /**
     * The same list object the caller passed in; its size and order define the rows.
     */
    private List<RelayTypeInfo> items;
    private Context context;

    public RelayTypeAdapter(Context context, List<RelayTypeInfo> items) {
        this.context = context;
        this.items = items;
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
        // Row ids are just positions, so they carry no identity across list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its child views are found once, then stored in the tag; a
        // recycled row gets them back from the tag instead.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_relay_time_list, parent, false);
            holder = new ViewHolder();
            holder.typeText = (TextView) convertView.findViewById(R.id.tv_type);
            holder.checkedText = (TextView) convertView.findViewById(R.id.tv_checked);
            holder.dividerView = convertView.findViewById(R.id.view_divider);
            holder.arrowIcon = (ImageView) convertView.findViewById(R.id.iv_right);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final RelayTypeInfo info = items.get(position);
        // The null check is needed because switching on a null enum throws NullPointerException.
        // Types not listed in the cases leave the label unchanged.
        if (null != info.type) {
            switch (info.type) {
                case ALARM:
                    holder.typeText.setText(R.string.host_alarm);
                    break;
                case DISARMING:
                    holder.typeText.setText(R.string.host_disarming);
                    break;
                case MANUAL_CTRL:
                    holder.typeText.setText(R.string.hand_mapping);
                    break;
                case ZONE:
                    holder.typeText.setText(R.string.host_defend_area);
                    break;
                case ARMING:
                    holder.typeText.setText(R.string.organizedefence);
                    break;
                default:
                    break;
            }
        }

        if (info.checked) {
            // The drawable goes in the right-hand slot of the four compound drawable positions
            // (left, top, right, bottom); passing all zeros removes it again on recycled rows.
            holder.checkedText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.alarm_host_time_checked_icon, 0);
        } else {
            holder.checkedText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // The text is set on every call, cleared in the else branch, so a recycled row never shows
        // the zone name of an earlier item.
        if (info.type == LinkageType.ZONE && info.name != null && info.checked) {
            holder.checkedText.setText(info.name);
        } else {
            holder.checkedText.setText("");
        }
        if (info.type == LinkageType.ZONE) {
            holder.arrowIcon.setVisibility(View.VISIBLE);
        } else {
            holder.arrowIcon.setVisibility(View.GONE);
        }

        // With 4 items, position 3 is the last row (size - 1), so its divider is hidden while
        // positions 0 to 2 keep theirs.
        holder.dividerView.setVisibility(position == items.size()-1 ? View.GONE : View.VISIBLE);
        return convertView;
    }

    class ViewHolder {
        TextView typeText;
        TextView checkedText;
        View dividerView;
        ImageView arrowIcon;
    }

}
