package com.hikvision.hikconnect.sdk.pre.http.bean.isapi

import com.hikvision.hikconnect.sdk.pre.model.isapi.FirmwareCode
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(name = "FirmwareCodeList")
class GetFirmwareCodeResp {
    /**
     * Non-inline list with default entry naming, so the element names come from the FirmwareCode
     * type and a wrapping element is expected.
     */
    @ElementList
    var firmwareCodes: List<FirmwareCode>? = null
}
