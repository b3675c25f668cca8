/*
 * Fills the activity's annotated view fields from the given root view and wires the two clicks:
 * the setting icon to onModifyDeviceName and the delete button to onClickDelete. Every lookup is
 * required, so a missing id or wrong view type throws while the constructor runs. unbind nulls the
 * fields and removes the listeners, and may run only once per binding.
 */
package com.hikvision.hikconnect.alarmhost.scp.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.sdk.widget.TitleBar;

public class WirelessDeviceSettingActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind sets it to null to mark the bindings as
   * cleared.
   */
  private WirelessDeviceSettingActivity target;

  /**
   * Kept so unbind can still detach the click listener after the target's own field has been
   * nulled.
   */
  private View settingIconView;

  private View deleteBtnView;

  @UiThread
  public WirelessDeviceSettingActivity_ViewBinding(final WirelessDeviceSettingActivity target,
      View source) {
    this.target = target;

    View view;
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mMainLayout = Utils.findRequiredViewAsType(source, R.id.main_content_layout, "field 'mMainLayout'", LinearLayout.class);
    target.mDeviceIcon = Utils.findRequiredViewAsType(source, R.id.device_icon, "field 'mDeviceIcon'", ImageView.class);
    target.mDeviceNameTv = Utils.findRequiredViewAsType(source, R.id.device_name, "field 'mDeviceNameTv'", TextView.class);
    // The view is looked up once and serves both as the field, after a type-checked cast, and as
    // the click source.
    view = Utils.findRequiredView(source, R.id.setting_icon, "field 'mSettingIcon' and method 'onModifyDeviceName'");
    target.mSettingIcon = Utils.castView(view, R.id.setting_icon, "field 'mSettingIcon'", ImageView.class);
    settingIconView = view;
    // The debouncing listener drops further clicks until it re-enables itself, so a quick double
    // tap opens the rename screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onModifyDeviceName();
      }
    });
    target.mSerialNumView = Utils.findRequiredViewAsType(source, R.id.serial_num_tv, "field 'mSerialNumView'", TextView.class);
    target.mAlarmValumeLable = Utils.findRequiredViewAsType(source, R.id.alarm_valume_lable, "field 'mAlarmValumeLable'", TextView.class);
    target.mAlarmValumeContainer = Utils.findRequiredViewAsType(source, R.id.alarm_valume_container, "field 'mAlarmValumeContainer'", LinearLayout.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.sound_seeker, "field 'mSeekBar'", SeekBar.class);
    target.mAlarmValumeValueTv = Utils.findRequiredViewAsType(source, R.id.alarm_valume_value, "field 'mAlarmValumeValueTv'", TextView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.delete_btn, "field 'mDeleteBtn' and method 'onClickDelete'");
    target.mDeleteBtn = Utils.castView(view, R.id.delete_btn, "field 'mDeleteBtn'", TextView.class);
    deleteBtnView = view;
    // The clicked view is forwarded because onClickDelete takes it as a parameter.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClickDelete(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WirelessDeviceSettingActivity target = this.target;
    // A second unbind fails here instead of nulling fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mMainLayout = null;
    target.mDeviceIcon = null;
    target.mDeviceNameTv = null;
    target.mSettingIcon = null;
    target.mSerialNumView = null;
    target.mAlarmValumeLable = null;
    target.mAlarmValumeContainer = null;
    target.mSeekBar = null;
    target.mAlarmValumeValueTv = null;
    target.mListView = null;
    target.mDeleteBtn = null;

    // Removing the listeners stops the views from holding anonymous classes that reference the
    // target activity.
    settingIconView.setOnClickListener(null);
    settingIconView = null;
    deleteBtnView.setOnClickListener(null);
    deleteBtnView = null;
  }
}
