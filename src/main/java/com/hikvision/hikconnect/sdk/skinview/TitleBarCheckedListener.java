package com.hikvision.hikconnect.sdk.skinview;

import android.widget.CompoundButton;

/**
 * Keeps a SkinTitleBar's toggle text in step with its checked state when both text resources are
 * nonzero, then forwards the event to the bar's own listener; titleBar must be assigned before any
 * event arrives.
 */
class TitleBarCheckedListener implements CompoundButton.OnCheckedChangeListener {
    SkinTitleBar titleBar;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (titleBar.uncheckedTextRes != 0 && titleBar.checkedTextRes != 0) {
            buttonView.setText(isChecked ? titleBar.checkedTextRes : titleBar.uncheckedTextRes);
        }
        if (titleBar.checkedChangeListener != null) {
            titleBar.checkedChangeListener.onCheckedChanged(buttonView, isChecked);
        }
    }
}
