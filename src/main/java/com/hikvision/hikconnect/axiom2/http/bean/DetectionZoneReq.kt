/*
 * Request body that carries an operation and module pair under the JSON key Detection; both
 * strings stay null until they are set.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class DetectionZoneReq {

    /**
     * detection
     */
    @SerializedName("Detection")
    var detection: DetectionZone ? = null

    class DetectionZone{
        /**
         * operation
         */
        var operation: String ? = null

        /**
         * module
         */
        var module: String? = null
    }
}
