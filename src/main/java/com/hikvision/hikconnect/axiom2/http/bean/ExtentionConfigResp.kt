package com.hikvision.hikconnect.axiom2.http.bean

/**
 * The property named List hides the Kotlin List type inside this class body.
 */
class ExtentionConfigResp : BaseResponseStatusResp() {
    /**
     * Here List<...> still resolves to the collection type, but that may not hold inside the
     * nested classes.
     */
    var List: List<ExtentionListItem>? = null

    /**
     * Each entry wraps one module under the "ExtensionModule" key.
     */
    class ExtentionListItem {
        /**
         * Extension module object
         */
        var ExtensionModule: ExtentionModule? = null
    }
    /**
     * id defaults to 0 and is non-null, so a missing id reads as 0 and can't be told apart from a
     * real 0.
     */
    class ExtentionModule {
        /**
         * Extension module id
         */
        var id = 0

        /**
         * Extension module address
         */
        var address: Int? = null

        /**
         * Linkage address
         */
        var linkageAddress: Int? = null

        /**
         * Name
         */
        var name: String? = null

        /**
         * Extension module type
         */
        var type: String? = null

        /**
         * Module subtype
         */
        var detailType: String? = null

        /**
         * Module model
         */
        var model: String? = null

        /**
         * Module version
         */
        var version: String? = null

        /**
         * Whether the module is RF paired
         */
        var related: Boolean? = null

        /**
         * Sequence number
         */
        var seq: String? = null

        /**
         * Inspection period time
         * Type=number
         */
        var checkTime: Int? = null
    }
}
