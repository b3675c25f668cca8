/*
 * Attaches the views of the output setting screen to the matching fields of an
 * OutputSettingActivity and later detaches them. The constructor looks up each view by id inside
 * the source view, casts it to the field's type and stores it on the activity. unbind drops the
 * activity reference and nulls every one of those fields, so the views can be released once the
 * screen is gone. unbind may run only once per binding.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.sdk.widget.TitleBar;

public class OutputSettingActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; a null value here means the bindings were already cleared.
   */
  private OutputSettingActivity target;

  @UiThread
  public OutputSettingActivity_ViewBinding(OutputSettingActivity target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType fails with an error if the id is absent from the source view or
    // the view has another type. The quoted text names the field in that error.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mLyDeviceName = Utils.findRequiredViewAsType(source, R.id.ly_device_name, "field 'mLyDeviceName'", LinearLayout.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.device_name, "field 'mTvName'", TextView.class);
    // Ids need not match field names: device_name fills mTvName, setting_icon fills mIvArrow, and
    // tv_continue_output_tip fills mTvTip.
    target.mIvArrow = Utils.findRequiredViewAsType(source, R.id.setting_icon, "field 'mIvArrow'", ImageView.class);
    target.mLyTime = Utils.findRequiredViewAsType(source, R.id.ly_time, "field 'mLyTime'", LinearLayout.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    target.mLyType = Utils.findRequiredViewAsType(source, R.id.ly_type, "field 'mLyType'", LinearLayout.class);
    target.mTvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'mTvType'", TextView.class);
    target.mLySubType = Utils.findRequiredViewAsType(source, R.id.ly_sub_type, "field 'mLySubType'", LinearLayout.class);
    target.mTvSubType = Utils.findRequiredViewAsType(source, R.id.tv_sub_type, "field 'mTvSubType'", TextView.class);
    target.mLySwitch = Utils.findRequiredViewAsType(source, R.id.ly_switch, "field 'mLySwitch'", LinearLayout.class);
    target.mItbnSwitch = Utils.findRequiredViewAsType(source, R.id.itbn_switch, "field 'mItbnSwitch'", ImageButton.class);
    target.mTvTip = Utils.findRequiredViewAsType(source, R.id.tv_continue_output_tip, "field 'mTvTip'", TextView.class);
    target.mLyZone = Utils.findRequiredViewAsType(source, R.id.ly_zone, "field 'mLyZone'", LinearLayout.class);
    target.mTvZone = Utils.findRequiredViewAsType(source, R.id.tv_zone, "field 'mTvZone'", TextView.class);
    target.mLyRelateSubsys = Utils.findRequiredViewAsType(source, R.id.ly_relate_subsys, "field 'mLyRelateSubsys'", LinearLayout.class);
    target.mTvSubsys = Utils.findRequiredViewAsType(source, R.id.tv_sub_sys, "field 'mTvSubsys'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The reference is copied to a local and the field is cleared before the views are nulled, so
    // a second call reaches the exception instead of clearing fields again.
    OutputSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // This list must mirror the constructor's assignments; a field that is bound but not nulled
    // here keeps its view reachable from the activity.
    target.mTitleBar = null;
    target.mLyDeviceName = null;
    target.mTvName = null;
    target.mIvArrow = null;
    target.mLyTime = null;
    target.mTvTime = null;
    target.mLyType = null;
    target.mTvType = null;
    target.mLySubType = null;
    target.mTvSubType = null;
    target.mLySwitch = null;
    target.mItbnSwitch = null;
    target.mTvTip = null;
    target.mLyZone = null;
    target.mTvZone = null;
    target.mLyRelateSubsys = null;
    target.mTvSubsys = null;
  }
}
