/*
 * ButterKnife binding that finds the four child views by id and stores them in the layout's
 * fields. unbind clears those fields and may run only once.
 */
package com.hikvision.hikconnect.alarmhost.widget;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hikvision.hikconnect.alarmhost.R;

public class AlarmGuardTypeLayout_ViewBinding implements Unbinder {
  private AlarmGuardTypeLayout target;

  @UiThread
  public AlarmGuardTypeLayout_ViewBinding(AlarmGuardTypeLayout target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type. The quoted
    // field name is used in that error message.
    target.mOutView = Utils.findRequiredViewAsType(source, R.id.out_state_tv, "field 'mOutView'", MutilClipColorTextView.class);
    target.mHomeView = Utils.findRequiredViewAsType(source, R.id.home_state_tv, "field 'mHomeView'", MutilClipColorTextView.class);
    target.mDisarmingVIew = Utils.findRequiredViewAsType(source, R.id.disarming_state_tv, "field 'mDisarmingVIew'", MutilClipColorTextView.class);
    target.mSlideBlockView = Utils.findRequiredViewAsType(source, R.id.slide_block_view, "field 'mSlideBlockView'", SlideBlockView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlarmGuardTypeLayout target = this.target;
    // A second unbind throws because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOutView = null;
    target.mHomeView = null;
    target.mDisarmingVIew = null;
    target.mSlideBlockView = null;
  }
}
