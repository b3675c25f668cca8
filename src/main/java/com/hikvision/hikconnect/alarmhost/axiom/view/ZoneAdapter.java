/*
 * Binds zone status entries to RecyclerView rows, filling a name, one status label, an alarm
 * label, a low-battery label, a play icon and a signal icon for each zone. The status label is
 * chosen from the zone status, but applyAbnormalStatus gives shielded, bypassed, offline and
 * tamper states priority over the plain status text. The play icon appears only when the zone's
 * first linked camera belongs to another device that is known locally and online. Each bind writes
 * the row position into the container's tag, and the holder's click handler reads it back to call
 * the listener. The hub serial is read once, in the constructor, and the display mode is stored
 * only for getDisplayMode.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.alarmhost.axiom.constant.SignalLevel;
import com.hikvision.hikconnect.axiom2.http.bean.RelatedChanResp;
import com.hikvision.hikconnect.axiom2.http.bean.ZoneStatusResp;
import com.hikvision.hikconnect.axiom2.http.bean.constant.ChargeStatus;
import com.hikvision.hikconnect.axiom2.http.bean.constant.DetectorType;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.constant.ExtDeviceLinkType;
import com.hikvision.hikconnect.axiom2.http.bean.constant.ZoneStatus;
import com.hikvision.hikconnect.sdk.pre.model.camera.CameraInfoExt;
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt;
import com.hikvision.hikconnect.axiom2.http.bean.ZoneStatusInfo;
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager;
import com.ys.devicemgr.DeviceManager;

import java.util.List;

public class ZoneAdapter extends RecyclerView.Adapter {

    private List<ZoneStatusInfo> zoneList;
    private Context context;
    private LayoutInflater inflater;
    private OnItemClickListener itemClickListener;
    /**
     * Read once from AxiomHubDataManager; a zone whose linked camera has this serial gets no play
     * icon.
     */
    private String localDeviceSeq;
    /**
     * 展示模式
     */
    private int displayMode = 1;

    public ZoneAdapter(Context context, List<ZoneStatusInfo> zoneList, OnItemClickListener itemClickListener,int mode) {
        this(context, zoneList, itemClickListener);
        this.displayMode = mode;
    }

    public ZoneAdapter(Context context, List<ZoneStatusInfo> zoneList, OnItemClickListener itemClickListener) {
        this.zoneList = zoneList;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.itemClickListener = itemClickListener;
        localDeviceSeq = AxiomHubDataManager.getInstance().getDeviceSerial();
    }

    public final int getDisplayMode(){
        return this.displayMode;
    }

    @Override
    public void onBindViewHolder(final @NonNull RecyclerView.ViewHolder viewHolder, int i) {
        ZoneStatusInfo status = this.zoneList.get(i);
        ZoneViewHolder holder = (ZoneViewHolder) viewHolder;
        // Shows the one-based number, a dash, then the name, or a formatted default when the name
        // is empty; id 4 with name "Door" gives "5-Door".
        holder.zoneNameText.setText((status.getId() + 1) + "-"
                + (TextUtils.isEmpty(status.getZoneName()) ?
                context.getString(R.string.zone_name_format, status.getId() + 1) : status.getZoneName()));
        ZoneStatusInfo statusResp = status;
        // A status with no matching ZoneStatus yields null, and the label is then hidden.
        ZoneStatus zoneStatus = ZoneStatus.getZoneStatus(statusResp.getStatus());
        if (null != zoneStatus) {
            holder.zoneStatusText.setVisibility(View.VISIBLE);
            switch (zoneStatus) {
                // For OFFLINE, applyAbnormalStatus always sets the label, because its offline
                // branch matches whenever the shielded and bypassed checks fail.
                case OFFLINE:
                    //离线
                    applyAbnormalStatus(holder.zoneStatusText, statusResp, zoneStatus);
                    break;
                case ONLINE:
                    //在线
                    if (!applyAbnormalStatus(holder.zoneStatusText, statusResp, zoneStatus)) {
                        holder.zoneStatusText.setVisibility(View.GONE);
                    }
                    break;
                case BREAK_DOWN:
                    //故障
                    if(!applyAbnormalStatus(holder.zoneStatusText, statusResp, zoneStatus)) {
                        holder.zoneStatusText.setVisibility(View.VISIBLE);
                        // Magnetic contacts show an open-gate label and icon in place of the
                        // generic text; the TRIGGER case does the same.
                        if (TextUtils.equals(statusResp.getDetectorType(), DetectorType.MAGNETIC_CONTACT.getValue())) {
                            holder.zoneStatusText.setText(R.string.pynronix_status_open);
                            holder.zoneStatusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.axiom_mc_gate_open, 0, 0, 0);
                        } else {
                            holder.zoneStatusText.setText(R.string.zone_status_breakdown);
                            holder.zoneStatusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.zone_status_fault, 0, 0, 0);
                        }
                    }
                    break;
                case TRIGGER:
                    //触发
                    if(!applyAbnormalStatus(holder.zoneStatusText, statusResp, zoneStatus)) {
                        holder.zoneStatusText.setVisibility(View.VISIBLE);
                        if (TextUtils.equals(statusResp.getDetectorType(), DetectorType.MAGNETIC_CONTACT.getValue())) {
                            holder.zoneStatusText.setText(R.string.pynronix_status_open);
                            holder.zoneStatusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.axiom_mc_gate_open, 0, 0, 0);
                        } else {
                            holder.zoneStatusText.setText(R.string.zone_status_trigger);
                            holder.zoneStatusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.zone_status_fault, 0, 0, 0);
                        }
                    }
                    break;
                case HEART_BEAT_ABNORMAL:
                    //心跳超时
                    if (!applyAbnormalStatus(holder.zoneStatusText, statusResp, zoneStatus)) {
                        holder.zoneStatusText.setVisibility(View.VISIBLE);
                        holder.zoneStatusText.setText(R.string.heartbeat_timeout);
                        holder.zoneStatusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.zone_status_fault, 0, 0, 0);
                    }
                    break;
                // NOT_RELATED skips applyAbnormalStatus, so the not-linked text shows even for
                // shielded or bypassed zones.
                case NOT_RELATED:
                    holder.zoneStatusText.setVisibility(View.VISIBLE);
                    holder.zoneStatusText.setText(R.string.not_link);
                    holder.zoneStatusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.zone_status_fault,0,0,0);
                    break;
                // Any other status keeps the label visible without setting its text or icon.
                default:
                    break;
            }
        } else {
            holder.zoneStatusText.setVisibility(View.GONE);
        }

        // Boolean.TRUE.equals treats a null alarm flag as false.
        if (Boolean.TRUE.equals(status.getAlarm())) {
            holder.alarmStatusText.setVisibility(View.VISIBLE);
            holder.alarmStatusText.setText(R.string.host_alarm);
            holder.alarmStatusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.alarm_status_alarm, 0, 0, 0);
        } else {
            holder.alarmStatusText.setVisibility(View.GONE);
        }

        // The charge string is compared to the enum constant's name, so only an exact "lowPower"
        // shows the label; null hides it.
        if (TextUtils.equals(ChargeStatus.lowPower.name(), status.getCharge())) {
            holder.batteryStatusText.setVisibility(View.VISIBLE);
        } else {
            holder.batteryStatusText.setVisibility(View.GONE);
        }

        // Only the first linked channel is checked; the other entries do not affect the play icon.
        if (status.config.RelatedChanList != null && status.config.RelatedChanList.size() > 0) {
            RelatedChanResp resp = status.config.RelatedChanList.get(0).RelatedChan;
            if (TextUtils.isEmpty(resp.cameraSeq) || TextUtils.equals(resp.cameraSeq, localDeviceSeq)) {
                //没有关联摄像机，或者关联的是本设备
                holder.playIcon.setVisibility(View.INVISIBLE);
            } else {
                // The camera is looked up by its channel number only when the device has a local
                // record.
                DeviceInfoExt ext = DeviceManager.getDevice(resp.cameraSeq).local();
                CameraInfoExt cameraInfo = null;
                if (ext != null) {
                    cameraInfo = (CameraInfoExt) ext.getCameraInfoExt(resp.relatedChan.intValue());
                }
                // The && evaluates left to right, so ext.isOnline() is reached only when
                // cameraInfo, and so ext, is non-null.
                holder.playIcon.setVisibility(cameraInfo != null && ext.isOnline() ? View.VISIBLE : View.INVISIBLE);
            }
        } else {
            holder.playIcon.setVisibility(View.INVISIBLE);
        }

        //标识当前位置
        holder.container.setTag(i);
        //区域联动有线模式不显示信号强度
        if (TextUtils.equals(status.config.zoneAttrib, ExtDeviceLinkType.wired.name())) {
            holder.signalIcon.setVisibility(View.GONE);
        } else {
            //信号强度小于0时不显示
            if (status.getSignal() < 0) {
                holder.signalIcon.setVisibility(View.GONE);
            } else {
                //显示当前信号等级
                holder.signalIcon.setVisibility(View.VISIBLE);
                // SignalLevel turns the non-negative strength into a level, whose drawable becomes
                // the icon.
                holder.signalIcon.setImageResource(SignalLevel.Companion.fromSignalStrength(status.getSignal()).getResId());
            }
        }
    }

    /**
     * Checks shielded, then bypassed, then offline, then tamper, and sets the label for the first
     * match; a zone both shielded and offline shows "shielded". Returns true when it set the label
     * and false when it left the label to the caller. The offline and tamper branches clear the
     * left drawable with zeros.
     */
    private static boolean applyAbnormalStatus(TextView statusText, ZoneStatusInfo statusResp, ZoneStatus zoneStatus) {
        if (Boolean.TRUE.equals(statusResp.getShielded())) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(R.string.zone_status_shielded);
            statusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.zone_status_disarming, 0, 0, 0);
            return true;
        } else if (Boolean.TRUE.equals(statusResp.getBypassed())) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(R.string.host_bypass);
            statusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.zone_status_disarming, 0, 0, 0);
            return true;
        } else if (zoneStatus == ZoneStatus.OFFLINE) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(R.string.offline);
            statusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            return true;
        } else if (Boolean.TRUE.equals(statusResp.getTamperEvident())) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(R.string.zone_status_tamper_evident);
            statusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            return true;
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return zoneList.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Passing false lets RecyclerView attach the row itself, while the parent's layout params
        // still apply.
        View view = inflater.inflate(R.layout.item_zone_list, viewGroup, false);
        ZoneViewHolder zoneViewHolder = new ZoneViewHolder(view);
        return zoneViewHolder;
    }

    /**
     * Declared as an inner class so its click handler can reach the adapter's itemClickListener.
     */
    public class ZoneViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

         LinearLayout container;
         TextView zoneNameText;
         TextView zoneStatusText;
         TextView alarmStatusText;
         TextView batteryStatusText;
         ImageView signalIcon;
         ImageView playIcon;
         ImageView contactIcon;

        public ZoneViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.rly_container);
            zoneNameText = itemView.findViewById(R.id.tv_zone_name);
            zoneStatusText = itemView.findViewById(R.id.tv_zone_status);
            alarmStatusText = itemView.findViewById(R.id.tv_alarm_status);
            batteryStatusText = itemView.findViewById(R.id.tv_battery_status);
            playIcon = itemView.findViewById(R.id.iv_play);
            signalIcon = itemView.findViewById(R.id.iv_signal);
            contactIcon = itemView.findViewById(R.id.iv_contact);
            // The play icon and the container share one handler, which branches on the view id.
            playIcon.setOnClickListener(this);
            container.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Both branches read the position from the container's tag. A play-icon tap calls
            // onItemCancelled, a container tap calls onItemSelected, and with no listener nothing
            // happens.
            if (v.getId() == R.id.iv_play) {
                if (itemClickListener != null) {
                    int i = (int) container.getTag();
                    itemClickListener.onItemCancelled(i);
                }
            } else if (v.getId() == R.id.rly_container) {
                if (itemClickListener != null) {
                    int i = (int) container.getTag();
                    itemClickListener.onItemSelected(i);
                }
            }
        }
    }
}
