/*
 * Lists RelayInfo entries as device rows, each showing the Trigger icon and the relay's name. Rows
 * are recycled through a ViewHolder bound with ButterKnife and stored in the row's tag. Dividers
 * are chosen by position, so the first row gets a header line, each later row a line above it, and
 * the last row a footer line.
 */
package com.hikvision.hikconnect.alarmhost.scp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.ExtDeviceType;
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.RelayInfo;

import java.util.ArrayList;
import java.util.List;

public class WirelessDeviceListAdapter extends BaseAdapter {
    /**
     * The constructor replaces this default with its argument. A null list is tolerated by
     * getCount.
     */
    public List<RelayInfo> relays = new ArrayList<>();

    private LayoutInflater inflater;

    public WirelessDeviceListAdapter(List<RelayInfo> relays) {
        this.relays = relays;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        if (null == relays) {
            return 0;
        }
        return relays.size();
    }

    /**
     * Gives typed access to the relay at a position. Valid positions run from 0 to getCount() - 1.
     */
    public final RelayInfo getRelay(int position) {
        return relays.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getRelay(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == this.inflater) {
            // The inflater is created lazily from the parent, because the constructor takes no
            // context.
            this.inflater = LayoutInflater.from(parent.getContext());
        }
        ViewHolder viewHolder = null;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.alarm_host_device_set_item_layout, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        RelayInfo info = getRelay(position);
        // Every row uses the Trigger icon, whatever the relay.
        viewHolder.mDeviceIcon.setImageResource(ExtDeviceType.Trigger.getDrawableId());
        viewHolder.mDeviceNameTv.setText(info.getName());
        // Example with three relays: row 0 shows only the header divider, row 1 the inner divider,
        // and row 2 the inner and footer dividers. A single relay shows the header and footer
        // dividers.
        viewHolder.mDivider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        viewHolder.mFooterDivider.setVisibility(position == (getCount() - 1) ? View.VISIBLE : View.GONE);
        viewHolder.mHeaderDivider.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        return convertView;
    }


    static class ViewHolder {
        @BindView(R.id.child_device_icon)
        ImageView mDeviceIcon;
        @BindView(R.id.child_device_name)
        TextView mDeviceNameTv;
        @BindView(R.id.child_device_setting_icon)
        ImageView mSettingView;
        @BindView(R.id.divider)
        View mDivider;
        @BindView(R.id.header_divider)
        View mHeaderDivider;
        @BindView(R.id.footer_divider)
        View mFooterDivider;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
