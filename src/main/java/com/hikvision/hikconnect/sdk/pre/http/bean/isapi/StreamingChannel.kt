/*
 * Simple XML mapping of a StreamingChannel element, with a Video child that holds its video
 * settings. Every element is optional and unknown ones are ignored, so anything the XML lacks
 * stays null. Transport holds a list of ControlProtocol entries, each carrying one
 * streamingTransport string. Each class implements Serializable so instances can go through Java
 * serialization, which needs every nested object they hold to be Serializable as well.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.isapi

import java.io.Serializable
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(name = "StreamingChannel", strict = false)
class StreamingChannel : Serializable {

    @field:Element(name = "channelName", required = false)
    var channelName: String? = null

    @field:Element(name = "enabled", required = false)
    var enabled: Boolean? = null

    @field:Element(name = "id", required = false)
    var id: String? = null

    /**
     * Matching goes by the annotation name, so the capitalised Video must agree in case with the
     * element in the XML.
     */
    @field:Element(name = "Video", required = false)
    var video: Video? = null

    @Root(name = "Transport", strict = false)
    class Transport : Serializable {
        /**
         * With inline = true, each ControlProtocolList element directly under Transport is read as
         * one ControlProtocol, with no wrapping list element.
         */
        @field:ElementList(entry = "ControlProtocolList", required = false, inline = true)
        var controlProtocolList: MutableList<ControlProtocol>? = null
    }

    @Root(name = "ControlProtocol", strict = false)
    class ControlProtocol : Serializable {
        @field:Element(name = "streamingTransport", required = false)
        var streamingTransport: String? = null
    }

    @Root(name = "Video", strict = false)
    class Video : Serializable {

        /**
         * Numeric values are nullable Int, so an absent element stays null rather than becoming 0,
         * and a caller can tell a missing value from a zero.
         */
        @field:Element(name = "constantBitRate", required = false)
        var constantBitRate: Int? = null

        @field:Element(name = "enabled", required = false)
        var enabled: Boolean? = null

        @field:Element(name = "fixedQuality", required = false)
        var fixedQuality: String? = null

        @field:Element(name = "maxFrameRate", required = false)
        var maxFrameRate: Int? = null

        @field:Element(name = "snapShotImageType", required = false)
        var snapShotImageType: String? = null

        /**
         * vbrLowerCap and vbrUpperCap are read independently, and nothing here checks that the
         * lower value is at most the upper one.
         */
        @field:Element(name = "vbrLowerCap", required = false)
        var vbrLowerCap: Int? = null

        @field:Element(name = "vbrUpperCap", required = false)
        var vbrUpperCap: Int? = null

        @field:Element(name = "videoCodecType", required = false)
        var videoCodecType: String? = null

        @field:Element(name = "videoInputChannelID", required = false)
        var videoInputChannelID: String? = null

        @field:Element(name = "videoQualityControlType", required = false)
        var videoQualityControlType: String? = null

        @field:Element(name = "videoResolutionHeight", required = false)
        var videoResolutionHeight: Int? = null

        @field:Element(name = "videoResolutionWidth", required = false)
        var videoResolutionWidth: Int? = null
    }
}
