/*
 * Binds the add-device screen's views to the activity's fields and sends clicks on submit, the
 * clear icon and the type-selection row to onClickView. Each lookup is required, so a layout
 * missing any of these ids fails at bind time with the field or method name in the message. unbind
 * nulls the activity's fields, removes the three click listeners and drops the target, so it can
 * run only once.
 */
package com.hikvision.hikconnect.alarmhost.scp.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.sdk.widget.TitleBar;

public class AlarmAddDeviceActivity_ViewBinding implements Unbinder {
  private AlarmAddDeviceActivity target;

  /**
   * The clickable views are kept so unbind can remove their listeners.
   */
  private View viewSubmitBtn;

  private View viewClearIv;

  private View viewSelectTypeLayout;

  @UiThread
  public AlarmAddDeviceActivity_ViewBinding(final AlarmAddDeviceActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    view = Utils.findRequiredView(source, R.id.submit_btn, "field 'mSubmitBtn' and method 'onClickView'");
    target.mSubmitBtn = Utils.castView(view, R.id.submit_btn, "field 'mSubmitBtn'", Button.class);
    viewSubmitBtn = view;
    // The debouncing listener ignores clicks that follow too closely after one it has just
    // handled, so a double tap does not submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    target.mSerialNumverIv = Utils.findRequiredViewAsType(source, R.id.serial_num_tv, "field 'mSerialNumverIv'", EditText.class);
    target.mDeviceTypeView = Utils.findRequiredViewAsType(source, R.id.device_type_tv, "field 'mDeviceTypeView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.clear_iv, "field 'mClearIv' and method 'onClickView'");
    target.mClearIv = Utils.castView(view, R.id.clear_iv, "field 'mClearIv'", ImageView.class);
    viewClearIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    // The selection row has no field; it is bound only for its click handler.
    view = Utils.findRequiredView(source, R.id.select_type_layout, "method 'onClickView'");
    viewSelectTypeLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.onClickView(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AlarmAddDeviceActivity target = this.target;
    // A second unbind finds the target already nulled and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mSubmitBtn = null;
    target.mSerialNumverIv = null;
    target.mDeviceTypeView = null;
    target.mClearIv = null;

    // Removing the listeners drops the anonymous classes that hold the activity.
    viewSubmitBtn.setOnClickListener(null);
    viewSubmitBtn = null;
    viewClearIv.setOnClickListener(null);
    viewClearIv = null;
    viewSelectTypeLayout.setOnClickListener(null);
    viewSelectTypeLayout = null;
  }
}
