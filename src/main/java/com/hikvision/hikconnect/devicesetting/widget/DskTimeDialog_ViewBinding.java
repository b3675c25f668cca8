/*
 * Finds the close icon, the confirm icon and the wheel in the dialog's content view by id and
 * stores them in the dialog's fields, failing if any is missing or of the wrong type. unbind sets
 * those fields back to null.
 */
package com.hikvision.hikconnect.devicesetting.widget;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hikvision.hikconnect.devicesetting.R;
import com.hikvision.hikconnect.sdk.widget.loopview.LoopView;

public class DskTimeDialog_ViewBinding implements Unbinder {
    private DskTimeDialog target;

    @UiThread
    public DskTimeDialog_ViewBinding(DskTimeDialog target, View source) {
        this.target = target;

        target.mCloseIv = Utils.findRequiredViewAsType(source, R.id.close_iv, "field 'mCloseIv'", ImageView.class);
        target.mDetermineIv = Utils.findRequiredViewAsType(source, R.id.determine_iv, "field 'mDetermineIv'", ImageView.class);
        target.mLoopView = Utils.findRequiredViewAsType(source, R.id.loop_min, "field 'mLoopView'", LoopView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DskTimeDialog target = this.target;
        // A second unbind throws, because the first one clears the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCloseIv = null;
        target.mDetermineIv = null;
        target.mLoopView = null;
    }
}
