/*
 * Binds a wireless-device row, which holds both a parent layout and a child layout, into
 * DeviceViewHolder. The constructor fills twelve view fields and hooks up three click targets:
 * enable_btn goes to onClickParentSwitch, setting_icon to onClickView and child_enable_btn to
 * onClicChildSwitch. The three clickable views are also kept here, so unbind can detach their
 * listeners after nulling the holder's fields. unbind throws when called a second time.
 */
package com.hikvision.hikconnect.alarmhost.scp.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hikvision.hikconnect.alarmhost.R;

public class AlarmHostAdapter$DeviceViewHolder_ViewBinding implements Unbinder {
    private AlarmHostAdapter.DeviceViewHolder target;
    /**
     * Each of these three fields holds a view whose listener captured the holder. unbind uses them
     * to drop those listeners.
     */
    private View enableBtnView;
    private View settingIconView;
    private View childEnableBtnView;

    @UiThread public AlarmHostAdapter$DeviceViewHolder_ViewBinding(
            final AlarmHostAdapter.DeviceViewHolder target, View view) {
        this.target = target;
        // Every lookup fails at once, naming the quoted field, if the id is absent from
        // alarm_host_device_item_layout or has the wrong widget type. A layout edit that drops one
        // of these ids therefore breaks row creation immediately.
        target.mRootLayout = Utils.findRequiredViewAsType(view, R.id.root_layout,
                                                                 "field 'mRootLayout'", RelativeLayout.class);
        target.mParentLayout = Utils.findRequiredViewAsType(view, R.id.parent_layout,
                                                                 "field 'mParentLayout'", LinearLayout.class);
        target.mIconImg = Utils.findRequiredViewAsType(view, R.id.icon_img, "field 'mIconImg'", ImageView.class);
        target.mDeviceNameIv = Utils.findRequiredViewAsType(view, R.id.device_name,
                                                             "field 'mDeviceNameIv'", TextView.class);
        target.mDeviceState = Utils.findRequiredViewAsType(view, R.id.device_state, "field 'mDeviceState'", TextView.class);
        // Unlike the setting icon, the parent switch has its own handler, so its clicks stay
        // separate from the shared onClickView.
        View enableBtn = Utils.findRequiredView(view, R.id.enable_btn, "field 'mEnableBtn' and method 'onClickParentSwitch'");
        target.mEnableBtn = Utils.castView(enableBtn, R.id.enable_btn, "field 'mEnableBtn'", ImageView.class);
        enableBtnView = enableBtn;
        enableBtn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view) {
                target.onClickParentSwitch(view);
            }
        });
        View settingIcon = Utils.findRequiredView(view, R.id.setting_icon, "field 'mSetttingIcon' and method 'onClickView'");
        target.mSetttingIcon = Utils.castView(settingIcon, R.id.setting_icon,
                                                              "field 'mSetttingIcon'", ImageView.class);
        settingIconView = settingIcon;
        settingIcon.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view) {
                target.onClickView(view);
            }
        });
        target.mChildLayout = Utils.findRequiredViewAsType(view, R.id.child_layout,
                                                                  "field 'mChildLayout'", RelativeLayout.class);
        target.mChildDeviceIcon = Utils.findRequiredViewAsType(view, R.id.child_device_icon,
                                                                 "field 'mChildDeviceIcon'", ImageView.class);
        // The child switch sits in the child layout, which the adapter shows instead of the parent
        // layout for device types outside 2 to 5. Its clicks go to onClicChildSwitch.
        View childEnableBtn = Utils.findRequiredView(view, R.id.child_enable_btn,
                             "field 'mChildEnableBtn' and method 'onClicChildSwitch'");
        target.mChildEnableBtn = Utils.castView(childEnableBtn, R.id.child_enable_btn,
                                                                "field 'mChildEnableBtn'", ImageView.class);
        childEnableBtnView = childEnableBtn;
        childEnableBtn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view) {
                target.onClicChildSwitch(view);
            }
        });
        target.mChildDeviceName = Utils.findRequiredViewAsType(view, R.id.child_device_name,
                                                                "field 'mChildDeviceName'", TextView.class);
        // mHideLineView is a plain field with no click handler. The adapter toggles its visibility
        // for each row.
        target.mHideLineView = Utils.findRequiredView(view, R.id.hide_top_line_view, "field 'mHideLineView'");
    }

    @Override
    @CallSuper
    public void unbind() {
        // Reading the field into a local first lets the guard and the clearing below use the
        // holder after this.target is nulled.
        AlarmHostAdapter.DeviceViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mRootLayout = null;
        target.mParentLayout = null;
        target.mIconImg = null;
        target.mDeviceNameIv = null;
        target.mDeviceState = null;
        target.mEnableBtn = null;
        target.mSetttingIcon = null;
        target.mChildLayout = null;
        target.mChildDeviceIcon = null;
        target.mChildEnableBtn = null;
        target.mChildDeviceName = null;
        target.mHideLineView = null;

        // Listeners are removed after the holder's fields are cleared, so the row views no longer
        // point back at the holder through the captured parameter.
        enableBtnView.setOnClickListener(null);
        enableBtnView = null;
        settingIconView.setOnClickListener(null);
        settingIconView = null;
        childEnableBtnView.setOnClickListener(null);
        childEnableBtnView = null;
    }
}
