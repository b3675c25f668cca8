/*
 * Connects ShareDeviceSettingActivity's annotated fields to the views of its inflated layout, and
 * routes clicks on the port row, the do-not-disturb button, the retry link and the alias row to
 * its onClick. The constructor needs the content view to be set first, because every lookup is
 * required and fails when an id is missing. unbind reverses the work by clearing fields and
 * detaching listeners, and may run only once.
 */
package com.hikvision.hikconnect.devicesetting.share;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hikvision.hikconnect.devicesetting.R;
import com.hikvision.hikconnect.sdk.widget.TitleBar;

public class ShareDeviceSettingActivity_ViewBinding implements Unbinder {
  /**
   * Held so unbind can clear its fields; setting it to null there marks the binding as cleared.
   */
  private ShareDeviceSettingActivity target;

  /**
   * The four clickable views are kept here so unbind can remove their listeners after the target's
   * fields are nulled.
   */
  private View portInfoLayoutView;

  private View pushMessageDisturbBtnView;

  private View pushMessageDisturbRetryView;

  private View aliasLayoutView;

  @UiThread
  public ShareDeviceSettingActivity_ViewBinding(final ShareDeviceSettingActivity target,
      View source) {
    this.target = target;

    View view;
    // The string argument names the field in the error raised when the view is missing or of the
    // wrong type.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mDelete = Utils.findRequiredView(source, R.id.delete_device, "field 'mDelete'");
    target.mCamerasTip = Utils.findRequiredView(source, R.id.cameras_tip, "field 'mCamerasTip'");
    target.mDeviceNameTv = Utils.findRequiredViewAsType(source, R.id.device_name_tv, "field 'mDeviceNameTv'", TextView.class);
    // This view is both a field and a click source, so it is found as a plain View first and then
    // cast to LinearLayout.
    view = Utils.findRequiredView(source, R.id.portinfo_layout, "field 'mPortInfoLayout' and method 'onClick'");
    target.mPortInfoLayout = Utils.castView(view, R.id.portinfo_layout, "field 'mPortInfoLayout'", LinearLayout.class);
    portInfoLayoutView = view;
    // DebouncingOnClickListener ignores repeated clicks that arrive in quick succession before
    // forwarding one to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mPortLayoutTopDevider = Utils.findRequiredView(source, R.id.portinfo_layout_top_divider, "field 'mPortLayoutTopDevider'");
    view = Utils.findRequiredView(source, R.id.push_message_disturb_btn, "field 'mPushMessageDisturbBtn' and method 'onClick'");
    target.mPushMessageDisturbBtn = Utils.castView(view, R.id.push_message_disturb_btn, "field 'mPushMessageDisturbBtn'", ImageView.class);
    pushMessageDisturbBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mPushMessageDisturbProgressBar = Utils.findRequiredViewAsType(source, R.id.push_message_disturb_progressbar, "field 'mPushMessageDisturbProgressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.push_message_disturb_retry, "field 'mPushMessageDisturbRetry' and method 'onClick'");
    target.mPushMessageDisturbRetry = Utils.castView(view, R.id.push_message_disturb_retry, "field 'mPushMessageDisturbRetry'", TextView.class);
    pushMessageDisturbRetryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mPushNotDisturbLayout = Utils.findRequiredViewAsType(source, R.id.push_not_disturb_layout, "field 'mPushNotDisturbLayout'", ViewGroup.class);
    target.mPortInfoBottonDivider = Utils.findRequiredViewAsType(source, R.id.portinfo_layout_bottom_divider, "field 'mPortInfoBottonDivider'", ImageView.class);
    target.mCameraTipDivider = Utils.findRequiredViewAsType(source, R.id.cameras_tip_divider, "field 'mCameraTipDivider'", ImageView.class);
    target.mDisturbHintTv = Utils.findRequiredViewAsType(source, R.id.disturb_hint_tv, "field 'mDisturbHintTv'", TextView.class);
    target.mAliasArrowIv = Utils.findRequiredViewAsType(source, R.id.alias_arrow_iv, "field 'mAliasArrowIv'", ImageView.class);
    // The alias row binds no field, only a click, so onClick recognises it by id alone.
    view = Utils.findRequiredView(source, R.id.alias_layout, "method 'onClick'");
    aliasLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareDeviceSettingActivity target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mRecyclerView = null;
    target.mDelete = null;
    target.mCamerasTip = null;
    target.mDeviceNameTv = null;
    target.mPortInfoLayout = null;
    target.mPortLayoutTopDevider = null;
    target.mPushMessageDisturbBtn = null;
    target.mPushMessageDisturbProgressBar = null;
    target.mPushMessageDisturbRetry = null;
    target.mPushNotDisturbLayout = null;
    target.mPortInfoBottonDivider = null;
    target.mCameraTipDivider = null;
    target.mDisturbHintTv = null;
    target.mAliasArrowIv = null;

    // Listeners are detached through the saved views, since the target's own fields were nulled
    // above.
    portInfoLayoutView.setOnClickListener(null);
    portInfoLayoutView = null;
    pushMessageDisturbBtnView.setOnClickListener(null);
    pushMessageDisturbBtnView = null;
    pushMessageDisturbRetryView.setOnClickListener(null);
    pushMessageDisturbRetryView = null;
    aliasLayoutView.setOnClickListener(null);
    aliasLayoutView = null;
  }
}
