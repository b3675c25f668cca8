/*
 * Wires SetActivity's view fields to views looked up by id under a source view, and clears them
 * again on unbind. The constructor fills each listed field in one pass. unbind nulls those same
 * fields and drops its reference to the activity, so a binding can be cleared only once.
 */
package com.hikvision.hikconnect.localmgt.set;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hikvision.hikconnect.localmgt.R;

public class SetActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. unbind sets this to null, and later calls use that null
   * to detect that the bindings are already cleared.
   */
  private SetActivity   target;

  @UiThread
  public SetActivity_ViewBinding(SetActivity target, View source) {
    this.target = target;

    // Each lookup takes the id, a field description and the expected class. In ButterKnife the
    // description is used in the exception message when the id is missing or the view has another
    // type, so a layout lacking any of these ids fails here.
    target.mHardDecodeImageView = Utils.findRequiredViewAsType(source, R.id.hard_decode_switch_imageview, "field 'mHardDecodeImageView'", ImageButton.class);
    target.mDataStatisticsLayout = Utils.findRequiredViewAsType(source, R.id.data_statistics_layout, "field 'mDataStatisticsLayout'", LinearLayout.class);
    target.mWiFiQRGenerateLayout = Utils.findRequiredViewAsType(source, R.id.wifi_qr_generate_layout, "field 'mWiFiQRGenerateLayout'", LinearLayout.class);
    target.mHardDecodeLayout = Utils.findRequiredViewAsType(source, R.id.hard_decode_switch_layout, "field 'mHardDecodeLayout'", LinearLayout.class);
    target.mHikSettingLayout = Utils.findRequiredViewAsType(source, R.id.hiksetting_layout, "field 'mHikSettingLayout'", LinearLayout.class);
    target.mMessagePushFollowLayout = Utils.findRequiredViewAsType(source, R.id.message_push_follow_layout, "field 'mMessagePushFollowLayout'", LinearLayout.class);
    // Only this field is looked up as a plain View, with no expected class, so a view of any type
    // under this id is accepted.
    target.mMessagePushFollowNew = Utils.findRequiredView(source, R.id.message_push_follow_new, "field 'mMessagePushFollowNew'");
    target.mFlowTvNotice = Utils.findRequiredViewAsType(source, R.id.flow_tv_notice, "field 'mFlowTvNotice'", TextView.class);
    target.mHomeDialogTv = Utils.findRequiredViewAsType(source, R.id.home_dialog_tv, "field 'mHomeDialogTv'", TextView.class);
    target.mHomeDialogModeLayout = Utils.findRequiredViewAsType(source, R.id.home_dialog_mode_layout, "field 'mHomeDialogModeLayout'", LinearLayout.class);
    target.mHomeDialogModeTag = Utils.findRequiredViewAsType(source, R.id.home_dialog_mode_tag, "field 'mHomeDialogModeTag'", TextView.class);
    target.mGenerateQrcodeLayout = Utils.findRequiredViewAsType(source, R.id.generate_qrcode_layout, "field 'mGenerateQrcodeLayout'", LinearLayout.class);
    target.mZeroChannelBtn = Utils.findRequiredViewAsType(source, R.id.zero_channel_btn, "field 'mZeroChannelBtn'", ImageButton.class);
    target.mUpdateDownloadBtn = Utils.findRequiredViewAsType(source, R.id.update_download_btn, "field 'mUpdateDownloadBtn'", ImageButton.class);
    target.mUpdateDownloadLayout = Utils.findRequiredViewAsType(source, R.id.update_download_layout, "field 'mUpdateDownloadLayout'", LinearLayout.class);
    target.mUpdateDownloadTagTv = Utils.findRequiredViewAsType(source, R.id.update_download_tag, "field 'mUpdateDownloadTagTv'", TextView.class);
    target.mPadVersionButton = Utils.findRequiredViewAsType(source, R.id.pad_version_button, "field 'mPadVersionButton'", ImageButton.class);
    target.mLoginCountryLayout = Utils.findRequiredViewAsType(source, R.id.login_country_layout, "field 'mLoginCountryLayout'", LinearLayout.class);
    target.mLoginCountryTv = Utils.findRequiredViewAsType(source, R.id.country_tv, "field 'mLoginCountryTv'", TextView.class);
    target.mRecoveryRecentLiveBtn = Utils.findRequiredViewAsType(source, R.id.recovery_recent_live_btn, "field 'mRecoveryRecentLiveBtn'", ImageButton.class);
    // This lookup expects a ViewGroup rather than a LinearLayout, so any container type under this
    // id binds.
    target.mRecoveryRecentLayout = Utils.findRequiredViewAsType(source, R.id.recovery_recent_layout, "field 'mRecoveryRecentLayout'", ViewGroup.class);
    target.pushConfigTv = Utils.findRequiredViewAsType(source, R.id.push_config_hint_tv, "field 'pushConfigTv'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    SetActivity target = this.target;
    // A second unbind call throws here, because the first call already nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // These are the same fields the constructor filled. Nulling them means the activity no longer
    // holds these views after unbind, so a field added to the constructor needs a matching line
    // here.
    target.mHardDecodeImageView = null;
    target.mDataStatisticsLayout = null;
    target.mWiFiQRGenerateLayout = null;
    target.mHardDecodeLayout = null;
    target.mHikSettingLayout = null;
    target.mMessagePushFollowLayout = null;
    target.mMessagePushFollowNew = null;
    target.mFlowTvNotice = null;
    target.mHomeDialogTv = null;
    target.mHomeDialogModeLayout = null;
    target.mHomeDialogModeTag = null;
    target.mGenerateQrcodeLayout = null;
    target.mZeroChannelBtn = null;
    target.mUpdateDownloadBtn = null;
    target.mUpdateDownloadLayout = null;
    target.mUpdateDownloadTagTv = null;
    target.mPadVersionButton = null;
    target.mLoginCountryLayout = null;
    target.mLoginCountryTv = null;
    target.mRecoveryRecentLiveBtn = null;
    target.mRecoveryRecentLayout = null;
    target.pushConfigTv = null;
  }
}
