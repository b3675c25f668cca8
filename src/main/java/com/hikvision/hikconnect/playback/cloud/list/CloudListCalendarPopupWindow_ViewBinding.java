/*
 * Fills the title bar and calendar fields of a CloudListCalendarPopupWindow from its popup view,
 * and clears them again on unbind.
 */
package com.hikvision.hikconnect.playback.cloud.list;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hikvision.hikconnect.playback.R;
import com.hikvision.hikconnect.sdk.widget.ExCalendarView;
import com.hikvision.hikconnect.sdk.widget.TitleBar;

public class CloudListCalendarPopupWindow_ViewBinding implements Unbinder {
  private CloudListCalendarPopupWindow target;

  @UiThread
  public CloudListCalendarPopupWindow_ViewBinding(CloudListCalendarPopupWindow target, View view) {
    this.target = target;

    // Each lookup throws if its id is missing or the view has a different type.
    target.mTitleBar = Utils.findRequiredViewAsType(view, R.id.title, "field 'mTitleBar'", TitleBar.class);
    target.calendarView = Utils.findRequiredViewAsType(view, R.id.calendar_view, "field 'calendarView'", ExCalendarView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CloudListCalendarPopupWindow target = this.target;
    // Unbinding twice throws instead of passing silently.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mTitleBar = null;
    target.calendarView = null;
  }
}
