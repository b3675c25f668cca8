/*
 * Builds a Gson request body with the top-level JSON key SceneNowMode, holding a scene id that
 * defaults to 0.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.device.option.isapi.req

import com.google.gson.annotations.SerializedName

class SceneNowModeReq {

    @SerializedName("SceneNowMode")
    var sceneNowMode: SceneNowMode? = null

    open class SceneNowMode {
        @SerializedName("sceneId")
        var sceneId: Int = 0
    }
}
