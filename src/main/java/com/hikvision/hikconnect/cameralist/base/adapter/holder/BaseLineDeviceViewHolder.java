package com.hikvision.hikconnect.cameralist.base.adapter.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.hikvision.hikconnect.cameralist.R;

public class BaseLineDeviceViewHolder extends BaseLineViewHolder{

    public ImageView expandIv;
    public ViewGroup deviceLayout;

    /**
     * Device row holder; expandIv and deviceLayout stay null if the layout lacks those ids.
     */
    public BaseLineDeviceViewHolder(View itemView) {
        super(itemView);

        expandIv = itemView.findViewById(R.id.expand_iv);
        deviceLayout = itemView.findViewById(R.id.line_adapter_base_device_layout);
    }
}
