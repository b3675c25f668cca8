/*
 * Binds AlarmHostSettingActivity's views and clicks. The constructor finds each view by id in
 * source, checks its type, and assigns it to the matching activity field. It also gives three
 * views debouncing listeners that all forward to the activity's single onClick, and keeps those
 * three views so unbind can detach the listeners later. If a view is missing or has the wrong
 * type, ButterKnife's Utils lookups throw, and the description string names the field or method
 * involved. unbind clears the fields and listeners and works only once.
 */
package com.hikvision.hikconnect.alarmhost.scp.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.axiom2.widget.GroupLayout;
import com.hikvision.hikconnect.sdk.widget.TitleBar;

public class AlarmHostSettingActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, where it also marks the bindings as already cleared.
     */
    private AlarmHostSettingActivity target;

    /**
     * The three views that get click listeners are held only so unbind can remove those listeners.
     */
    private View viewDeviceInfoLayout;
    private View viewVoicePromptBtn;
    private View viewRefreshLoading;

    @UiThread
    public AlarmHostSettingActivity_ViewBinding(AlarmHostSettingActivity target, View
            source) {
        this.target = target;
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
        target.mDeviceImage = Utils.findRequiredViewAsType(source, R.id.device_image, "field 'mDeviceImage'",
                ImageView.class);
        target.mAlarmhostName = Utils.findRequiredViewAsType(source, R.id.alarmhost_name, "field 'mAlarmhostName'",
                TextView.class);
        // The toggle is both a field and a click target, so it is found once as a plain View,
        // type-checked as a Button by castView, and the same instance receives the listener.
        View voicePromptView = Utils.findRequiredView(source, R.id.voice_prompt_btn, "field 'mVoicePromptBtn' and method 'onClick'");
        target.mVoicePromptBtn = Utils.castView(voicePromptView, R.id.voice_prompt_btn, "field " +
                "'mVoicePromptBtn'", Button.class);
        this.viewVoicePromptBtn = voicePromptView;
        // The debouncing listener suppresses rapid repeated clicks before forwarding the view to
        // the activity's onClick.
        voicePromptView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field " +
                "'mLoadingLayout'", LinearLayout.class);
        target.mLoadingFailLayout = Utils.findRequiredViewAsType(source, R.id.loading_fail, "field " +
                "'mLoadingFailLayout'", LinearLayout.class);
        target.mMainLoadLayout = Utils.findRequiredViewAsType(source, R.id.main_load_layout, "field " +
                "'mMainLoadLayout'", RelativeLayout.class);
        target.mMainContentLayout = Utils.findRequiredViewAsType(source, R.id.main_content_layout, "field " +
                "'mMainContentLayout'", LinearLayout.class);
        target.mNotOnlineLayout = Utils.findRequiredViewAsType(source, R.id.not_online_layout, "field " +
                "'mNotOnlineLayout'", TextView.class);
        target.mVoicePromptLayout = Utils.findRequiredViewAsType(source, R.id.voice_prompt_layout, "field " +
                "'mVoicePromptLayout'", GroupLayout.class);
        // The device info row and the refresh view have no fields, only click handlers; the
        // activity tells all three sources apart by getId.
        View deviceInfoView = Utils.findRequiredView(source, R.id.device_info_layout, "method 'onClick'");
        viewDeviceInfoLayout = deviceInfoView;
        deviceInfoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onClick(v);
            }
        });
        View refreshView = Utils.findRequiredView(source, R.id.refresh_loading_tv, "method 'onClick'");
        this.viewRefreshLoading = refreshView;
        refreshView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second call finds target already null and throws, so unbind must run exactly once per
        // binding.
        AlarmHostSettingActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mTitleBar = null;
        target.mDeviceImage = null;
        target.mAlarmhostName = null;
        target.mVoicePromptBtn = null;
        target.mLoadingLayout = null;
        target.mLoadingFailLayout = null;
        target.mMainLoadLayout = null;
        target.mMainContentLayout = null;
        target.mNotOnlineLayout = null;
        target.mVoicePromptLayout = null;
        // The listeners are removed so these views no longer hold anonymous listeners that
        // reference the activity.
        this.viewVoicePromptBtn.setOnClickListener(null);
        this.viewVoicePromptBtn = null;
        this.viewDeviceInfoLayout.setOnClickListener(null);
        this.viewDeviceInfoLayout = null;
        this.viewRefreshLoading.setOnClickListener(null);
        this.viewRefreshLoading = null;
    }
}
