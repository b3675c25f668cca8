/*
 * Wires W2sWireLessConfigActivity's annotated fields and click method to the views under a given
 * root. The constructor looks up each view by id, requires it to exist with the expected type, and
 * stores it in the target's field. The two clickable views also get a listener that forwards to
 * onViewClicked. unbind reverses all of this and can succeed only once per instance.
 */
package com.hikvision.hikconnect.add.w2s.wirelessconfig;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hikvision.hikconnect.add.R;
import com.hikvision.hikconnect.sdk.widget.TitleBar;
import com.elvoro.iVMS.ui.component.AlwaysMarqueeTextView;

public class W2sWireLessConfigActivity_ViewBinding implements Unbinder {
    private W2sWireLessConfigActivity target;
    /**
     * These two references are kept so unbind can remove the listeners after the target's fields
     * have been nulled.
     */
    private View changeWifiClickView;
    private View copyWifiPwdClickView;

    @UiThread
    public W2sWireLessConfigActivity_ViewBinding(W2sWireLessConfigActivity target, View source) {
        this.target = target;

        // Each lookup throws an exception naming the field when the id is missing or the view has
        // another type, so the layout must contain every bound id.
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
        target.mW2sDesIv = Utils.findRequiredViewAsType(source, R.id.w2s_des_iv, "field 'mW2sDesIv'", ImageView.class);
        target.mW2sAddHint = Utils.findRequiredViewAsType(source, R.id.w2s_add_hint, "field 'mW2sAddHint'", TextView.class);
        target.mWifiInfoLayout = Utils.findRequiredViewAsType(source, R.id.wifi_info_layout, "field 'mWifiInfoLayout'", LinearLayout.class);
        target.mMainContentLayout = Utils.findRequiredViewAsType(source, R.id.main_content_layout, "field 'mMainContentLayout'", LinearLayout.class);
        target.mCurrentWifiTv = Utils.findRequiredViewAsType(source, R.id.current_wifi_tv, "field 'mCurrentWifiTv'", TextView.class);
        View view;
        // The lookup description names both the field and the method, so a failure also mentions
        // the click binding. The view is then cast and assigned in a separate step.
        view = Utils.findRequiredView(source, R.id.change_wifi_tv, "field 'mChangeWifiTv' and method 'onViewClicked'");
        target.mChangeWifiTv = Utils.castView(view, R.id.change_wifi_tv, "field 'mChangeWifiTv'", TextView.class);
        changeWifiClickView = view;
        // DebouncingOnClickListener filters rapid repeat clicks before calling doClick. doClick
        // passes the clicked view on so onViewClicked can tell the two views apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View clickView) {
                target.onViewClicked(clickView);
            }
        });
        target.mLoadingPb = Utils.findRequiredViewAsType(source, R.id.loading_pb, "field 'mLoadingPb'", ProgressBar.class);
        target.mDeviceInfoLayout = Utils.findRequiredViewAsType(source, R.id.device_info_layout, "field 'mDeviceInfoLayout'", LinearLayout.class);
        target.mWifiNameEt = Utils.findRequiredViewAsType(source, R.id.wifi_name_et, "field 'mWifiNameEt'", AlwaysMarqueeTextView.class);
        target.mWifiPwdEt = Utils.findRequiredViewAsType(source, R.id.wifi_pwd_et, "field 'mWifiPwdEt'", AlwaysMarqueeTextView.class);
        view = Utils.findRequiredView(source, R.id.copy_wifi_pwd_tv, "field 'mCopyWifiPwdTv' and method 'onViewClicked'");
        target.mCopyWifiPwdTv = Utils.castView(view, R.id.copy_wifi_pwd_tv, "field 'mCopyWifiPwdTv'", TextView.class);
        copyWifiPwdClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View clickView) {
                target.onViewClicked(clickView);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        // Because of the null check and the clearing of this.target, a second unbind call throws
        // IllegalStateException instead of nulling the fields again.
        W2sWireLessConfigActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTitleBar = null;
        target.mW2sDesIv = null;
        target.mW2sAddHint = null;
        target.mWifiInfoLayout = null;
        target.mMainContentLayout = null;
        target.mCurrentWifiTv = null;
        target.mChangeWifiTv = null;
        target.mLoadingPb = null;
        target.mDeviceInfoLayout = null;
        target.mWifiNameEt = null;
        target.mWifiPwdEt = null;
        target.mCopyWifiPwdTv = null;

        // Listeners are removed so the views stop calling into the activity after unbinding.
        changeWifiClickView.setOnClickListener(null);
        changeWifiClickView = null;
        copyWifiPwdClickView.setOnClickListener(null);
        copyWifiPwdClickView = null;
    }
}
