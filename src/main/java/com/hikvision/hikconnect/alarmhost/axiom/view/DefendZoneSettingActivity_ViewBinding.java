/*
 * Binds each view of the zone settings screen to a field on the activity, and clears those fields
 * again. The constructor looks up every id in the given root view with Butterknife's
 * Utils.findRequiredViewAsType, which fails if a view is missing or has another type. The layout
 * must therefore contain every listed id with the matching view class. unbind nulls the same
 * fields and the stored target, and a second call throws IllegalStateException. Both are marked
 * for the UI thread.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.axiom2.widget.GroupLayout;
import com.hikvision.hikconnect.sdk.widget.TitleBar;

/**
 * @describe: 防区设置界面的视图绑定
 */
public class DefendZoneSettingActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind uses it as the marker that bindings are
     * still in place.
     */
    private DefendZoneSettingActivity target;

    @UiThread
    public DefendZoneSettingActivity_ViewBinding(DefendZoneSettingActivity target, View source) {
        // The target is stored before any lookup so that unbind can later reach the same activity.
        this.target = target;

        // The quoted string only names the field in the error raised when the view is missing or
        // has the wrong type. These first rows bind the title bar, the loading layout, the
        // load-failure text and the scrollable content.
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleBar'", TitleBar.class);
        target.mRlyLoad = Utils.findRequiredViewAsType(source, R.id.main_load_layout, "field 'mRlyLoad'", RelativeLayout.class);
        target.mTvLoadFail = Utils.findRequiredViewAsType(source, R.id.tv_load_fail, "field 'mTvLoadFail'", TextView.class);
        target.mSlcontent = Utils.findRequiredViewAsType(source, R.id.main_content_layout, "field 'mSlcontent'", ScrollView.class);
        // Device info row with its name text and arrow icon.
        target.mLyDevice = Utils.findRequiredViewAsType(source, R.id.device_info_layout, "field 'mLyDevice'", LinearLayout.class);
        target.mTvDefend = Utils.findRequiredViewAsType(source, R.id.defend_name, "field 'mTvDefend'", TextView.class);
        target.mIvDeviceArrow = Utils.findRequiredViewAsType(source, R.id.device_info_arrow, "field 'mIvDeviceArrow'", ImageView.class);
        // The serial row is a GroupLayout container, and its value is a separate TextView.
        target.mLySerial = Utils.findRequiredViewAsType(source, R.id.ly_serial, "field 'mLySerial'", GroupLayout.class);
        target.mTvSerial = Utils.findRequiredViewAsType(source, R.id.serial_num_tv, "field 'mTvSerial'", TextView.class);
        target.mTvDetectorType = Utils.findRequiredViewAsType(source, R.id.tv_detector_type, "field 'mTvDetectorType'", TextView.class);
        // The defend type container and its text sit around the zone bypass controls.
        // mIvZoneBypass uses iv_bypass, which is a different view from the home section's
        // iv_home_bypass.
        target.mLyDefendType = Utils.findRequiredViewAsType(source, R.id.ly_defend_type_layout, "field 'mLyDefendType'", LinearLayout.class);
        target.mIvZoneBypass = Utils.findRequiredViewAsType(source, R.id.iv_bypass, "field 'mIvZoneBypass'", ImageView.class);
        target.mLyZoneBypass = Utils.findRequiredViewAsType(source, R.id.ly_zone_bypass, "field 'mLyZoneBypass'", LinearLayout.class);
        target.mTvDefendType = Utils.findRequiredViewAsType(source, R.id.tv_defend_type, "field 'mTvDefendType'", TextView.class);
        // Key zone trigger type and trigger status each pair a LinearLayout container with a
        // TextView value, even though the field names end in Gl.
        target.mKeyZoneTriggerTypeGl = Utils.findRequiredViewAsType(source, R.id.keyZoneTriggerTypeGl, "field 'mKeyZoneTriggerTypeGl'", LinearLayout.class);
        target.mKeyZoneTriggerTypeTv = Utils.findRequiredViewAsType(source, R.id.keyZoneTriggerTypeTv, "field 'mKeyZoneTriggerTypeTv'", TextView.class);
        target.mKeyZoneTriggerStatusTypeGl = Utils.findRequiredViewAsType(source, R.id.keyZoneTriggerStatusTypeGl, "field 'mKeyZoneTriggerStatusTypeGl'", LinearLayout.class);
        target.mKeyZoneTriggerStatusTypeTv = Utils.findRequiredViewAsType(source, R.id.keyZoneTriggerStatusTypeTv, "field 'mKeyZoneTriggerStatusTypeTv'", TextView.class);
        // Delay time row and its value text.
        target.mLyDelayTime = Utils.findRequiredViewAsType(source, R.id.ly_delay_time, "field 'mLyDelayTime'", LinearLayout.class);
        target.mTvDelayTime = Utils.findRequiredViewAsType(source, R.id.tv_delay_time, "field 'mTvDelayTime'", TextView.class);
        // Home section: the field keeps the spelling mLyHoneContent while the id is
        // ly_home_content, and mIvBypass here is bound to iv_home_bypass.
        target.mLyHoneContent = Utils.findRequiredViewAsType(source, R.id.ly_home_content, "field 'mLyHoneContent'", LinearLayout.class);
        target.mGlHome = Utils.findRequiredViewAsType(source, R.id.gl_home, "field 'mGlHome'", GroupLayout.class);
        target.mIvBypass = Utils.findRequiredViewAsType(source, R.id.iv_home_bypass, "field 'mIvBypass'", ImageView.class);
        target.mTvHomeTip = Utils.findRequiredViewAsType(source, R.id.tv_home_tip, "field 'mTvHomeTip'", TextView.class);
        // Connected camera row: a LinearLayout, the name text and a GroupLayout wrapper.
        target.mLyConnect = Utils.findRequiredViewAsType(source, R.id.ly_connect_ipc, "field 'mLyConnect'", LinearLayout.class);
        target.mTvIpc = Utils.findRequiredViewAsType(source, R.id.tv_ipc_name, "field 'mTvIpc'", TextView.class);
        target.mGlConnect = Utils.findRequiredViewAsType(source, R.id.gl_connect, "field 'mGlConnect'", GroupLayout.class);
        // The doorbell and silent sections follow the same pattern: a LinearLayout content area, a
        // GroupLayout, a switch ImageView and a tip TextView.
        target.mLyDoorContent = Utils.findRequiredViewAsType(source, R.id.ly_door_content, "field 'mLyDoorContent'", LinearLayout.class);
        target.mGlDoorbell = Utils.findRequiredViewAsType(source, R.id.gl_doorbell, "field 'mGlDoorbell'", GroupLayout.class);
        target.mIvDoorbell = Utils.findRequiredViewAsType(source, R.id.iv_door_bell, "field 'mIvDoorbell'", ImageView.class);
        target.mTvDoorbellTip = Utils.findRequiredViewAsType(source, R.id.tv_door_bell_tip, "field 'mTvDoorbellTip'", TextView.class);
        target.mLySilentContent = Utils.findRequiredViewAsType(source, R.id.ly_silent_content, "field 'mLySilentContent'", LinearLayout.class);
        target.mGlSilent = Utils.findRequiredViewAsType(source, R.id.gl_silent, "field 'mGlSilent'", GroupLayout.class);
        target.mIvSilent = Utils.findRequiredViewAsType(source, R.id.iv_defend_silent, "field 'mIvSilent'", ImageView.class);
        target.mTvSilentTip = Utils.findRequiredViewAsType(source, R.id.tv_silent_tip, "field 'mTvSilentTip'", TextView.class);
        // The delete control is bound as a TextView, so the layout must declare it as one or a
        // subclass.
        target.mTvDelete = Utils.findRequiredViewAsType(source, R.id.delete_btn, "field 'mTvDelete'", TextView.class);
        // Signal row: its container, icon and connection status text.
        target.mLySignal = Utils.findRequiredViewAsType(source, R.id.ly_signal, "field 'mLySignal'", LinearLayout.class);
        target.mIvSignal = Utils.findRequiredViewAsType(source, R.id.iv_signal, "field 'mIvSignal'", ImageView.class);
        target.mTvConnectStatus = Utils.findRequiredViewAsType(source, R.id.tv_connect_status, "field 'mTvConnectStatus'", TextView.class);
        // mLyDetectorType uses id ly_detector, unlike its text, which uses tv_detector_type.
        target.mLyDetectorType = Utils.findRequiredViewAsType(source, R.id.ly_detector, "field 'mLyDetectorType'", LinearLayout.class);
        target.mLyChimeType = Utils.findRequiredViewAsType(source, R.id.ly_chime_type, "field 'mLyChimeType'", LinearLayout.class);
        target.mTvChimeType = Utils.findRequiredViewAsType(source, R.id.tv_chime_type, "field 'mTvChimeType'", TextView.class);
        // The alarm type fields use the over-time ids ly_over_time_type_layout and
        // tv_over_time_alarm_type.
        target.mLyAlarmType = Utils.findRequiredViewAsType(source, R.id.ly_over_time_type_layout, "field 'mLyAlarmType'", LinearLayout.class);
        target.mTvAlarmType = Utils.findRequiredViewAsType(source, R.id.tv_over_time_alarm_type, "field 'mTvAlarmType'", TextView.class);
        target.mLyOfflineTime = Utils.findRequiredViewAsType(source, R.id.ly_offline_time, "field 'mLyOfflineTime'", LinearLayout.class);
        target.mTvOfflineTime = Utils.findRequiredViewAsType(source, R.id.tv_offline_time, "field 'mTvOfflineTime'", TextView.class);
        // Double zone group, switch row and switch icon, followed by the related zone row with its
        // value and title texts.
        target.mDoubleZoneGl = Utils.findRequiredViewAsType(source, R.id.doubleZoneGl, "field 'mDoubleZoneGl'", GroupLayout.class);
        target.mDoubleZoneSwitchLl = Utils.findRequiredViewAsType(source, R.id.doubleZoneSwitchLl, "field 'mDoubleZoneSwitchLl'", LinearLayout.class);
        target.mDoubleZoneSwitchIv = Utils.findRequiredViewAsType(source, R.id.doubleZoneSwitchIv, "field 'mDoubleZoneSwitchIv'", ImageView.class);
        target.mRelatedZoneNoLl = Utils.findRequiredViewAsType(source, R.id.relatedZoneNoLl, "field 'mRelatedZoneNoLl'", LinearLayout.class);
        target.mRelatedZoneNoTv = Utils.findRequiredViewAsType(source, R.id.relatedZoneNoTv, "field 'mRelatedZoneNoTv'", TextView.class);
        target.mRelatedZoneNoTitleTv = Utils.findRequiredViewAsType(source, R.id.relatedZoneNoTitleTv, "field 'mRelatedZoneNoTitleTv'", TextView.class);
        // mLyDoubleKnock is a GroupLayout, while the double knock time row below is a
        // LinearLayout; changing either class in the layout makes binding fail.
        target.mLyDoubleKnock = Utils.findRequiredViewAsType(source, R.id.ly_double_knock, "field 'mLyDoubleKnock'", GroupLayout.class);
        target.mIvDoubleKnockSwitch = Utils.findRequiredViewAsType(source, R.id.iv_double_knock, "field 'mIvDoubleKnockSwitch'", ImageView.class);
        target.mLyDoubleKnockTime = Utils.findRequiredViewAsType(source, R.id.ly_double_knock_time, "field 'mLyDoubleKnockTime'", LinearLayout.class);
        target.mTvDoubleKnockTime = Utils.findRequiredViewAsType(source, R.id.tv_double_knock_time, "field 'mTvDoubleKnockTime'", TextView.class);
        target.mTvDoubleKnockTimeTip = Utils.findRequiredViewAsType(source, R.id.tv_double_knock_time_tip, "field 'mTvDoubleKnockTimeTip'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Reading target into a local and nulling the field first makes any repeated unbind hit
        // the exception branch.
        DefendZoneSettingActivity bindingResource = this.target;
        if (bindingResource == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            // This list must mirror the constructor: a field bound there but not cleared here
            // would keep its view referenced after unbind.
            bindingResource.mTitleBar = null;
            bindingResource.mRlyLoad = null;
            bindingResource.mTvLoadFail = null;
            bindingResource.mSlcontent = null;
            bindingResource.mLyDevice = null;
            bindingResource.mTvDefend = null;
            bindingResource.mIvDeviceArrow = null;
            bindingResource.mLySerial = null;
            bindingResource.mTvSerial = null;
            bindingResource.mTvDetectorType = null;
            bindingResource.mLyDefendType = null;
            bindingResource.mIvZoneBypass = null;
            bindingResource.mLyZoneBypass = null;
            bindingResource.mTvDefendType = null;
            bindingResource.mKeyZoneTriggerTypeGl = null;
            bindingResource.mKeyZoneTriggerTypeTv = null;
            bindingResource.mKeyZoneTriggerStatusTypeGl = null;
            bindingResource.mKeyZoneTriggerStatusTypeTv = null;
            bindingResource.mLyDelayTime = null;
            bindingResource.mTvDelayTime = null;
            bindingResource.mLyHoneContent = null;
            bindingResource.mGlHome = null;
            bindingResource.mIvBypass = null;
            bindingResource.mTvHomeTip = null;
            bindingResource.mLyConnect = null;
            bindingResource.mTvIpc = null;
            bindingResource.mGlConnect = null;
            bindingResource.mLyDoorContent = null;
            bindingResource.mGlDoorbell = null;
            bindingResource.mIvDoorbell = null;
            bindingResource.mTvDoorbellTip = null;
            bindingResource.mLySilentContent = null;
            bindingResource.mGlSilent = null;
            bindingResource.mIvSilent = null;
            bindingResource.mTvSilentTip = null;
            bindingResource.mTvDelete = null;
            bindingResource.mLySignal = null;
            bindingResource.mIvSignal = null;
            bindingResource.mTvConnectStatus = null;
            bindingResource.mLyDetectorType = null;
            bindingResource.mLyChimeType = null;
            bindingResource.mTvChimeType = null;
            bindingResource.mLyAlarmType = null;
            bindingResource.mTvAlarmType = null;
            bindingResource.mLyOfflineTime = null;
            bindingResource.mTvOfflineTime = null;
            bindingResource.mDoubleZoneGl = null;
            bindingResource.mDoubleZoneSwitchLl = null;
            bindingResource.mDoubleZoneSwitchIv = null;
            bindingResource.mRelatedZoneNoLl = null;
            bindingResource.mRelatedZoneNoTv = null;
            bindingResource.mRelatedZoneNoTitleTv = null;
            bindingResource.mLyDoubleKnock = null;
            bindingResource.mIvDoubleKnockSwitch = null;
            bindingResource.mLyDoubleKnockTime = null;
            bindingResource.mTvDoubleKnockTime = null;
            bindingResource.mTvDoubleKnockTimeTip = null;
        }
    }
}
