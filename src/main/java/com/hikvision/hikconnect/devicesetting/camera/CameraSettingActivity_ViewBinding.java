/*
 * Wires the views of CameraSettingActivity for ButterKnife. The constructor finds each required
 * view by id in the source view and assigns it to the activity's package-visible field. unbind
 * clears those fields and may run only once.
 */
package com.hikvision.hikconnect.devicesetting.camera;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hikvision.hikconnect.devicesetting.R;
import com.hikvision.hikconnect.sdk.widget.TitleBar;

public class CameraSettingActivity_ViewBinding implements Unbinder {
  private CameraSettingActivity target;

  @UiThread
  public CameraSettingActivity_ViewBinding(CameraSettingActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent or the view is not the given class; the
    // quoted field name goes into that error message.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mBatteryStatus = Utils.findRequiredViewAsType(source, R.id.battery_status, "field 'mBatteryStatus'", TextView.class);
    target.mBatteryManagerLayout = Utils.findRequiredViewAsType(source, R.id.battery_manager_layout, "field 'mBatteryManagerLayout'", LinearLayout.class);
    target.mSignalIntensity = Utils.findRequiredViewAsType(source, R.id.signal_intensity, "field 'mSignalIntensity'", TextView.class);
    target.mSignaLoading = Utils.findRequiredViewAsType(source, R.id.video_mode_loading, "field 'mSignaLoading'", ProgressBar.class);
    target.mSignaFailLayout = Utils.findRequiredViewAsType(source, R.id.video_mode_fail_layout, "field 'mSignaFailLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CameraSettingActivity target = this.target;
    // A second unbind throws, because target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the activity drop its references to the views.
    target.mTitleBar = null;
    target.mBatteryStatus = null;
    target.mBatteryManagerLayout = null;
    target.mSignalIntensity = null;
    target.mSignaLoading = null;
    target.mSignaFailLayout = null;
  }
}
