/*
 * Request body that wraps one mode setting under a single JSON key, tied to an external device by
 * its type and id.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class DetectionSignalStrengthModeReq {

    /**
     * Serialized as SignalStrengthDetectionMode, not as detection.
     */
    @SerializedName("SignalStrengthDetectionMode")
    var detection: SignalStrengthDetectionMode? = null

    class SignalStrengthDetectionMode {
        /**
         * Mode
         */
        var mode: String? = null

        /**
         * exDev type
         */
        var exDevType: String? = null

        /**
         * exDev id
         */
        var id: Int? = null
    }
}
