/*
 * Wires EntrancePwdOperateActivity to its layout: each annotated field is looked up in the source
 * view and cast to its declared type. Clicks on the back button are routed through a debouncing
 * listener to onViewClicked. unbind reverses this by clearing the target, its view fields and the
 * click listener, and throws if called a second time.
 */
package com.hikvision.hikconnect.entrance.password;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hikvision.hikconnect.entrance.R;
import com.hikvision.hikconnect.entrance.widget.KeyBoardView;
import com.hikvision.hikconnect.entrance.widget.PwdIosView;

public class EntrancePwdOperateActivity_ViewBinding implements Unbinder {
    private EntrancePwdOperateActivity target;

    /**
     * Kept so unbind can remove the click listener set on the back button.
     */
    private View backIvView;

    @UiThread
    public EntrancePwdOperateActivity_ViewBinding(final EntrancePwdOperateActivity target, View source) {
        this.target = target;

        View view;
        target.mMainHintTv = Utils.findRequiredViewAsType(source, R.id.main_hint_tv, "field 'mMainHintTv'", TextView.class);
        target.mEditHintTv = Utils.findRequiredViewAsType(source, R.id.edit_hint_tv, "field 'mEditHintTv'", TextView.class);
        // The back view is looked up once and serves both as the field and as the click source; if
        // it is missing, the lookup fails with the description string in its message.
        view = Utils.findRequiredView(source, R.id.back_iv, "field 'mBackIv' and method 'onViewClicked'");
        target.mBackIv = Utils.castView(view, R.id.back_iv, "field 'mBackIv'", ImageView.class);
        backIvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.mTitleNameTv = Utils.findRequiredViewAsType(source, R.id.title_name_tv, "field 'mTitleNameTv'", TextView.class);
        target.mPwdIosLayout = Utils.findRequiredViewAsType(source, R.id.pwd_ios_layout, "field 'mPwdIosLayout'", PwdIosView.class);
        target.mKeyboardView = Utils.findRequiredViewAsType(source, R.id.keyboard_view, "field 'mKeyboardView'", KeyBoardView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EntrancePwdOperateActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields makes any later unbind hit the exception above.
        this.target = null;

        target.mMainHintTv = null;
        target.mEditHintTv = null;
        target.mBackIv = null;
        target.mTitleNameTv = null;
        target.mPwdIosLayout = null;
        target.mKeyboardView = null;

        backIvView.setOnClickListener(null);
        backIvView = null;
    }
}
