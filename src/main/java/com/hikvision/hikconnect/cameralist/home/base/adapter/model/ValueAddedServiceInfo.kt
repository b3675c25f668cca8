/*
 * Carries two immutable support flags for the value-added service row, set once from the
 * constructor.
 */
package com.hikvision.hikconnect.cameralist.home.base.adapter.model

class ValueAddedServiceInfo(isSupportFlowAnalysis:Boolean,isSupportTemperatureMeasurement:Boolean) {
    val supportsFlowAnalysis: Boolean = isSupportFlowAnalysis

    val supportsTemperatureMeasurement: Boolean = isSupportTemperatureMeasurement;
}
