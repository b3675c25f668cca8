/*
 * Event pairing a flow group ID with an isEnable flag, both fixed at creation.
 */
package com.hikvision.hikconnect.sdk.eventbus

class DisableFlowGroupEvent(val isEnable: Boolean, val flowGroupId: String)
