/*
 * Butter Knife binding that fills the port screen's title bar and its domain, username and
 * password fields from an inflated layout, and clears them again later; the constructor must run
 * before the activity reads those fields.
 */
package com.hikvision.hikconnect.devicesetting.share;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hikvision.hikconnect.devicesetting.R;
import com.hikvision.hikconnect.sdk.widget.TitleBar;

public class ShareDeviceSettingPortActivity_ViewBinding implements Unbinder {
    private ShareDeviceSettingPortActivity target;

    @UiThread
    public ShareDeviceSettingPortActivity_ViewBinding(ShareDeviceSettingPortActivity shareDeviceSettingPortActivity, View view) {
        // The target is kept so unbind can reach the same activity; each lookup below fails
        // instead of returning null when its id is missing or has another widget type.
        this.target = shareDeviceSettingPortActivity;
        shareDeviceSettingPortActivity.mTitleBar = Utils.findRequiredViewAsType(view, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
        shareDeviceSettingPortActivity.mDomainNameEdt = Utils.findRequiredViewAsType(view, R.id.domain_name_edt, "field 'mDomainNameEdt'", EditText.class);
        shareDeviceSettingPortActivity.mUsernameEdt = Utils.findRequiredViewAsType(view, R.id.username_edt, "field 'mUsernameEdt'", EditText.class);
        shareDeviceSettingPortActivity.mPasswordEdt = Utils.findRequiredViewAsType(view, R.id.password_edt, "field 'mPasswordEdt'", EditText.class);
    }

    @Override // butterknife.Unbinder
    @CallSuper
    public void unbind() {
        ShareDeviceSettingPortActivity shareDeviceSettingPortActivity = this.target;
        // A second unbind finds target already null and throws, so each binding can be cleared
        // only once.
        if (shareDeviceSettingPortActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first marks the binding as used; the four fields are then dropped so the
        // activity no longer holds its views.
        this.target = null;
        shareDeviceSettingPortActivity.mTitleBar = null;
        shareDeviceSettingPortActivity.mDomainNameEdt = null;
        shareDeviceSettingPortActivity.mUsernameEdt = null;
        shareDeviceSettingPortActivity.mPasswordEdt = null;
    }
}
