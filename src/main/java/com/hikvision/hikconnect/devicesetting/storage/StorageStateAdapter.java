/*
 * Fills a RecyclerView with one row per storage disk of a device. Each row shows a hard-disk or
 * SD-card icon and label, plus a state text read from the device's status info. The constructor
 * decides once, from the device model, which kind of storage the rows show. Each bind stores the
 * row position as a tag on the row layout. The shared click listener reads that tag back and
 * passes it to itemClickListener, and only rows left clickable by the state handling reach it.
 */
package com.hikvision.hikconnect.devicesetting.storage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hikvision.hikconnect.devicesetting.R;
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt;
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel;
import com.ys.devicemgr.model.filter.DeviceStatusInfo;

public class StorageStateAdapter extends RecyclerView.Adapter {

    private DeviceInfoExt deviceInfo;
    private Context context;
    /**
     * True for DVR, NVR, ALARM_HOST, CLOUD_HOST and ACUSENCE models. It picks both the icon and
     * label and the text shown when no disk is reported.
     */
    private boolean hardDiskDevice;

    /**
     * All rows share this listener. It relies on the Integer position tag that onBindViewHolder
     * sets on the same layout it listens on.
     */
    private View.OnClickListener diskClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick((Integer) v.getTag());
            }
        }
    };

    /**
     * Set by the owning screen. While it is null, row clicks do nothing.
     */
    OnItemClickListener itemClickListener;

    interface OnItemClickListener {
        void onItemClick(int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R2.id.disk_image)
        ImageView diskImageIv;

        @BindView(R2.id.disk)
        TextView diskNameTv;

        @BindView(R2.id.disk_state)
        TextView diskStateTv;

        @BindView(R2.id.disk_state_icon)
        ImageView diskStatusIconTv;

        @BindView(R2.id.disk_arrow)
        ImageView diskArrowIv;

        @BindView(R2.id.disk_layout)
        ViewGroup diskLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }

    }

    StorageStateAdapter(Context context, DeviceInfoExt deviceInfo) {
        this.context = context;
        this.deviceInfo = deviceInfo;
        DeviceModel deviceModel =
                this.deviceInfo.getDeviceModel();
        hardDiskDevice =
                (deviceModel == DeviceModel.DVR
                        || deviceModel == DeviceModel.NVR
                        || deviceModel == DeviceModel.ALARM_HOST
                        || deviceModel == DeviceModel.CLOUD_HOST
                        || deviceModel == DeviceModel.ACUSENCE);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);

        View contactView = inflater.inflate(R.layout.storage_disk_status_item, parent, false);
        return new ViewHolder(contactView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Set again on every bind, so a recycled row reports its current position, not the one it
        // was created for.
        viewHolder.diskLayout.setTag(position);
        if (hardDiskDevice) {
            viewHolder.diskImageIv.setImageResource(R.drawable.device_hard_discs);
            viewHolder.diskNameTv.setText(R.string.harddisk);
        } else {
            viewHolder.diskImageIv.setImageResource(R.drawable.device_sd);
            viewHolder.diskNameTv.setText(R.string.sdcard);
        }

        DeviceStatusInfo statusInfo = deviceInfo.getStatusInfo();
        // Per-disk states are read only when status info exists and reports disks. Otherwise the
        // single row that getItemCount guarantees shows the no-disk text and cannot be clicked.
        if (statusInfo != null && !statusInfo.isNoDisk()) {
            // The row position is used as the disk index. State 0 is clickable with the arrow but
            // no status icon. States 1 to 3 are clickable with both images shown. State 9 disables
            // the row. Any other value sets no state text or click handling.
            int status = statusInfo.getDiskState(position);
            switch (status) {
                case 0:
                    viewHolder.diskStateTv.setText(R.string.status_normal);
                    viewHolder.diskLayout.setOnClickListener(diskClickListener);
                    viewHolder.diskArrowIv.setVisibility(View.VISIBLE);
                    viewHolder.diskStatusIconTv.setVisibility(View.GONE);
                    break;
                case 1:
                    viewHolder.diskStateTv.setText(R.string.host_msg_error);
                    updateItemState(viewHolder, true);
                    break;
                case 2:
                    viewHolder.diskStateTv.setText(R.string.storage_unformatted);
                    updateItemState(viewHolder, true);
                    break;
                case 3:
                    viewHolder.diskStateTv.setText(R.string.storage_fomatting);
                    updateItemState(viewHolder, true);
                    break;
                case 9:
                    viewHolder.diskStateTv.setText(hardDiskDevice ? R.string.storage_no_sdcard : R.string.storage_sdcard_unmounted);
                    updateItemState(viewHolder, false);
                    break;
                default:
                    break;
            }
        } else {
            viewHolder.diskStateTv.setText(hardDiskDevice ? R.string.storage_no_sdcard : R.string.storage_sdcard_unmounted);
            updateItemState(viewHolder, false);
        }
        // 关联设备类型为4时不可点击
        if(deviceInfo.getDeviceSupport().getSupportRelatedDevice() == 4){
            updateItemState(viewHolder,false);
        }
    }

    /**
     * Keeps the listener, arrow and status icon in step: enabled attaches the listener and shows
     * both images, disabled removes the listener and hides them.
     */
    private void updateItemState(ViewHolder viewHolder, boolean enabled) {
        viewHolder.diskLayout.setOnClickListener(enabled ? diskClickListener : null);
        viewHolder.diskArrowIv.setVisibility(enabled ? View.VISIBLE : View.GONE);
        viewHolder.diskStatusIconTv.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        // Always returns at least 1. For example, getDiskNum() of 2 gives two rows, while 0 or
        // missing status info gives one placeholder row.
        DeviceStatusInfo statusInfo = deviceInfo.getStatusInfo();
        if (statusInfo == null) {
            return 1;
        }

        int count = statusInfo.getDiskNum();
        if (count == 0) {
            count = 1;
        }

        return count;
    }

}
