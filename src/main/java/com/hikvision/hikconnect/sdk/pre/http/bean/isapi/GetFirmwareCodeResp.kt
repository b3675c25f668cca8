package com.hikvision.hikconnect.sdk.pre.http.bean.isapi

import com.hikvision.hikconnect.sdk.pre.model.isapi.FirmwareCode
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(name = "FirmwareCodeList")
class GetFirmwareCodeResp {
    /**
     * Inline list with default entry naming, so the element names come from the FirmwareCode
     * type and the entries sit directly under the root element.
     */
    @field:ElementList(inline = true)
    var firmwareCodes: List<FirmwareCode>? = null
}
