/*
 * Butter Knife binding that fills the share-name screen's title bar, list, name field and camera
 * tip view from an inflated layout, and clears them again later; the constructor must run before
 * the activity touches those fields.
 */
package com.hikvision.hikconnect.devicesetting.share;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hikvision.hikconnect.devicesetting.R;
import com.hikvision.hikconnect.sdk.widget.TitleBar;

public class ShareDeviceSettingNameActivity_ViewBinding implements Unbinder {
    private ShareDeviceSettingNameActivity target;

    @UiThread
    public ShareDeviceSettingNameActivity_ViewBinding(ShareDeviceSettingNameActivity shareDeviceSettingNameActivity, View view) {
        // The target is kept so unbind can reach the same activity; each lookup below fails
        // instead of returning null when its id is missing from the layout.
        this.target = shareDeviceSettingNameActivity;
        shareDeviceSettingNameActivity.mTitleBar = Utils.findRequiredViewAsType(view, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
        shareDeviceSettingNameActivity.mRecyclerView = Utils.findRequiredViewAsType(view, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        shareDeviceSettingNameActivity.mNameText = Utils.findRequiredViewAsType(view, R.id.name_text, "field 'mNameText'", EditText.class);
        // Bound as a plain View, so any widget type under this id is accepted.
        shareDeviceSettingNameActivity.mCamerasTip = Utils.findRequiredView(view, R.id.cameras_tip, "field 'mCamerasTip'");
    }

    @Override // butterknife.Unbinder
    @CallSuper
    public void unbind() {
        ShareDeviceSettingNameActivity shareDeviceSettingNameActivity = this.target;
        // A second unbind finds target already null and throws, so each binding can be cleared
        // only once.
        if (shareDeviceSettingNameActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first marks the binding as used; the fields are then dropped so the
        // activity no longer holds its views.
        this.target = null;
        shareDeviceSettingNameActivity.mTitleBar = null;
        shareDeviceSettingNameActivity.mRecyclerView = null;
        shareDeviceSettingNameActivity.mNameText = null;
        shareDeviceSettingNameActivity.mCamerasTip = null;
    }
}
