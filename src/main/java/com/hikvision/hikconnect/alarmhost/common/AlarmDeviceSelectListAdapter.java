/*
 * Shows a list of ExtDeviceType entries, one row each with the type's drawable and name. The
 * activity reads the chosen entry back through getDeviceType. Rows are reused through a
 * ButterKnife-bound ViewHolder kept in each row's tag.
 */
package com.hikvision.hikconnect.alarmhost.common;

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

import java.util.List;

/**
 * @ClassName: AlarmDeviceSelectListAdapter
 * @PackageName: com.hikvision.hikconnect.alarmhost.common
 * @Description: 设备类型选择列表适配器
 */

public class AlarmDeviceSelectListAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private List<ExtDeviceType> deviceTypes;

    /**
     * The list is kept by reference, so the owner can clear and refill it and then call
     * notifyDataSetChanged. A null list gives zero rows.
     */
    public AlarmDeviceSelectListAdapter(List<ExtDeviceType> deviceTypes) {this.deviceTypes = deviceTypes;}

    @Override
    public int getCount() {return deviceTypes == null ? 0 : deviceTypes.size();}

    @Override
    public Object getItem(int position) {return getDeviceType(position);}

    @Override
    public long getItemId(int position) {return position;}

    /**
     * Throws for a position outside the list.
     */
    public final ExtDeviceType getDeviceType(int position) {return deviceTypes.get(position);}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is created lazily from the parent's context, because the constructor
        // receives no context.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.alarm_host_device_type_select_layout, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ExtDeviceType type = deviceTypes.get(position);
        holder.mDeviceIcon.setImageResource(type.getDrawableId());
        holder.mNameView.setText(type.getName());
        // Only the first row hides its divider. For example, with three types, rows 1 and 2 show
        // one and row 0 does not.
        holder.mDivider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        return convertView;
    }

    static class ViewHolder {

        @BindView(R.id.device_icon)
        ImageView mDeviceIcon;

        @BindView(R.id.device_name)
        TextView mNameView;

        @BindView(R.id.divider)
        View mDivider;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
