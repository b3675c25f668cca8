package com.hikvision.hikconnect.sdk.pre.http.bean.isapi

import java.io.Serializable

/** What a video source offered as a hub's digital channel reports about itself. */
class SourceCapabilityResp : BaseResponseStatusResp(), Serializable {

    /** How many video inputs the source has. */
    var videoInputNums: Int? = null
}
