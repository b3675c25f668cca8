/*
 * Connects NetUpdateActivity's view fields to the views under the given root and routes clicks on
 * the update_tv button to onViewClicked through a debouncing listener; unbind reverses this.
 * findRequiredViewAsType throws when an ID is absent or the view has another type, so the layout
 * must contain all thirteen views.
 */
package com.hikvision.hikconnect.devicesetting.netupdate;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hikvision.hikconnect.devicesetting.R;
import com.hikvision.hikconnect.sdk.widget.TitleBar;

public class NetUpdateActivity_ViewBinding implements Unbinder {
    private NetUpdateActivity target;
    /**
     * Kept so unbind can detach the click listener from the same view.
     */
    private View updateTvView;

    @UiThread
    public NetUpdateActivity_ViewBinding(NetUpdateActivity target, View source) {
        this.target = target;

        target.mUpdateWarningTv = Utils.findRequiredViewAsType(source, R.id.update_warning_tv, "field 'mUpdateWarningTv'", TextView.class);
        target.mDeviceNameTv = Utils.findRequiredViewAsType(source, R.id.device_name_tv, "field 'mDeviceNameTv'", TextView.class);
        target.mCurrentVersionTv = Utils.findRequiredViewAsType(source, R.id.current_version_tv, "field 'mCurrentVersionTv'", TextView.class);
        target.mNewVersionTv = Utils.findRequiredViewAsType(source, R.id.new_version_tv, "field 'mNewVersionTv'", TextView.class);
        target.mUpdateDescTv = Utils.findRequiredViewAsType(source, R.id.update_desc_tv, "field 'mUpdateDescTv'", TextView.class);
        target.mUpdateFailDescTv = Utils.findRequiredViewAsType(source, R.id.update_fail_desc_tv, "field 'mUpdateFailDescTv'", TextView.class);
        // The button view is looked up once and used both as mUpdateBtn and as the click source.
        updateTvView = Utils.findRequiredView(source, R.id.update_tv, "field 'mUpdateBtn' and method 'onViewClicked'");
        target.mUpdateBtn = Utils.castView(updateTvView, R.id.update_tv, "field 'mUpdateBtn'", Button.class);
        // The debouncing listener ignores further clicks until the main thread re-enables them, so
        // one quick double tap reaches onViewClicked once.
        updateTvView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mUpdatePrepareLayout = Utils.findRequiredViewAsType(source, R.id.update_prepare_layout, "field 'mUpdatePrepareLayout'", LinearLayout.class);
        target.mUdpatePb = Utils.findRequiredViewAsType(source, R.id.udpate_pb, "field 'mUdpatePb'", ProgressBar.class);
        target.mUpdateStatusTv = Utils.findRequiredViewAsType(source, R.id.update_status_tv, "field 'mUpdateStatusTv'", TextView.class);
        target.mUpdateingLayout = Utils.findRequiredViewAsType(source, R.id.updateing_layout, "field 'mUpdateingLayout'", LinearLayout.class);
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
        target.mRebotingTv = Utils.findRequiredViewAsType(source, R.id.reboting_tv, "field 'mRebotingTv'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        NetUpdateActivity target = this.target;
        // A second unbind throws, since target is cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.mUpdateWarningTv = null;
        target.mDeviceNameTv = null;
        target.mCurrentVersionTv = null;
        target.mNewVersionTv = null;
        target.mUpdateDescTv = null;
        target.mUpdateFailDescTv = null;
        target.mUpdateBtn = null;
        target.mUpdatePrepareLayout = null;
        target.mUdpatePb = null;
        target.mUpdateStatusTv = null;
        target.mUpdateingLayout = null;
        target.mTitleBar = null;
        target.mRebotingTv = null;

        // Removing the listener drops the view's last reference back to the activity through this
        // binding.
        updateTvView.setOnClickListener(null);
        this.updateTvView = null;
    }
}
