/*
 * Connects the three clickable views of TalkTypeDialog to its onClick. It keeps each view so that
 * unbind can remove the listeners later. Construction needs the inflated content as source, and
 * unbind works only once.
 */
package com.hikvision.hikconnect.liveplay.base.component.intercom.widget;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hikvision.hikconnect.liveplay.R;

public class TalkTypeDialog_ViewBinding implements Unbinder {
    private TalkTypeDialog target;

    private View nvrLayoutView;
    private View ipcLayoutView;
    private View cancelBtnView;

    @UiThread
    public TalkTypeDialog_ViewBinding(final TalkTypeDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is not in source. A layout that lacks any of the
        // three views therefore fails here instead of on the first tap.
        view = Utils.findRequiredView(source, R.id.voicetalk_nvr_layout, "method 'onClick'");
        nvrLayoutView = view;
        // The debouncing listener drops a second click that arrives before the first one has been
        // handled, so a quick double tap is reported once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.voicetalk_ipc_layout, "method 'onClick'");
        ipcLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.voicetalk_cancel_btn, "method 'onClick'");
        cancelBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second unbind call fails instead of passing without effect.
        if (this.target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Removing the listeners drops the anonymous classes' references to the dialog.
        nvrLayoutView.setOnClickListener(null);
        nvrLayoutView = null;
        ipcLayoutView.setOnClickListener(null);
        ipcLayoutView = null;
        cancelBtnView.setOnClickListener(null);
        cancelBtnView = null;
    }
}
