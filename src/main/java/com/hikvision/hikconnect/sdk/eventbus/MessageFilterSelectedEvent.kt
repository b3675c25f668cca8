package com.hikvision.hikconnect.sdk.eventbus

/**
 * The message filter page closed with a selection: the device filter and the type filter values.
 */
data class MessageFilterSelectedEvent(val deviceFilter: String?, val typeFilter: String?)
