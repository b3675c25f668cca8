/*
 * Describes whether mask detection can be switched on, as JSON root MaskDetectionCap holding an
 * enable element whose @opt list gives the allowed boolean values.
 */
package com.hikvision.hikconnect.thermometry.entity

import com.hikvision.hikconnect.flow.control.connect.model.NoArgConstructor
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.annotation.JsonRootName

@JsonRootName("MaskDetectionCap")
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@NoArgConstructor
class MaskDetectionCap {

    var enable: Enable
        /**
         * Only the constructor sets enable; other code can read it but cannot reassign it.
         */
        private set

    constructor(enable: Enable) {
        this.enable = enable
    }

    @NoArgConstructor
    data class Enable(
        @field:JsonProperty("@opt")
        val option: List<Boolean>
    )
}
