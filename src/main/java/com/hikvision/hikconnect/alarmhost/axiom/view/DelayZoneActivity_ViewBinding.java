/*
 * Connects the nine @BindView fields of DelayZoneActivity to views under a root view by id, and
 * clears them again on unbind. The constructor fills every field at once.
 * Utils.findRequiredViewAsType throws if an id is absent or has another type, naming the quoted
 * field in its message. unbind works once: the first call nulls the target reference, so a second
 * call throws IllegalStateException.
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

public class DelayZoneActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null afterwards marks the bindings as cleared.
   */
  private DelayZoneActivity target;

  @UiThread
  public DelayZoneActivity_ViewBinding(DelayZoneActivity target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mLyDelay1 = Utils.findRequiredViewAsType(source, R.id.ly_delay1, "field 'mLyDelay1'", LinearLayout.class);
    target.mTvDelay1 = Utils.findRequiredViewAsType(source, R.id.tv_delay1, "field 'mTvDelay1'", TextView.class);
    target.mTvTime1 = Utils.findRequiredViewAsType(source, R.id.tv_time1, "field 'mTvTime1'", TextView.class);
    target.mIvCheck1 = Utils.findRequiredViewAsType(source, R.id.iv_check1, "field 'mIvCheck1'", ImageView.class);
    target.mLyDelay2 = Utils.findRequiredViewAsType(source, R.id.ly_delay2, "field 'mLyDelay2'", LinearLayout.class);
    target.mTvDelay2 = Utils.findRequiredViewAsType(source, R.id.tv_delay2, "field 'mTvDelay2'", TextView.class);
    target.mTvTime2 = Utils.findRequiredViewAsType(source, R.id.tv_time2, "field 'mTvTime2'", TextView.class);
    target.mIvCheck2 = Utils.findRequiredViewAsType(source, R.id.iv_check2, "field 'mIvCheck2'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DelayZoneActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so any repeated unbind fails at the check above
    // instead of running again.
    this.target = null;

    target.mTitleBar = null;
    target.mLyDelay1 = null;
    target.mTvDelay1 = null;
    target.mTvTime1 = null;
    target.mIvCheck1 = null;
    target.mLyDelay2 = null;
    target.mTvDelay2 = null;
    target.mTvTime2 = null;
    target.mIvCheck2 = null;
  }
}
