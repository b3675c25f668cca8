package com.hikvision.hikconnect.devicesetting.widget.timepiker;

/**
 * Wheel scrolled listener interface.
 */
public interface OnWheelScrollListener {
}
