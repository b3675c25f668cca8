/*
 * Looks up each widget of the subsystem settings screen in the given root view and stores it in
 * the matching field of the activity, then clears those fields on unbind. The constructor must run
 * after the layout is inflated, because every lookup is required: Utils.findRequiredViewAsType
 * throws when an id is missing or the view has another type, and the quoted field name appears in
 * that message. unbind may run only once, since it nulls the target before clearing and a second
 * call finds null and throws.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.sdk.widget.TitleBar;

public class SubsysSettingActivity_ViewBinding implements Unbinder {
  /**
   * Set only between construction and unbind; null afterwards marks the binding as cleared.
   */
  private SubsysSettingActivity target;

  /**
   * Must run on the UI thread with the inflated root; fields are filled in order, and a failing
   * lookup throws before the remaining fields are set.
   */
  @UiThread
  public SubsysSettingActivity_ViewBinding(SubsysSettingActivity target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source,
          R.id.title_bar, "field 'mTitle'", TitleBar.class);
    target.mLyDuration = Utils.findRequiredViewAsType(source,
          R.id.ly_alarm_duration, "field 'mLyDuration'", LinearLayout.class);
    target.mTvDuration = Utils.findRequiredViewAsType(source,
          R.id.tv_alarm_duration, "field 'mTvDuration'", TextView.class);
    // The quoted name keeps the field's own spelling, so an error message names the real field.
    target.mIvAuroArm = Utils.findRequiredViewAsType(source,
          R.id.iv_auto_arm, "field 'mIvAuroArm'", ImageView.class);
    target.mLyArmTime = Utils.findRequiredViewAsType(source,
          R.id.ly_auto_arm_time, "field 'mLyArmTime'", LinearLayout.class);
    target.mTvArmTime = Utils.findRequiredViewAsType(source,
          R.id.tv_auto_arm_time, "field 'mTvArmTime'", TextView.class);
    target.mIvAutoDisarm = Utils.findRequiredViewAsType(source,
          R.id.iv_auto_disarm, "field 'mIvAutoDisarm'", ImageView.class);
    target.mLyAutoDisarm = Utils.findRequiredViewAsType(source,
          R.id.ly_auto_disarm_time, "field 'mLyAutoDisarm'", LinearLayout.class);
    target.mTvDisarmTime = Utils.findRequiredViewAsType(source,
          R.id.tv_auto_disarm_time, "field 'mTvDisarmTime'", TextView.class);
    target.mIvWeekend = Utils.findRequiredViewAsType(source,
          R.id.iv_except_weekend, "field 'mIvWeekend'", ImageView.class);
    target.mIvLateWarn = Utils.findRequiredViewAsType(source,
          R.id.iv_late_warn, "field 'mIvLateWarn'", ImageView.class);
    target.mLyLateTime = Utils.findRequiredViewAsType(source,
          R.id.ly_late_time, "field 'mLyLateTime'", LinearLayout.class);
    target.mTvLateTime = Utils.findRequiredViewAsType(source,
          R.id.tv_late_time, "field 'mTvLateTime'", TextView.class);
    target.mLyDelay1 = Utils.findRequiredViewAsType(source,
          R.id.ly_delay1, "field 'mLyDelay1'", LinearLayout.class);
    target.mTvDelayText1 = Utils.findRequiredViewAsType(source,
          R.id.tv_delay1, "field 'mTvDelayText1'", TextView.class);
    target.mTvDelay1 = Utils.findRequiredViewAsType(source,
          R.id.tv_delay1_time, "field 'mTvDelay1'", TextView.class);
    target.mLyDelay2 = Utils.findRequiredViewAsType(source,
          R.id.ly_delay2, "field 'mLyDelay2'", LinearLayout.class);
    target.mTvDelayText2 = Utils.findRequiredViewAsType(source,
          R.id.tv_delay2, "field 'mTvDelayText2'", TextView.class);
    target.mTvDelay2 = Utils.findRequiredViewAsType(source,
          R.id.tv_delay2_time, "field 'mTvDelay2'", TextView.class);
    target.mLyExitDelay = Utils.findRequiredViewAsType(source,
          R.id.ly_exit_delay, "field 'mLyExitDelay'", LinearLayout.class);
    target.mTvExitTime = Utils.findRequiredViewAsType(source,
          R.id.tv_exit_time, "field 'mTvExitTime'", TextView.class);
    target.mLyPDelay = Utils.findRequiredViewAsType(source,
          R.id.ly_p_delay, "field 'mLyPDelay'", LinearLayout.class);
    target.mTvPDelay = Utils.findRequiredViewAsType(source,
          R.id.tv_p_delay_time, "field 'mTvPDelay'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The member is copied to a local and nulled before any field is cleared, so any later call
    // sees null and throws.
    SubsysSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field the constructor assigned is set back to null here, so the activity no longer
    // holds these views through them; the two lists must stay in step.
    target.mTitle = null;
    target.mLyDuration = null;
    target.mTvDuration = null;
    target.mIvAuroArm = null;
    target.mLyArmTime = null;
    target.mTvArmTime = null;
    target.mIvAutoDisarm = null;
    target.mLyAutoDisarm = null;
    target.mTvDisarmTime = null;
    target.mIvWeekend = null;
    target.mIvLateWarn = null;
    target.mLyLateTime = null;
    target.mTvLateTime = null;
    target.mLyDelay1 = null;
    target.mTvDelayText1 = null;
    target.mTvDelay1 = null;
    target.mLyDelay2 = null;
    target.mTvDelayText2 = null;
    target.mTvDelay2 = null;
    target.mLyExitDelay = null;
    target.mTvExitTime = null;
    target.mLyPDelay = null;
    target.mTvPDelay = null;
  }
}
