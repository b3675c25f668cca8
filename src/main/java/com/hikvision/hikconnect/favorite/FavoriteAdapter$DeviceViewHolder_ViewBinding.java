/*
 * Binds FavoriteAdapter.DeviceViewHolder's four view fields. The constructor looks each one up by
 * id in the item view with ButterKnife's findRequiredViewAsType, and unbind sets them back to
 * null. The binding is used once: unbind clears the target, so a second unbind throws.
 */
package com.hikvision.hikconnect.favorite;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hikvision.hikconnect.cameralist.R;

public class FavoriteAdapter$DeviceViewHolder_ViewBinding implements Unbinder {
  private FavoriteAdapter.DeviceViewHolder target;

  @UiThread
  public FavoriteAdapter$DeviceViewHolder_ViewBinding(FavoriteAdapter.DeviceViewHolder target,
      View source) {
    this.target = target;

    // A required lookup fails with an exception when the id is absent or the view is not of the
    // given type. The string names the field in that message.
    target.deviceIcon = Utils.findRequiredViewAsType(source, R.id.devicemanager_device_icon, "field 'deviceIcon'", ImageView.class);
    target.rightArrow = Utils.findRequiredViewAsType(source, R.id.devicemanager_put_away_icon, "field 'rightArrow'", ImageView.class);
    target.deviceName = Utils.findRequiredViewAsType(source, R.id.devicemanager_device_name, "field 'deviceName'", TextView.class);
    target.deviceInfo = Utils.findRequiredViewAsType(source, R.id.devicemanager_device_info, "field 'deviceInfo'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FavoriteAdapter.DeviceViewHolder target = this.target;
    // The target is taken into a local and this.target is nulled first, so later calls detect an
    // earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deviceIcon = null;
    target.rightArrow = null;
    target.deviceName = null;
    target.deviceInfo = null;
  }
}
