/*
 * Connects MicphoneVoiceActivity's annotated fields and its retry click to the views of an
 * inflated layout, and undoes that link in unbind. The constructor fills every field from the
 * source view before the activity uses them, and unbind may run once afterwards to drop those
 * references.
 */
package com.hikvision.hikconnect.devicesetting.micphone;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hikvision.hikconnect.devicesetting.R;
import com.hikvision.hikconnect.devicesetting.widget.TrackBarView;
import com.hikvision.hikconnect.sdk.widget.TitleBar;

public class MicphoneVoiceActivity_ViewBinding implements Unbinder {

  /**
   * Cleared in unbind; null here marks the binding as already released.
   */
  private MicphoneVoiceActivity target;

  /**
   * Kept only so unbind can remove the click listener set on it.
   */
  private View refreshLoadingView;

  @UiThread
  public MicphoneVoiceActivity_ViewBinding(final MicphoneVoiceActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'mLoadingLayout'", LinearLayout.class);
    // The retry view is found once and used for both the field and the click handler, so the
    // description names both.
    view = Utils.findRequiredView(source, R.id.refresh_loading_tv, "field 'mRefreshLoadingTv' and method 'onClick'");
    target.mRefreshLoadingTv = Utils.castView(view, R.id.refresh_loading_tv, "field 'mRefreshLoadingTv'", TextView.class);
    refreshLoadingView = view;
    // DebouncingOnClickListener drops repeat clicks fired in quick succession, so one tap triggers
    // one reload.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClick();
      }
    });
    target.mLoadingFailLayout = Utils.findRequiredViewAsType(source, R.id.loading_fail_layout, "field 'mLoadingFailLayout'", LinearLayout.class);
    target.mMainLoadLayout = Utils.findRequiredViewAsType(source, R.id.main_load_layout, "field 'mMainLoadLayout'", RelativeLayout.class);
    target.mMainLayout = Utils.findRequiredViewAsType(source, R.id.main_content_layout, "field 'mMainLayout'", LinearLayout.class);
    target.mTrackBar = Utils.findRequiredViewAsType(source, R.id.track_bar, "field 'mTrackBar'", TrackBarView.class);
    target.mLeftIv = Utils.findRequiredViewAsType(source, R.id.left_iv, "field 'mLeftIv'", ImageView.class);
    target.mRightIv = Utils.findRequiredViewAsType(source, R.id.right_iv, "field 'mRightIv'", ImageView.class);
    target.mHintTv = Utils.findRequiredViewAsType(source, R.id.hint_tv, "field 'mHintTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MicphoneVoiceActivity target = this.target;
    // A second unbind fails here instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mLoadingLayout = null;
    target.mRefreshLoadingTv = null;
    target.mLoadingFailLayout = null;
    target.mMainLoadLayout = null;
    target.mMainLayout = null;
    target.mTrackBar = null;
    target.mLeftIv = null;
    target.mRightIv = null;
    target.mHintTv = null;

    // Removing the listener drops the anonymous class's hold on the activity.
    refreshLoadingView.setOnClickListener(null);
    refreshLoadingView = null;
  }
}
