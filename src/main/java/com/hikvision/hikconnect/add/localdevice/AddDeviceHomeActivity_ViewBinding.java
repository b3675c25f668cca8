/*
 * Looks up six views of AddDeviceHomeActivity from a root view and stores them in its fields when
 * constructed, then nulls those fields in unbind, following ButterKnife's Unbinder contract.
 */
package com.hikvision.hikconnect.add.localdevice;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hikvision.hikconnect.add.R;

public class AddDeviceHomeActivity_ViewBinding implements Unbinder {
    private AddDeviceHomeActivity target;

    /**
     * findRequiredView throws when an id is missing and names the field in its message;
     * findRequiredViewAsType also casts to the given ImageView or EditText class.
     */
    @UiThread
    public AddDeviceHomeActivity_ViewBinding(AddDeviceHomeActivity target, View source) {
        this.target = target;
        target.mDeviceeditDevicenameRow = Utils.findRequiredView(source, R.id.deviceedit_devicename_row, "field 'mDeviceeditDevicenameRow'");
        target.mDeviceeditUsernameRow = Utils.findRequiredView(source, R.id.deviceedit_username_row, "field 'mDeviceeditUsernameRow'");
        target.mDeviceeditPasswordRow = Utils.findRequiredView(source, R.id.deviceedit_password_row, "field 'mDeviceeditPasswordRow'");
        target.mDeviceEncryptionPwdRow = Utils.findRequiredView(source, R.id.device_encryption_pwd_row, "field 'mDeviceEncryptionPwdRow'");
        target.mUpdateDotIv = Utils.findRequiredViewAsType(source, R.id.red_dot_iv, "field 'mUpdateDotIv'", ImageView.class);
        target.mDeviceEncryptionPwdEdt = Utils.findRequiredViewAsType(source, R.id.device_encryption_pwd_edt, "field 'mDeviceEncryptionPwdEdt'", EditText.class);
    }

    @Override // butterknife.Unbinder
    @CallSuper
    public void unbind() {
        // Clearing target first makes a second unbind throw "Bindings already cleared.", and
        // nulling the fields drops the activity's references to the views.
        AddDeviceHomeActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mDeviceeditDevicenameRow = null;
        target.mDeviceeditUsernameRow = null;
        target.mDeviceeditPasswordRow = null;
        target.mDeviceEncryptionPwdRow = null;
        target.mUpdateDotIv = null;
        target.mDeviceEncryptionPwdEdt = null;
    }
}
