/*
 * Event carrying a raw JSON string; the receiver does any parsing.
 */
package com.hikvision.hikconnect.sdk.eventbus

class UpdateSaaSHostedDeviceEvent(val jsonString: String)
