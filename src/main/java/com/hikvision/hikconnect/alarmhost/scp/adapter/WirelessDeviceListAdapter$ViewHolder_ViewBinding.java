/*
 * Binds the six views of a WirelessDeviceListAdapter.ViewHolder from a device row and clears them
 * on unbind. The constructor must receive the inflated row. unbind drops its holder reference
 * first, so only the first call succeeds and later calls throw.
 */
package com.hikvision.hikconnect.alarmhost.scp.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hikvision.hikconnect.alarmhost.R;

public class WirelessDeviceListAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Held only until unbind. Nulling it marks the binding as finished.
     */
    private WirelessDeviceListAdapter.ViewHolder target;

    @UiThread
    public WirelessDeviceListAdapter$ViewHolder_ViewBinding(WirelessDeviceListAdapter.ViewHolder target, View source) {
        this.target = target;

        // Typed lookups throw if the id is absent or the view has another class. The quoted field
        // name appears in that error.
        target.mDeviceIcon = Utils.findRequiredViewAsType(source, R.id.child_device_icon, "field 'mDeviceIcon'", ImageView.class);
        target.mDeviceNameTv = Utils.findRequiredViewAsType(source, R.id.child_device_name, "field 'mDeviceNameTv'", TextView.class);
        target.mSettingView = Utils.findRequiredViewAsType(source, R.id.child_device_setting_icon, "field 'mSettingView'", ImageView.class);
        // The divider ids are fetched as plain View, so their concrete class does not matter.
        target.mDivider = Utils.findRequiredView(source, R.id.divider, "field 'mDivider'");
        target.mHeaderDivider = Utils.findRequiredView(source, R.id.header_divider, "field 'mHeaderDivider'");
        target.mFooterDivider = Utils.findRequiredView(source, R.id.footer_divider, "field 'mFooterDivider'");
    }

    @CallSuper
    @Override
    public void unbind() {
        WirelessDeviceListAdapter.ViewHolder target = this.target;
        // A second unbind fails here instead of nulling fields that are already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mDeviceIcon = null;
        target.mDeviceNameTv = null;
        target.mSettingView = null;
        target.mDivider = null;
        target.mHeaderDivider = null;
        target.mFooterDivider = null;
    }
}
