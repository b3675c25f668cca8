/*
 * Binds the three fields of the device type row holder (name text, icon and divider) to views
 * found under the row view, and fails if any id is missing or has the wrong type. unbind sets the
 * fields and the target reference to null, and a second call throws IllegalStateException.
 */
package com.hikvision.hikconnect.alarmhost.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hikvision.hikconnect.alarmhost.R;

public class AlarmDeviceSelectListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AlarmDeviceSelectListAdapter.ViewHolder target;

  @UiThread
  public AlarmDeviceSelectListAdapter$ViewHolder_ViewBinding(AlarmDeviceSelectListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mNameView = Utils.findRequiredViewAsType(source, R.id.device_name, "field 'mNameView'", TextView.class);
    target.mDeviceIcon = Utils.findRequiredViewAsType(source, R.id.device_icon, "field 'mDeviceIcon'", ImageView.class);
    // The divider is looked up as a plain View, without a type check, because the holder field is
    // a View.
    target.mDivider = Utils.findRequiredView(source, R.id.divider, "field 'mDivider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AlarmDeviceSelectListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNameView = null;
    target.mDeviceIcon = null;
    target.mDivider = null;
  }
}
