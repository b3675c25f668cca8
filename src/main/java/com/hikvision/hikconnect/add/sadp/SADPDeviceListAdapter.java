/*
 * Turns a list of SADPDevice objects into rows that show the IPv4 address, the device description
 * and a status line. The list is held by reference, so its owner changes it and calls
 * notifyDataSetChanged. The status is chosen in a fixed order: already added (a local device with
 * the same port and IPv4 address), then activated, then not activated. isDeviceAdded is static so
 * the list screen can apply the same test before opening a device.
 */
package com.hikvision.hikconnect.add.sadp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hikvision.hikconnect.sdk.device.SADPDevice;
import com.elvoro.iVMS.R;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManager;

import java.util.List;

public class SADPDeviceListAdapter extends BaseAdapter {
    private Context context = null;
    private List<SADPDevice> devices = null;

    public SADPDeviceListAdapter(Context context, List<SADPDevice> devices) {
        this.context = context;
        this.devices = devices;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    private SADPDevice getDevice(int location) {
        return devices.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an id follows the position rather than the device
        // when the list changes.
        return position;
    }

    @Override
    public Object getItem(int position) {
        return getDevice(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View square_view = null;
        final ViewHolder holder;
        // A null convertView means a new row is inflated and its three TextViews are cached in a
        // ViewHolder tag. A recycled row reuses that tag and skips the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            square_view = LayoutInflater.from(context).inflate(R.layout.sadp_device_list_item, parent, false);
            holder.ipView = (TextView) square_view.findViewById(R.id.devicemanager_device_ip);
            holder.typeView = (TextView) square_view.findViewById(R.id.devicemanager_device_type);
            holder.stateView = (TextView) square_view.findViewById(R.id.devicemanager_activate_state);
            square_view.setTag(holder);
        } else {
            square_view = convertView;
            holder = (ViewHolder) square_view.getTag();
        }

        SADPDevice sadpDevice = getDevice(position);

        holder.ipView.setText(sadpDevice.getIpv4Address());
        holder.typeView.setText(String.format("%s: %s",
                context.getResources().getString(R.string.kDeviceType), sadpDevice.getDeviceDescription()));

        // Added takes priority over activated, so an activated device that is already added shows
        // the added text and color.
        if (isDeviceAdded(sadpDevice)) {
            holder.stateView.setText(context.getResources().getString(R.string.local_device_actived_has_added));
            holder.stateView.setTextColor(context.getResources().getColor(R.color.acivated_text_color));
        } else if (sadpDevice.getActivated()) {
            holder.stateView.setText(context.getResources().getString(R.string.kActivated));
            holder.stateView.setTextColor(context.getResources().getColor(R.color.c17));
        } else {
            holder.stateView.setText(context.getResources().getString(R.string.kNonactivated));
            holder.stateView.setTextColor(context.getResources().getColor(R.color.nonacivate_text_color));
        }
        return square_view;
    }

    public static boolean isDeviceAdded(SADPDevice sadpDevice) {
        List<LocalDevice> devices = LocalDeviceManager.getInstance().getDevices();

        for (LocalDevice device : devices) {
            // sadpDevice.getIpv4Address() must be non-null, or equals throws.
            if (sadpDevice.getPort() == device.port && sadpDevice.getIpv4Address().equals(device.address)) {
                return true;
            }
        }
        return false;
    }

    class ViewHolder {
        TextView ipView;
        TextView typeView;
        TextView stateView;
    }

}
