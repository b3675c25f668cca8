/*
 * Response that carries the magnet-shock detector capability under the "MagnetShockDetectorCap"
 * JSON key.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class MagnetShockCapResp: BaseResponseStatusResp() {
    @SerializedName("MagnetShockDetectorCap")
    var magnetShockCap: MagnetShockCap? = null
}
