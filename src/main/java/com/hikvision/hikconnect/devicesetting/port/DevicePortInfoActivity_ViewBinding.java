/*
 * Connects DevicePortInfoActivity's annotated fields and its onClick handler to the views in a
 * layout. The constructor looks up each view by id, stores it on the target and wires two views to
 * target.onClick. unbind reverses this and may run only once.
 */
package com.hikvision.hikconnect.devicesetting.port;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hikvision.hikconnect.devicesetting.R;
import com.hikvision.hikconnect.sdk.widget.MultiEditTextLayout;
import com.hikvision.hikconnect.sdk.widget.TitleBar;

/**
 * Holds the activity and the two clickable views, so unbind can undo exactly what the constructor
 * set.
 */
public class DevicePortInfoActivity_ViewBinding implements Unbinder {
    private DevicePortInfoActivity target;
    /**
     * Kept only so unbind can remove this view's click listener.
     */
    private View mappingSelectView;
    private View howToSettingsView;

    @UiThread
    public DevicePortInfoActivity_ViewBinding(final DevicePortInfoActivity target, View view) {
        this.target = target;
        // Each required lookup fails with the quoted description when the id is missing from the
        // layout, so a layout change surfaces at bind time.
        target.mTitleBar = Utils.findRequiredViewAsType(view, R.id.title_bar,
                "field 'mTitleBar'", TitleBar.class);
        target.mDomainNameEdt = Utils.findRequiredViewAsType(view, R.id.domain_name_edt,
                "field 'mDomainNameEdt'", EditText.class);
        // One lookup serves both the field and the click binding, hence the combined description.
        View view1 = Utils.findRequiredView(view, R.id.mapping_select_tv,
                "field 'mMappingSelectTv' and method 'onClick'");
        target.mMappingSelectTv = Utils
                .castView(view1, R.id.mapping_select_tv, "field 'mMappingSelectTv'",
                        TextView.class);
        this.mappingSelectView = view1;
        // The debouncing listener drops a click that follows another too closely, then forwards to
        // target.onClick, which branches on the view id.
        view1.setOnClickListener(
                new DebouncingOnClickListener() {
            @Override
            public final void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.mMappingSelectArrow =
                Utils.findRequiredView(view, R.id.mapping_select_arrow, "field 'mMappingSelectArrow'");
        target.mServerPortEdt = Utils.findRequiredViewAsType(view, R.id.server_port_edt,
                "field 'mServerPortEdt'", EditText.class);
        target.mHttpPortEdt = Utils.findRequiredViewAsType(view, R.id.http_port_edt,
                "field 'mHttpPortEdt'", EditText.class);
        target.mUsernameEdt = Utils.findRequiredViewAsType(view, R.id.username_edt,
                "field 'mUsernameEdt'", EditText.class);
        target.mPasswordEdt = Utils.findRequiredViewAsType(view, R.id.password_edt,
                "field 'mPasswordEdt'", EditText.class);
        target.mMultiEditLayout =
                Utils.findRequiredViewAsType(view, R.id.multi_edit_layout,
                        "field 'mMultiEditLayout'", MultiEditTextLayout.class);
        // This view has no field, only the click binding, so view1 is reused to hold it.
        view1 = Utils.findRequiredView(view, R.id.how_to_settings_port,
                "method 'onClick'");
        this.howToSettingsView = view1;
        view1.setOnClickListener(
                new DebouncingOnClickListener() {
            @Override
            public final void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        DevicePortInfoActivity target = this.target;
        // Clearing target first makes a second unbind throw instead of repeating the work.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mTitleBar = null;
            target.mDomainNameEdt = null;
            target.mMappingSelectTv = null;
            target.mMappingSelectArrow = null;
            target.mServerPortEdt = null;
            target.mHttpPortEdt = null;
            target.mUsernameEdt = null;
            target.mPasswordEdt = null;
            target.mMultiEditLayout = null;
            // Removing the listeners stops these views from calling into the activity after
            // unbinding.
            this.mappingSelectView.setOnClickListener(null);
            this.mappingSelectView = null;
            this.howToSettingsView.setOnClickListener(null);
            this.howToSettingsView = null;
        }
    }
}
