/*
 * Defines the listener contract for quality events. Only notifyQualityUpdated must be implemented,
 * and every other hook has an empty default, so a listener overrides just the events it handles.
 */
package com.hikvision.hikconnect.playui.base.component.livequality.controller

import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentControllerCallback

interface QualityControllerCallback : ComponentControllerCallback {
    fun notifyQualityUpdated()
    fun notifyQualityFailed() {}
    fun onQualityStreamStart() {}
    fun onQualityAutoSwitch(isAuto: Boolean) {}
    fun onQualityStreamChanged(newStreamType: Int) {}
    fun onQualityLevelSelected(index: Int) {}
    fun onQualityOptionUpdated(selectedOption: Int) {}
    fun onQualityReset() {}
    fun onQualityLoading() {}
    fun onQualityDismissed() {}
    fun onQualityRefresh() {}
}
