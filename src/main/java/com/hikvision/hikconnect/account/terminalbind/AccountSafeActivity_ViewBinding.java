/*
 * Attaches the views of AccountSafeActivity: the constructor looks up the title bar, the bind
 * switch button and the manage row in the given source view and stores them in the activity's
 * fields. unbind nulls those fields and drops the target, and calling it a second time throws
 * IllegalStateException.
 */
package com.hikvision.hikconnect.account.terminalbind;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hikvision.hikconnect.account.R;
import com.hikvision.hikconnect.sdk.widget.TitleBar;

public class AccountSafeActivity_ViewBinding implements Unbinder {
    private AccountSafeActivity target;

    @UiThread
    public AccountSafeActivity_ViewBinding(final AccountSafeActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from the layout or the view has
        // another type, so a layout change fails here instead of later.
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
        target.mTerminalBindBtn = Utils.findRequiredViewAsType(source, R.id.terminal_bind_btn, "field 'mTerminalBindBtn'", Button.class);
        target.mTerminalManageLayout = Utils.findRequiredViewAsType(source, R.id.terminal_manage_layout, "field 'mTerminalManageLayout'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AccountSafeActivity target = this.target;
        // A null target means unbind has already run once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mTitleBar = null;
            target.mTerminalBindBtn = null;
            target.mTerminalManageLayout = null;
        }
    }
}
