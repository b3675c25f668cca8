/*
 * Binds a CloudHourAdapter holder's hour label to the view with id hour_of_day, and clears the
 * field again on unbind.
 */
package com.hikvision.hikconnect.playback.cloud.list;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hikvision.hikconnect.playback.R;

public class CloudHourAdapter$CloudHourHolder_ViewBinding implements Unbinder {
  private CloudHourAdapter.CloudHourHolder holder;

  @UiThread
  public CloudHourAdapter$CloudHourHolder_ViewBinding(CloudHourAdapter.CloudHourHolder holder,
      View view) {
    this.holder = holder;

    // Throws if the view is missing or is not a TextView.
    holder.mHourOfDay = Utils.findRequiredViewAsType(view, R.id.hour_of_day, "field 'mHourOfDay'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CloudHourAdapter.CloudHourHolder holder = this.holder;
    // A second unbind throws instead of passing silently.
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.mHourOfDay = null;
  }
}
