/*
 * Binds the door screen activity's fields to views found under a source view, and forwards clicks
 * on six of them to the activity's onViewClicked: retry, always-open, always-close, back, settings
 * and the open/close toggle. The constructor runs once and fills every field. Each clickable view
 * is also saved in its own field so that unbind can detach its listener after the activity's
 * fields are nulled. unbind may run only once.
 */
package com.hikvision.hikconnect.entrance.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hikvision.hikconnect.entrance.R;

public class EntranceGuardMainActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. Null means the bindings were cleared.
   */
  private EntranceGuardMainActivity target;

  /**
   * Raw view references for the six clickable views, kept only so unbind can remove their
   * listeners.
   */
  private View viewRetryTv;

  private View viewAlwaysOpenLayout;

  private View viewAlwaysCloseLayout;

  private View viewTitleBackIv;

  private View viewTitleSettingIv;

  private View viewCloseOpenLayout;

  @UiThread
  public EntranceGuardMainActivity_ViewBinding(final EntranceGuardMainActivity target, View source) {
    this.target = target;

    View view;
    // A lookup throws if the id is missing or the view is not of the requested type. The quoted
    // text names the field in that error.
    target.mLoadingTv = Utils.findRequiredViewAsType(source, R.id.loading_tv, "field 'mLoadingTv'", TextView.class);
    target.mNoRecordTv = Utils.findRequiredViewAsType(source, R.id.no_record_tv, "field 'mNoRecordTv'", TextView.class);
    // Clickable views are looked up as plain views first, cast into the typed field, then stored
    // and given a listener.
    view = Utils.findRequiredView(source, R.id.retry_tv, "field 'mRetryTv' and method 'onViewClicked'");
    target.mRetryTv = Utils.castView(view, R.id.retry_tv, "field 'mRetryTv'", TextView.class);
    viewRetryTv = view;
    // Debouncing suppresses rapid repeated taps. Every clickable view forwards to the same
    // onViewClicked, which branches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mLoadingFailLayout = Utils.findRequiredViewAsType(source, R.id.loading_fail, "field 'mLoadingFailLayout'", LinearLayout.class);
    target.mPushEventLv = Utils.findRequiredViewAsType(source, R.id.push_event_lv, "field 'mPushEventLv'", ListView.class);
    target.mOnlineLayout = Utils.findRequiredViewAsType(source, R.id.online_layout, "field 'mOnlineLayout'", LinearLayout.class);
    target.mOfflineHintTv = Utils.findRequiredViewAsType(source, R.id.offline_hint_tv, "field 'mOfflineHintTv'", TextView.class);
    // In onViewClicked this view leads to the operate dialog in always-open mode.
    view = Utils.findRequiredView(source, R.id.always_open_layout, "field 'mAlwaysOpenLayout' and method 'onViewClicked'");
    target.mAlwaysOpenLayout = Utils.castView(view, R.id.always_open_layout, "field 'mAlwaysOpenLayout'", LinearLayout.class);
    viewAlwaysOpenLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // In onViewClicked this view leads to the operate dialog in always-close mode.
    view = Utils.findRequiredView(source, R.id.always_close_layout, "field 'mAlwaysCloseLayout' and method 'onViewClicked'");
    target.mAlwaysCloseLayout = Utils.castView(view, R.id.always_close_layout, "field 'mAlwaysCloseLayout'", LinearLayout.class);
    viewAlwaysCloseLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mDoorDisplayIv = Utils.findRequiredViewAsType(source, R.id.door_display_iv, "field 'mDoorDisplayIv'", ImageView.class);
    target.mDoorStatusTv = Utils.findRequiredViewAsType(source, R.id.door_status_tv, "field 'mDoorStatusTv'", TextView.class);
    target.mGetAlarmListSuccessLayout = Utils.findRequiredViewAsType(source, R.id.get_alarmlist_success, "field 'mGetAlarmListSuccessLayout'", LinearLayout.class);
    target.mImageDisplayLayout = Utils.findRequiredViewAsType(source, R.id.image_display_layout, "field 'mImageDisplayLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.title_back_iv, "field 'mTitleBackIv' and method 'onViewClicked'");
    target.mTitleBackIv = Utils.castView(view, R.id.title_back_iv, "field 'mTitleBackIv'", ImageView.class);
    viewTitleBackIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTitleNameTv = Utils.findRequiredViewAsType(source, R.id.title_name_tv, "field 'mTitleNameTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.title_setting_iv, "field 'mTitleSettingIv' and method 'onViewClicked'");
    target.mTitleSettingIv = Utils.castView(view, R.id.title_setting_iv, "field 'mTitleSettingIv'", ImageView.class);
    viewTitleSettingIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mAlwaysOpenTv = Utils.findRequiredViewAsType(source, R.id.always_open_tv, "field 'mAlwaysOpenTv'", TextView.class);
    target.mCloseOpenTv = Utils.findRequiredViewAsType(source, R.id.close_open_tv, "field 'mCloseOpenTv'", TextView.class);
    // The toggle's action is decided in onViewClicked from the current door status, so the same
    // tap can mean open or close.
    view = Utils.findRequiredView(source, R.id.close_open_layout, "field 'mCloseOpenLayout' and method 'onViewClicked'");
    target.mCloseOpenLayout = Utils.castView(view, R.id.close_open_layout, "field 'mCloseOpenLayout'", LinearLayout.class);
    viewCloseOpenLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mAlwaysCloseTv = Utils.findRequiredViewAsType(source, R.id.always_close_tv, "field 'mAlwaysCloseTv'", TextView.class);
    target.mLineNameTv = Utils.findRequiredViewAsType(source, R.id.line_name_tv, "field 'mLineNameTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EntranceGuardMainActivity target = this.target;
    // Calling unbind twice throws, because the first call nulls target.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the resets so that any repeat call fails the check above.
    this.target = null;

    // All 21 view fields are reset so that the activity no longer refers to views after unbinding.
    target.mLoadingTv = null;
    target.mNoRecordTv = null;
    target.mRetryTv = null;
    target.mLoadingFailLayout = null;
    target.mPushEventLv = null;
    target.mOnlineLayout = null;
    target.mOfflineHintTv = null;
    target.mAlwaysOpenLayout = null;
    target.mAlwaysCloseLayout = null;
    target.mDoorDisplayIv = null;
    target.mDoorStatusTv = null;
    target.mGetAlarmListSuccessLayout = null;
    target.mImageDisplayLayout = null;
    target.mTitleBackIv = null;
    target.mTitleNameTv = null;
    target.mTitleSettingIv = null;
    target.mAlwaysOpenTv = null;
    target.mCloseOpenTv = null;
    target.mCloseOpenLayout = null;
    target.mAlwaysCloseTv = null;
    target.mLineNameTv = null;

    // Listeners are detached through the saved views, since the activity's fields were just
    // cleared.
    viewRetryTv.setOnClickListener(null);
    viewRetryTv = null;
    viewAlwaysOpenLayout.setOnClickListener(null);
    viewAlwaysOpenLayout = null;
    viewAlwaysCloseLayout.setOnClickListener(null);
    viewAlwaysCloseLayout = null;
    viewTitleBackIv.setOnClickListener(null);
    viewTitleBackIv = null;
    viewTitleSettingIv.setOnClickListener(null);
    viewTitleSettingIv = null;
    viewCloseOpenLayout.setOnClickListener(null);
    viewCloseOpenLayout = null;
  }
}
