/*
 * Connects AccountManagerActivity's @BindView fields to its layout. The constructor looks up each
 * required view in source and assigns it to the target's field, then routes fingerprint button
 * clicks to target.onClick. unbind releases all of this. A binding instance can be unbound only
 * once; a second call throws.
 */
package com.hikvision.hikconnect.account.manager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hikvision.hikconnect.account.R;

public class AccountManagerActivity_ViewBinding implements Unbinder {
    private AccountManagerActivity target;
    /**
     * Holds the fingerprint button so that unbind can remove the click listener it attached.
     */
    private View fingerprintVerifyButtonView;

    @UiThread
    public AccountManagerActivity_ViewBinding(final AccountManagerActivity target,
                                              final View source) {
        this.target = target;

        target.mFingerprintVerifyLayout = Utils.findRequiredViewAsType(source, R.id.fingerprint_verify_layout, "field 'mFingerprintVerifyLayout'", ViewGroup.class);
        View view;
        view = Utils.findRequiredView(source, R.id.fingerprint_verify_button, "field 'mFingerprintVerifyButton' and method 'onClick'");
        target.mFingerprintVerifyButton = Utils.castView(view, R.id.fingerprint_verify_button, "field 'mFingerprintVerifyButton'", ImageButton.class);
        fingerprintVerifyButtonView = view;
        // DebouncingOnClickListener passes clicks on to doClick, which sends each one to the
        // activity's shared onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mFingerprintVerifyPrompt = Utils.findRequiredViewAsType(source, R.id.fingerprint_verify_prompt, "field 'mFingerprintVerifyPrompt'", TextView.class);
        target.mAccountAreaTv = Utils.findRequiredViewAsType(source, R.id.account_area_tv,"field 'mAccountAreaTv'", TextView.class);
        target.mLyLine = Utils.findRequiredViewAsType(source, R.id.unbind_line, "field 'mLyLine'", LinearLayout.class);
        target.mModifyNikeNameLayout = Utils.findRequiredViewAsType(source, R.id.modify_nike_name, "field 'mModifyNikeNameLayout'", ViewGroup.class);
        target.tvNikeName = Utils.findRequiredViewAsType(source, R.id.tv_nike_name, "field 'tvNikeName'", TextView.class);
        target.mFingerprintLayout = Utils.findRequiredViewAsType(source, R.id.fingerprint_layout, "field 'mFingerprintLayout'", LinearLayout.class);
        target.mLogoutBtn = Utils.findRequiredViewAsType(source, R.id.logout_button, "field 'mLogoutBtn'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AccountManagerActivity target = this.target;
        // A null target means unbind has already run, so a repeated call fails here instead of
        // clearing the fields twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mFingerprintVerifyLayout = null;
        target.mFingerprintVerifyButton = null;
        target.mFingerprintVerifyPrompt = null;
        target.mAccountAreaTv = null;
        target.mLyLine = null;
        target.mModifyNikeNameLayout = null;
        target.tvNikeName = null;
        target.mFingerprintLayout = null;
        target.mLogoutBtn = null;
        // The click listener is removed before the reference is dropped, so the button no longer
        // holds the listener after unbind.
        this.fingerprintVerifyButtonView.setOnClickListener(null);
        fingerprintVerifyButtonView = null;
    }
}
