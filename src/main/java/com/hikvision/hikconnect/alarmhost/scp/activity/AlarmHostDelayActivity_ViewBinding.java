/*
 * Binds the delay screen's two clickable rows, two value labels and title bar to the activity's
 * fields, and sends clicks on either row to onClick. Each lookup is required, so a layout missing
 * any of these ids fails at bind time. unbind clears the fields, removes both listeners and drops
 * the target, so a second call throws.
 */
package com.hikvision.hikconnect.alarmhost.scp.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.sdk.widget.TitleBar;

public class AlarmHostDelayActivity_ViewBinding implements Unbinder {
  private AlarmHostDelayActivity target;

  /**
   * The row views are kept so unbind can remove their click listeners.
   */
  private View viewEnterDelayLayout;

  private View viewExitDelayLayout;

  @UiThread
  public AlarmHostDelayActivity_ViewBinding(final AlarmHostDelayActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.enter_delay_layout, "field 'mEnterDelayLayout' and method 'onClick'");
    target.mEnterDelayLayout = Utils.castView(view, R.id.enter_delay_layout, "field 'mEnterDelayLayout'", LinearLayout.class);
    viewEnterDelayLayout = view;
    // The debouncing listener ignores a click that follows too soon after one it has just handled,
    // so one tap opens the settings screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.exit_delay_layout, "field 'mExitDelayLayout' and method 'onClick'");
    target.mExitDelayLayout = Utils.castView(view, R.id.exit_delay_layout, "field 'mExitDelayLayout'", LinearLayout.class);
    viewExitDelayLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mEnterDelayValueTv = Utils.findRequiredViewAsType(source, R.id.enter_delay_value_tv, "field 'mEnterDelayValueTv'", TextView.class);
    target.mExitDelayValueTv = Utils.findRequiredViewAsType(source, R.id.exit_delay_value_tv, "field 'mExitDelayValueTv'", TextView.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlarmHostDelayActivity target = this.target;
    // Null here means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEnterDelayLayout = null;
    target.mExitDelayLayout = null;
    target.mEnterDelayValueTv = null;
    target.mExitDelayValueTv = null;
    target.mTitleBar = null;

    // Removing the listeners drops the anonymous classes that hold the activity.
    viewEnterDelayLayout.setOnClickListener(null);
    viewEnterDelayLayout = null;
    viewExitDelayLayout.setOnClickListener(null);
    viewExitDelayLayout = null;
  }
}
