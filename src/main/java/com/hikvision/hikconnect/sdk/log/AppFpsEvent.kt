/*
 * Carries a frame-rate sample and a page name as an HCEvent created with "app_fps", serialized
 * under the keys "fps" and "pn".
 */
package com.hikvision.hikconnect.sdk.log

import com.google.gson.annotations.SerializedName

class AppFpsEvent(fps: Int, pageName: String?) : HCEvent("app_fps") {
    @SerializedName(value = "fps")
    private var fps = 0

    @SerializedName(value = "pn")
    private var pageName: String? = null

    init {
        // fps
        this.fps = fps
        // pageName
        this.pageName = pageName
    }

}
