/*
 * Supplies rows for a list of terminal devices, each with a type icon, a name, a status label and
 * a check icon. The adapter keeps a reference to the caller's list and does not copy it, and
 * replaceDevices empties that same list and refills it. setSelectMode switches check icons on or
 * off and redraws. Each row reads its checked state from the device's isSelected flag, and the row
 * for this phone itself never shows a check icon. Rows are recycled through a ViewHolder stored in
 * the view's tag.
 */
package com.hikvision.hikconnect.account.terminalbind;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hikvision.hikconnect.account.R;
import com.hikvision.hikconnect.sdk.pre.model.account.terminalbind.TerminalBindDeviceInfo;
import com.hikvision.hikconnect.sdk.util.LocalInfo;

import java.util.List;

public class TerminalDeviceListAdapter extends BaseAdapter {
    private Context context;
    private List<TerminalBindDeviceInfo> devices;
    private boolean selectMode;

    public TerminalDeviceListAdapter(Context context,List<TerminalBindDeviceInfo> devices){
        this.context = context;
        this.devices = devices;
    }

    /**
     * This does not notify the list, so the new contents are drawn on the next
     * notifyDataSetChanged, for example the one sent from setSelectMode.
     */
    public final void replaceDevices(List<TerminalBindDeviceInfo> devices) {
        this.devices.clear();
        this.devices.addAll(devices);
    }

    public final void setSelectMode(boolean select) {
        this.selectMode = select;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the item id, so ids do not stay with a device when the list is
        // replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // A new row stores its looked-up child views in the tag, and a recycled row reads them
        // back, so findViewById runs once for each inflated row.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.account_terminal_bind_list_adapter,parent, false);
            holder.deviceTypeIv =  convertView.findViewById(R.id.terminal_device_type_iv);
            holder.deviceName = convertView.findViewById(R.id.terminal_device_name);
            holder.deviceStatus = convertView.findViewById(R.id.terminal_device_status);
            holder.checkIcon = convertView.findViewById(R.id.terminal_check_iv);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        TerminalBindDeviceInfo info = devices.get(position);
        holder.deviceTypeIv.setImageResource(info.getImageResByType(info.getType()));
        holder.deviceName.setText(info.getName());

        String status = null;

        String signType = info.getSignType();
        // The match with this phone's hardware code is checked first, so the current phone reads
        // as "my device" even when its sign type is Bind.
        if (info.getSign().equals(LocalInfo.getInstance().getHardwareCode())) {
            status = context.getString(R.string.terminal_list_my_device);
        } else if (signType.equals("Bind")) {
            status = context.getString(R.string.terminal_bind_status_binded);
        } else if (signType.equals("Login")) {
            // "Login" devices get an empty label. Any other sign type leaves status null, which
            // also shows no text.
            status = "";
        }
        holder.deviceStatus.setText(status);

        if (!selectMode) {
            holder.checkIcon.setVisibility(View.GONE);
        } else {
            holder.checkIcon.setVisibility(View.VISIBLE);
        }
        // After the select-mode choice, this phone's own row always has its check icon hidden, so
        // the current device cannot be shown as selectable.
        if (info.getSign().equals(LocalInfo.getInstance().getHardwareCode())) {
            holder.checkIcon.setVisibility(View.GONE);
        }
        // The image is set even when the icon is hidden, so a recycled row never carries over
        // another device's checked state.
        holder.checkIcon.setImageResource(info.isSelected() ? R.drawable.terminal_device_check_sel : R.drawable.terminal_device_check);

        return convertView;
    }

    static class ViewHolder {
        ImageView deviceTypeIv;
        TextView deviceName;
        TextView deviceStatus;
        ImageView checkIcon;
    }
}
