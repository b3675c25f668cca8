/*
 * Binds SetNoticeVoiceActivity's five annotated view fields to views found by id under a source
 * view, and nulls them on unbind. Views that the activity finds itself with findViewById are not
 * handled here.
 */
package com.hikvision.hikconnect.localmgt.set;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hikvision.hikconnect.localmgt.R;
import com.hikvision.hikconnect.sdk.widget.TitleBar;

public class SetNoticeVoiceActivity_ViewBinding implements Unbinder {
    private SetNoticeVoiceActivity target;

    @UiThread
    public SetNoticeVoiceActivity_ViewBinding(SetNoticeVoiceActivity target, View source) {
        this.target = target;

        // Each id must exist with the given class. Otherwise ButterKnife throws with the quoted
        // field description, and binding stops at that line.
        target.mCustomerVoiceCheck = Utils.findRequiredViewAsType(source, R.id.customer_voice_check, "field 'mCustomerVoiceCheck'", ImageView.class);
        target.mCustomerVoiceParent = Utils.findRequiredViewAsType(source, R.id.customer_voice_parent, "field 'mCustomerVoiceParent'", LinearLayout.class);
        target.mCustomerVoiceText = Utils.findRequiredViewAsType(source, R.id.customer_voice_text, "field 'mCustomerVoiceText'", TextView.class);
        target.mCustomerVoiceChildItem = Utils.findRequiredViewAsType(source, R.id.customer_voice_child_item, "field 'mCustomerVoiceChildItem'", LinearLayout.class);
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        SetNoticeVoiceActivity target = this.target;
        // Calling unbind twice throws, because the first call cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // This nulls the same five fields the constructor set, so the activity no longer holds
        // these views.
        target.mCustomerVoiceCheck = null;
        target.mCustomerVoiceParent = null;
        target.mCustomerVoiceText = null;
        target.mCustomerVoiceChildItem = null;
        target.mTitleBar = null;
    }
}
