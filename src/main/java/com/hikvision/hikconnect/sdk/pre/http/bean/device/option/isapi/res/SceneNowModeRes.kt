/*
 * Reads a Gson response with the top-level JSON key SceneNowMode, holding a scene id that defaults
 * to 0.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.device.option.isapi.res

import com.google.gson.annotations.SerializedName

class SceneNowModeRes {

    @SerializedName("SceneNowMode")
    var sceneNowMode: SceneNowMode? = null

    open class SceneNowMode {
        @SerializedName("sceneId")
        var sceneId: Int = 0
    }
}
