/*
 * Binds the date text and status image of one calendar item holder to views found by id in the
 * item layout, and clears them again on unbind.
 */
package com.hikvision.hikconnect.playback.cloud.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hikvision.hikconnect.playback.R;

public class CloudCalendarLayoutEx$CalendarRecyclerAdapter$MainHolder_ViewBinding implements Unbinder {
  private CloudCalendarLayoutEx.CalendarRecyclerAdapter.MainHolder target;

  @UiThread
  public CloudCalendarLayoutEx$CalendarRecyclerAdapter$MainHolder_ViewBinding(CloudCalendarLayoutEx.CalendarRecyclerAdapter.MainHolder target,
      View source) {
    this.target = target;

    // The required lookups throw if the id is missing or the view has another type.
    target.mDateText = Utils.findRequiredViewAsType(source, R.id.date_text, "field 'mDateText'", TextView.class);
    target.mDateStatus = Utils.findRequiredViewAsType(source, R.id.date_status, "field 'mDateStatus'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CloudCalendarLayoutEx.CalendarRecyclerAdapter.MainHolder target = this.target;
    // The target is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDateText = null;
    target.mDateStatus = null;
  }
}
