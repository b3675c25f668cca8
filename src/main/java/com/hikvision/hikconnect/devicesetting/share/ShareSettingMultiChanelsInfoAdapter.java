/*
 * Holds editable copies of a device's channels for a RecyclerView and shows each copy either as
 * plain text or as an edit box, depending on the page type. setCameraInfos rebuilds the copies,
 * and onBindViewHolder fills each recycled ChannelHolder from them. Each holder's text watcher
 * writes the typed text into whichever copy the holder is bound to. The copies therefore change as
 * the user types, and the caller reads them back from cameraInfos.
 */
package com.hikvision.hikconnect.devicesetting.share;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.devicesetting.R;
import com.hikvision.hikconnect.sdk.pre.model.camera.CameraInfoExt;
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt;
import com.ys.devicemgr.model.camera.CameraInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The channels of a shared device. Page type 0 lists their names; page type 1 lets each name be
 * edited. Edits go to copies in {@link #cameraInfos}, so the stored channels change only when the
 * caller saves them.
 */
public class ShareSettingMultiChanelsInfoAdapter extends RecyclerView.Adapter<ShareSettingMultiChanelsInfoAdapter.ChannelHolder> {

    private final LayoutInflater inflater;

    private final DeviceInfoExt deviceInfoExt;

    /**
     * The caller reads this list directly. Each setCameraInfos replaces the list rather than
     * clearing it, so a reference taken earlier still holds the old copies.
     */
    List<CameraInfo> cameraInfos = new ArrayList<>();

    /**
     * A value of 1 shows the edit box. Any other value, including the initial 0, shows the plain
     * name.
     */
    private int pageType;

    public ShareSettingMultiChanelsInfoAdapter(Context context, DeviceInfoExt deviceInfoExt) {
        this.inflater = LayoutInflater.from(context);
        this.deviceInfoExt = deviceInfoExt;
    }

    public void setCameraInfos(List<CameraInfoExt> cameraInfoExts) {
        // A null argument leaves an empty list, so the adapter shows no rows.
        cameraInfos = new ArrayList<>();
        if (cameraInfoExts != null) {
            for (CameraInfoExt cameraInfoExt : cameraInfoExts) {
                CameraInfo source = cameraInfoExt.getCameraInfo();
                // Only the serial, channel number, id and name are carried over. Editing the
                // copy's name leaves the source CameraInfo unchanged.
                CameraInfo copy = new CameraInfo(source.getDeviceSerial(), source.getChannelNo());
                copy.setCameraId(source.getCameraId());
                copy.setCameraName(source.getCameraName());
                cameraInfos.add(copy);
            }
        }
        notifyDataSetChanged();
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ChannelHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChannelHolder(inflater.inflate(R.layout.share_setting_channel_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ChannelHolder holder, int position) {
        CameraInfo cameraInfo = cameraInfos.get(position);
        // bound is cleared before setText because setText fires the watcher. On a recycled holder,
        // bound still points at the previous row's copy, and that copy would be overwritten with
        // this row's name.
        holder.bound = null;
        holder.channelNameTv.setText(cameraInfo.getCameraName());
        holder.channelNameEt.setText(cameraInfo.getCameraName());
        holder.channelNameTv.setVisibility(pageType == 1 ? View.GONE : View.VISIBLE);
        holder.channelNameEt.setVisibility(pageType == 1 ? View.VISIBLE : View.GONE);
        // bound is set only after both texts are in place, so from here on only the user's typing
        // reaches the copy.
        holder.bound = cameraInfo;
    }

    @Override
    public int getItemCount() {
        // A null list counts as no rows.
        return cameraInfos == null ? 0 : cameraInfos.size();
    }

    static class ChannelHolder extends RecyclerView.ViewHolder {

        final TextView channelNameTv;

        final EditText channelNameEt;

        /**
         * The copy this holder's edits go to. It is null while the holder is being bound.
         */
        CameraInfo bound;

        ChannelHolder(View itemView) {
            super(itemView);
            channelNameTv = itemView.findViewById(R.id.channel_name_tv);
            channelNameEt = itemView.findViewById(R.id.channel_name_et);
            channelNameEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // bound is null only during binding, when the text change comes from setText
                    // rather than from the user.
                    if (bound != null) {
                        bound.setCameraName(s.toString());
                    }
                }
            });
        }
    }
}
