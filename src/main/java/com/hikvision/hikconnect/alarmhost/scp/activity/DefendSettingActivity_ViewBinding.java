/*
 * Binds the views of a DefendSettingActivity layout to its fields and routes clicks to its handler
 * methods, in the ButterKnife pattern. The constructor looks up each required view by id and
 * assigns it to the target field. It wraps the clickable ones in debouncing listeners that call
 * onClick or showDeleteDialog. Each clicked view is also held in a field of this class so unbind
 * can detach its listener later. unbind nulls every target field and listener exactly once. It
 * must be called only after construction, and a second call throws.
 */
package com.hikvision.hikconnect.alarmhost.scp.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.sdk.widget.TitleBar;

public class DefendSettingActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound. It is set to null in unbind, which is how repeat unbinding is
     * detected.
     */
    private DefendSettingActivity target;

    /**
     * These fields keep the clickable views only so their listeners can be removed in unbind. The
     * target holds no fields for them, except for the bypass view.
     */
    private View defendBypassView;
    private View deleteBtnView;
    private View defendTypeLayout;
    private View detectorTypeLayout;
    private View enterDelaytimeLayout;
    private View exitDelaytimeLayout;
    private View deviceInfoLayout;
    private View refreshLoadingTv;
    private View connectIpcLayout;

    /**
     * Must run on the UI thread, after the activity's layout has been set, because it reads views
     * out of source.
     */
    @UiThread
    public DefendSettingActivity_ViewBinding(final DefendSettingActivity target, View source) {
        this.target = target;

        // In ButterKnife, findRequiredViewAsType throws if the id is absent or the view has the
        // wrong type. The quoted string only names the field in that error message.
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleBar'", TitleBar.class);
        target.mDetectorType = Utils.findRequiredViewAsType(source, R.id.detector_type, "field 'mDetectorType'", TextView.class);
        target.mDelaySetLayout = Utils.findRequiredViewAsType(source, R.id.delay_layout_container, "field 'mDelaySetLayout'", LinearLayout.class);
        target.mEnterDelaytime = Utils.findRequiredViewAsType(source, R.id.enter_delaytime, "field 'mEnterDelaytime'", TextView.class);
        target.mExitDelaytime = Utils.findRequiredViewAsType(source, R.id.exit_delaytime, "field 'mExitDelaytime'", TextView.class);
        // The bypass view is the only one that is both stored in a field and clickable, so it is
        // fetched once untyped and then cast.
        View view = Utils.findRequiredView(source, R.id.defend_bypass, "field 'mDefendBypass' and method 'onClick'");
        target.mDefendBypass = Utils.castView(view, R.id.defend_bypass, "field 'mDefendBypass'", TextView.class);
        defendBypassView = view;
        // A DebouncingOnClickListener ignores further clicks until the main thread posts its
        // reset, so a double tap calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mDefendName = Utils.findRequiredViewAsType(source, R.id.defend_name, "field 'mDefendName'", TextView.class);
        target.mDefendType = Utils.findRequiredViewAsType(source, R.id.defend_type, "field 'mDefendType'", TextView.class);
        target.mIpcNameTv = Utils.findRequiredViewAsType(source, R.id.ipc_name_tv, "field 'mIpcNameTv'", TextView.class);
        target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'mLoadingLayout'", LinearLayout.class);
        target.mLoadingFailLayout = Utils.findRequiredViewAsType(source, R.id.loading_fail, "field 'mLoadingFailLayout'", LinearLayout.class);
        target.mMainLoadLayout = Utils.findRequiredViewAsType(source, R.id.main_load_layout, "field 'mMainLoadLayout'", RelativeLayout.class);
        target.mMainContentLayout = Utils.findRequiredViewAsType(source, R.id.main_content_layout, "field 'mMainContentLayout'", ScrollView.class);
        target.mBypassLayout = Utils.findRequiredViewAsType(source, R.id.bypass_layout, "field 'mBypassLayout'", LinearLayout.class);
        target.mDefendBypassLoading = Utils.findRequiredViewAsType(source, R.id.defend_bypass_loading, "field 'mDefendBypassLoading'", ProgressBar.class);
        target.mDeleteContainer = Utils.findRequiredViewAsType(source, R.id.delete_btn_container, "field 'mDeleteContainer'", LinearLayout.class);
        target.mSerialNumTv = Utils.findRequiredViewAsType(source, R.id.serial_num_tv, "field 'mSerialNumTv'", TextView.class);
        target.mLySerial = Utils.findRequiredViewAsType(source, R.id.ly_serial, "field 'mLySerial'", LinearLayout.class);
        // The delete button gets no target field. It is kept locally for listener removal and
        // calls showDeleteDialog instead of onClick.
        view = Utils.findRequiredView(source, R.id.delete_btn, "method 'showDeleteDialog'");
        deleteBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.showDeleteDialog(v);
            }
        });
        // These layouts all share target.onClick, which has to tell them apart by the clicked
        // view's id.
        view = Utils.findRequiredView(source, R.id.defend_type_layout, "method 'onClick'");
        defendTypeLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.detector_type_layout, "method 'onClick'");
        detectorTypeLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.enter_delaytime_layout, "method 'onClick'");
        enterDelaytimeLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.exit_delaytime_layout, "method 'onClick'");
        exitDelaytimeLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.device_info_layout, "method 'onClick'");
        deviceInfoLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onClick(v);
            }
        });
        // The refresh text in the load-failure area routes through the same onClick as the
        // settings rows.
        view = Utils.findRequiredView(source, R.id.refresh_loading_tv, "method 'onClick'");
        refreshLoadingTv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.connect_ipc_layout, "method 'onClick'");
        connectIpcLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * Marked CallSuper, so a subclass that overrides unbind must still call this method to clear
     * the bindings.
     */
    @Override
    @CallSuper
    public void unbind() {
        DefendSettingActivity 
        target = this.target;
        // A second unbind finds target already null and fails fast instead of touching cleared
        // fields.
        if (target == null) {

            throw new IllegalStateException("Bindings already cleared.");
        }
        // The field is cleared first, while the local copy is used for the rest of the teardown.
        this.target = null;

        target.mTitleBar = null;
        target.mDetectorType = null;
        target.mDelaySetLayout = null;
        target.mEnterDelaytime = null;
        target.mExitDelaytime = null;
        target.mDefendBypass = null;
        target.mDefendName = null;
        target.mDefendType = null;
        target.mIpcNameTv = null;
        target.mLoadingLayout = null;
        target.mLoadingFailLayout = null;
        target.mMainLoadLayout = null;
        target.mMainContentLayout = null;
        target.mBypassLayout = null;
        target.mDefendBypassLoading = null;
        target.mDeleteContainer = null;
        target.mSerialNumTv = null;
        target.mLySerial = null;
        // Listeners are removed before the references are dropped, so these views no longer keep
        // the activity reachable through their click handlers.
        defendBypassView.setOnClickListener(null);
        defendBypassView = null;
        deleteBtnView.setOnClickListener(null);
        deleteBtnView = null;
        defendTypeLayout.setOnClickListener(null);
        defendTypeLayout = null;
        detectorTypeLayout.setOnClickListener(null);
        detectorTypeLayout = null;
        enterDelaytimeLayout.setOnClickListener(null);
        enterDelaytimeLayout = null;
        exitDelaytimeLayout.setOnClickListener(null);
        exitDelaytimeLayout = null;
        deviceInfoLayout.setOnClickListener(null);
        deviceInfoLayout = null;
        refreshLoadingTv.setOnClickListener(null);
        refreshLoadingTv = null;
        connectIpcLayout.setOnClickListener(null);
        connectIpcLayout = null;

    }
}
