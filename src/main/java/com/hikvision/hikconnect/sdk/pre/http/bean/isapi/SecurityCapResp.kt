package com.hikvision.hikconnect.sdk.pre.http.bean.isapi

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root
import java.io.Serializable

/**
 * The capability answer of an Axiom hub's security part (read from its XML answer); screens keep it
 * in CapabilityManager per hub.
 */
@Root(name = "SecurityCap", strict = false)
class SecurityCapResp : BaseResponseStatusResp(), Serializable {

    /** Iterations of the key derivation the hub uses for user names and passwords sent encrypted. */
    @field:Element(name = "keyIterateNum", required = false)
    var keyIterateNum: Int? = null

    /** Allowed length of a keypad password. */
    @field:Element(name = "keypadPassword", required = false)
    var keypadPassword: LengthRange? = null

    /** How many users the hub can hold. */
    @field:Element(name = "supportUserNums", required = false)
    var supportUserNums: Int? = null

    class LengthRange : Serializable {
        @field:Attribute(name = "min", required = false)
        var min: Int? = null

        @field:Attribute(name = "max", required = false)
        var max: Int? = null
    }
}
