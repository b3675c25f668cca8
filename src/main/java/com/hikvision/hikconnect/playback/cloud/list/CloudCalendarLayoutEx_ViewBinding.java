/*
 * Binds the layout's recycler, calendar button, ad info text and divider into the target's fields,
 * and sends clicks on the button and the ad text to target.onClick through debouncing listeners.
 * unbind nulls those fields, removes both click listeners and may run once.
 */
package com.hikvision.hikconnect.playback.cloud.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hikvision.hikconnect.playback.R;

public class CloudCalendarLayoutEx_ViewBinding implements Unbinder {
  private CloudCalendarLayoutEx target;

  private View calendarBtnView;

  private View cloudAdViewInfoView;

  @UiThread
  public CloudCalendarLayoutEx_ViewBinding(final CloudCalendarLayoutEx target, View source) {
    this.target = target;

    View view;
    // Required lookups throw if the id is missing or the view has another type.
    target.mCalendarRecyclerView = Utils.findRequiredViewAsType(source, R.id.date_recycler_view, "field 'mCalendarRecyclerView'", PullToReshHorizontalRecycleView.class);
    view = Utils.findRequiredView(source, R.id.calendar_btn, "field 'mCalendarBtn' and method 'onClick'");
    target.mCalendarBtn = Utils.castView(view, R.id.calendar_btn, "field 'mCalendarBtn'", ImageView.class);
    // The view is kept so unbind can remove its click listener.
    calendarBtnView = view;
    // The debouncing listener filters rapid repeated clicks before forwarding to the target.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // Ad info clicks reach the same onClick, which acts only when the view id is calendar_btn.
    view = Utils.findRequiredView(source, R.id.cloud_adview_info, "field 'cloudAdViewInfoTv' and method 'onClick'");
    target.cloudAdViewInfoTv = Utils.castView(view, R.id.cloud_adview_info, "field 'cloudAdViewInfoTv'", TextView.class);
    cloudAdViewInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CloudCalendarLayoutEx target = this.target;
    // The target is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCalendarRecyclerView = null;
    target.mCalendarBtn = null;
    target.cloudAdViewInfoTv = null;
    target.divider = null;

    // Removing the listeners stops the views from holding references to the target.
    calendarBtnView.setOnClickListener(null);
    calendarBtnView = null;
    cloudAdViewInfoView.setOnClickListener(null);
    cloudAdViewInfoView = null;
  }
}
