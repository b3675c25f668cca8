/*
 * Lists favourite devices and channels in a RecyclerView that uses a single row layout.
 * setFavorites turns FavoriteItem records into a mixed items list. Type 0 records are looked up in
 * LocalDeviceManager and stored as a LocalChannel or LocalDevice. Type 1 records are looked up
 * through CameraListUtils and stored as a CameraInfoExt or DeviceInfoExt. onBindViewHolder
 * branches on each item's runtime class to fill the icon, name and info line. It also derives a
 * serial and channel number, which both click and long click pass to itemClickListener.
 */
package com.hikvision.hikconnect.favorite;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hikvision.hikconnect.cameralist.R;
import com.hikvision.hikconnect.others.CameraListUtils;
import com.hikvision.hikconnect.sdk.pre.model.camera.CameraInfoExt;
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.elvoro.iVMS.entity.FavoriteItem;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.entity.channel.LocalChannel;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManager;

import java.util.ArrayList;
import java.util.List;

public class FavoriteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String logTag = FavoriteAdapter.class.getName();
    private final Context context;
    /**
     * Holds LocalDevice, LocalChannel, DeviceInfoExt or CameraInfoExt instances, filled only by
     * setFavorites.
     */
    private List<Object> items = new ArrayList<>();

    public FavoriteAdapter(Context context) {
        this.context = context;
        items.clear();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // With a null parent, the layout attributes on the inflated root are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.favorite_adapter_item, null);
        return new DeviceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object object = items.get(position);

        // These defaults stay in effect for an object that matches no branch and for a
        // DeviceInfoExt with no cameras. In those cases the listeners receive "" and 0.
        String deviceSerial = "";
        int channelNo = 0;
        if (object instanceof LocalDevice) {
            LocalDevice localDevice = (LocalDevice) object;
            ArrayList<LocalChannel> channelList = localDevice.getAlarmChannels();
            // The channel number comes from the first alarm channel's getVersion(), or 0 when
            // there are no alarm channels.
            channelNo = channelList.size() > 0 ? channelList.get(0).getVersion() : 0;
            deviceSerial = localDevice.getDeviceSerial();

            ((DeviceViewHolder) holder).deviceIcon.setImageResource(getDeviceIconRes(localDevice));
            ((DeviceViewHolder) holder).deviceInfo.setVisibility(View.VISIBLE);
            ((DeviceViewHolder) holder).deviceName
                    .setText(localDevice.getName());
            ((DeviceViewHolder) holder).rightArrow.setVisibility(View.GONE);
            // The text is cleared explicitly when there are no alarm channels, because a reused
            // holder would otherwise keep the previous row's info.
            if (localDevice.getAlarmChannels().size() > 0) {
                ((DeviceViewHolder) holder).deviceInfo.setText(localDevice.getAlarmChannels().get(0).title);
            } else {
                ((DeviceViewHolder) holder).deviceInfo.setText("");
            }
        } else if (object instanceof LocalChannel) {
            LocalChannel localChannel = (LocalChannel) object;
            // The channel id is used as the serial in decimal form, for example 42 becomes "42".
            // The same id is also the key for the device lookup below.
            deviceSerial = Long.toString(localChannel.channelId);
            channelNo = localChannel.getVersion();

            LocalDevice localDevice = LocalDeviceManager.getInstance().getDevice(localChannel.channelId);
            ((DeviceViewHolder) holder).deviceIcon.setImageResource(getDeviceIconRes(localDevice));
            ((DeviceViewHolder) holder).deviceInfo.setVisibility(View.VISIBLE);
            ((DeviceViewHolder) holder).deviceName.setText(localDevice.getName());
            ((DeviceViewHolder) holder).deviceInfo.setText(localChannel.getCameraName());
            ((DeviceViewHolder) holder).rightArrow.setVisibility(View.GONE);
        } else if (object instanceof DeviceInfoExt) {
            DeviceInfoExt deviceInfoExt = (DeviceInfoExt) object;
            List<?> cameraInfoExtList = deviceInfoExt.getCameraInfoExts();
            // The serial and channel number are set only when the device has at least one camera,
            // and they are taken from the first one.
            if (cameraInfoExtList.size() > 0) {
                CameraInfoExt info = (CameraInfoExt) cameraInfoExtList.get(0);
                channelNo = info.getChannelNo();
                deviceSerial = deviceInfoExt.getDeviceSerial();
            }
            ((DeviceViewHolder) holder).deviceIcon.setImageResource(CameraListUtils.Companion.getDeviceIcon(deviceInfoExt.getDeviceInfoEx()));
            ((DeviceViewHolder) holder).deviceName.setText(deviceInfoExt.getDeviceInfo().getName());
            // Shared takes precedence over sharing. A shared device shows the "come from" text
            // followed by the inviter's name, and any other device hides the info line.
            if (deviceInfoExt.isShared()) {
                ((DeviceViewHolder) holder).deviceInfo.setVisibility(View.VISIBLE);
                ((DeviceViewHolder) holder).deviceInfo.setText
                        (context.getResources().getText(R.string.message_come_from_tip)
                                + deviceInfoExt.getInviterName());
            } else if (deviceInfoExt.isSharing()) {
                ((DeviceViewHolder) holder).deviceInfo.setText(R.string.sharing);
                ((DeviceViewHolder) holder).deviceInfo.setVisibility(View.VISIBLE);
            } else {
                ((DeviceViewHolder) holder).deviceInfo.setVisibility(View.GONE);
            }
            ((DeviceViewHolder) holder).rightArrow.setVisibility(View.GONE);
        } else if (object instanceof CameraInfoExt) {
            // The camera icon reflects the online state of the owning device, not of the camera.
            CameraInfoExt cameraInfoExt = (CameraInfoExt) object;
            channelNo = cameraInfoExt.getChannelNo();
            deviceSerial = cameraInfoExt.getDeviceSerial();

            ((DeviceViewHolder) holder).deviceIcon.setImageResource(cameraInfoExt
                    .getDeviceInfoExt().isOnline() ? R.drawable.new_home_camera
                    : R.drawable.new_home_camera_offline);
            ((DeviceViewHolder) holder).deviceName.setText(cameraInfoExt.getCameraInfo().getCameraName());
            // The same shared, sharing or hidden rule as for devices, but the inviter comes from
            // the camera's share info.
            if (cameraInfoExt.getCameraInfo().isShared()) {
                ((DeviceViewHolder) holder).deviceInfo.setVisibility(View.VISIBLE);
                ((DeviceViewHolder) holder).deviceInfo.setText
                        (context.getResources().getText(R.string.message_come_from_tip)
                                + cameraInfoExt.getCameraInfo().getCameraShareInfo().getInviterName());
            } else if (cameraInfoExt.getCameraInfo().isSharing()) {
                ((DeviceViewHolder) holder).deviceInfo.setText(R.string.sharing);
                ((DeviceViewHolder) holder).deviceInfo.setVisibility(View.VISIBLE);
            } else {
                ((DeviceViewHolder) holder).deviceInfo.setVisibility(View.GONE);
            }

            ((DeviceViewHolder) holder).rightArrow.setVisibility(View.GONE);
        }
        // The values are copied into final locals so the anonymous listeners can capture them.
        // Each bind replaces both listeners, so a recycled row never reports a previous item.
        final String capturedSerial = deviceSerial;
        final int capturedChannelNo = channelNo;
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onDeviceLongClickListener(capturedSerial, capturedChannelNo);
                }

                // Returning true consumes the long press, so the click listener does not also fire
                // after it.
                return true;
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    // A plain click calls the same callback as a long press, with the same serial
                    // and channel.
                    itemClickListener.onDeviceLongClickListener(capturedSerial, capturedChannelNo);
                }
            }
        });
    }

    /**
     * Example: a device with four analog channels that is online gets new_home_camera. A device
     * with one analog channel that is offline gets new_home_ipc_offline.
     */
    private static int getDeviceIconRes(LocalDevice localDevice) {
        if (localDevice.getAnalogChannelCount() > 1) {
            return localDevice.isDeviceOnline() ? R.drawable.new_home_camera : R.drawable.new_home_camera_offline;
        } else {
            return localDevice.isDeviceOnline() ? R.drawable.new_home_ipc : R.drawable.new_home_ipc_offline;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class DeviceViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.devicemanager_device_icon)
        ImageView deviceIcon;
        @BindView(R.id.devicemanager_put_away_icon)
        ImageView rightArrow;
        @BindView(R.id.devicemanager_device_name)
        TextView deviceName;
        @BindView(R.id.devicemanager_device_info)
        TextView deviceInfo;

        DeviceViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Rebuilds the whole list from scratch, then refreshes every row with notifyDataSetChanged.
     */
    public final void setFavorites(ArrayList<FavoriteItem> favorites) {
        items.clear();
        for (FavoriteItem item : favorites) {
            LogUtil.printDebug(logTag, "item: getDeviceSerial:" + item.cameraId
                    + ",getChannelNo" + item.streamType
                    + ",getChannelType" + item.channelNo
                    + ",getDeviceDBId" + item.deviceId
                    + ",getDeviceType" + item.type);

            // A type 0 favourite whose device is not found is dropped. Any type other than 0 or 1
            // is dropped as well.
            if (item.type == 0) {
                LocalDevice localDevice = LocalDeviceManager.getInstance().getDevice(item.deviceId);
                if (localDevice != null) {
                    // A device with more than one enabled channel is listed as the channel
                    // matching the favourite's channelNo and streamType. Otherwise the device
                    // itself is listed.
                    if (localDevice.getEnabledChannelCount() > 1) {
                        LocalChannel localChannel = localDevice.findChannel(item.channelNo,
                                item.streamType);
                        // findChannel returns null for a missing channel; such a favorite is
                        // skipped.
                        if (localChannel != null) {
                            items.add(localChannel);
                        }
                    } else {
                        items.add(localDevice);
                    }
                }

            } else if (item.type == 1) {
                DeviceInfoExt deviceInfoExt = CameraListUtils.Companion.getDeviceInfoExt(item.cameraId);
                // A device with several channels is listed as the camera selected by
                // item.streamType. A device with exactly one channel is listed as itself. A
                // missing device, or one whose channel count is below 1, is skipped.
                if (deviceInfoExt != null && deviceInfoExt.getDeviceInfo().getChannelNumber() > 1) {
                    CameraInfoExt cameraInfoExt = (CameraInfoExt) deviceInfoExt.getCameraInfoExt(item.streamType);
                    if (cameraInfoExt != null) {
                        items.add(cameraInfoExt);
                    }
                } else if (deviceInfoExt != null && deviceInfoExt.getDeviceInfo().getChannelNumber() == 1) {
                    items.add(deviceInfoExt);
                }
            }
        }
        notifyDataSetChanged();
    }

    interface OnItemClickListener {
        void onDeviceLongClickListener(String deviceSerial, int channelNo);
    }

    /**
     * When this is null, both click and long click do nothing except consume the event.
     */
    OnItemClickListener itemClickListener;


}
