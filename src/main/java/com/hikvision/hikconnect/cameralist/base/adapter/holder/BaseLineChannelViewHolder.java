/*
 * Row holder for a channel line item that caches its battery view, child layout and two lock
 * buttons, on top of what BaseLineViewHolder holds.
 */
package com.hikvision.hikconnect.cameralist.base.adapter.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.hikvision.hikconnect.cameralist.R;
import com.hikvision.hikconnect.sdk.widget.BatteryView;

public class BaseLineChannelViewHolder extends BaseLineViewHolder{

    public ImageButton lock1Btn;
    public ImageButton lock2Btn;
    public ViewGroup childLayout;
    public BatteryView batteryView;

    /**
     * Each lookup gives null when the inflated row lacks that id.
     */
    public BaseLineChannelViewHolder(View itemView) {
        super(itemView);

        batteryView = itemView.findViewById(R.id.battery_view);
        childLayout = itemView.findViewById(R.id.line_adapter_base_child_layout);
        lock1Btn = itemView.findViewById(R.id.lock1_btn);
        lock2Btn = itemView.findViewById(R.id.lock2_btn);
    }
}
