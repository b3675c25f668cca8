/*
 * Declares a method-less listener type, held by ActivateManager as foundListener.
 */
package com.hikvision.hikconnect.add.component.activate;

public interface OnDeviceFoundListener {
}
