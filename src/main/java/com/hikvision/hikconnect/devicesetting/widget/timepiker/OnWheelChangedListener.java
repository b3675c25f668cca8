package com.hikvision.hikconnect.devicesetting.widget.timepiker;

/**
 * Wheel changed listener interface.
 */
public interface OnWheelChangedListener {

    /**
     * Callback method to be invoked when current item changed
     * @param newValue the new value of item
     */
    void onChanged(int newValue);
}
