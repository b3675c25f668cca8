/*
 * Maps a thermometry event's JSON payload onto immutable data classes for Jackson. The outer event
 * carries connection details, the timestamp, event state and description, and nests one face
 * temperature measurement with its region coordinates and picture content IDs. Unknown JSON keys
 * are skipped at both levels. Both enums write their string value and read it back through a
 * factory that falls back to a default value.
 */
package com.hikvision.hikconnect.thermometry.entity

import com.hikvision.hikconnect.flow.control.connect.model.NoArgConstructor
import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonFormat
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.annotation.JsonValue
import java.util.Date

@JsonIgnoreProperties(ignoreUnknown = true)
@NoArgConstructor
data class ThermometryEvent(
    val ipAddress: String, val ipv6Address: String?, val portNo: Int, val protocol: Protocol,
    val macAddress: String?, @field:JsonProperty("channelID") val channelId: Int,
    @field:JsonFormat(pattern = "yyyy-MM-dd'T'HH:mm:ssZ") val dateTime: Date, val activePostCount: Int, val eventType: String,
    val eventState: EventState, val eventDescription: String,
    @field:JsonProperty("FaceTemperatureMeasurementEvent") val faceTemperatureMeasurementEvent: FaceTemperatureMeasurementEvent
) {
    /**
     * Nested payload; several properties are bound to JSON keys that differ from their Kotlin
     * names.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @NoArgConstructor
    data class FaceTemperatureMeasurementEvent(
        val deviceName: String, val serialNo: Int, @field:JsonProperty("currentEvent") val isCurrentEvent: Boolean,
        val thermometryUnit: ThermometryUnit, val currTemperature: Float, @field:JsonProperty("isAbnomalTemperature") val isAbnormalTemperature: Boolean,
        @field:JsonProperty("RegionCoordinates") val regionCoordinates: RegionCoordinates, @field:JsonProperty("remoteCheck") val isRemoteCheck: Boolean,
        val mask: String?, val visibleLightContentID: String?, val thermalContentID: String?, val pictureContentID: String?
    )

    /**
     * The getter marked as the JSON value makes HTTPS serialize as "HTTPS", not as the constant
     * name.
     */
    enum class Protocol(@get:JsonValue val value: String) {
        HTTP("HTTP"), HTTPS("HTTPS");

        companion object {
            @JvmStatic
            @JsonCreator
            fun from(stringValue: String): Protocol {
                // Matching is exact and case-sensitive, so "https" or "FTP" reaches the HTTP
                // fallback below.
                for (item in values()) if (item.value == stringValue) return item

                return HTTP
            }
        }
    }

    enum class EventState(@get:JsonValue val value: String) {
        ACTIVE("active"), INACTIVE("inactive");

        companion object {
            @JvmStatic
            @JsonCreator
            fun from(stringValue: String): EventState {
                // Only "active" yields ACTIVE; "Active", "ACTIVE" or any other string returns
                // INACTIVE.
                for (item in values()) if (item.value == stringValue) return item

                return INACTIVE
            }
        }
    }
}
