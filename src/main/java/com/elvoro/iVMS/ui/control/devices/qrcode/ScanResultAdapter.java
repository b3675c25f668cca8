/*
 * Adapter for the scan-result list, backed directly by the list it is given. Each row shows the
 * device name, a one-line summary of its registration mode and a checkbox for the selected flag.
 * Recycled rows keep their child views in a ViewHolder tag, so findViewById runs only when a row
 * is first inflated.
 */
package com.elvoro.iVMS.ui.control.devices.qrcode;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.base.constant.DeviceConstant;
import com.elvoro.iVMS.entity.LocalDeviceQRCodeInfo;
import com.elvoro.iVMS.ui.component.AlwaysMarqueeTextView;
import com.elvoro.iVMS.ui.component.ScanRusultCheckBox;

import java.util.List;

public class ScanResultAdapter extends BaseAdapter {

    /**
     * Same list instance as the activity's scanResults; the select-all handler sets flags on it
     * directly.
     */
    List<LocalDeviceQRCodeInfo> results;
    private ScanResultActivity activity;

    public ScanResultAdapter(ScanResultActivity activity,
                             List<LocalDeviceQRCodeInfo> results) {
        this.activity = activity;
        this.results = results;
    }

    @Override
    public int getCount() {
        return results.size();
    }

    /**
     * Out-of-range positions throw from List.get.
     */
    public final LocalDeviceQRCodeInfo getResult(int position) {
        return results.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getResult(position);
    }

    @Override
    public long getItemId(int position) {
        // Items have no own ids, so the position is used as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflate and look up children only for a new row; recycled rows already carry their
        // holder.
        if (convertView == null) {
            ViewHolder holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.scan_result_item, parent, false);

            holder.checkBox = (ScanRusultCheckBox) convertView.findViewById(R.id.scan_result_state_imageview);
            holder.nameText = (AlwaysMarqueeTextView) convertView.findViewById(R.id.scan_result_listitem_name);
            holder.infoText = (TextView) convertView.findViewById(R.id.scan_result_listitem_dvinfo);

            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        LocalDeviceQRCodeInfo result = getResult(position);
        holder.nameText.setText(result.getDeviceName());

        String info = "";
        switch (result.getRegType()) {
            case 2:
                info = DeviceConstant.REG_MODE_TYPE_ENUM.IPSERVER.getModeStr()+ ": " + result.getAddress() + "("
                        + result.getDomain() + ")";
                break;

            case 0:
                info = DeviceConstant.REG_MODE_TYPE_ENUM.IP_DOMAIN.getModeStr()+ ": " + result.getAddress() + ":"
                        + result.getPort();
                break;
            case 3:
                info = DeviceConstant.REG_MODE_TYPE_ENUM.DDNS.getModeStr()+ ": " + result.getDomain();
                break;
            default:
                break;
        }
        holder.infoText.setText(info);

        // Both states are set every time because a recycled row may still show the previous item's
        // state; 0 means selected, 1 unselected.
        if (result.getIsSelected()) {
            holder.checkBox.setCheckBoxType(0);
        } else {
            holder.checkBox.setCheckBoxType(1);
        }

        return convertView;
    }

    /**
     * Caches a row's child views in its tag, which avoids repeated lookups on recycling.
     */
    class ViewHolder {
        ScanRusultCheckBox checkBox;
        AlwaysMarqueeTextView nameText;
        TextView infoText;
    }
}
