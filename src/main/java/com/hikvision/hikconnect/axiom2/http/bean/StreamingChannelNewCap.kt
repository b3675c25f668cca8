/*
 * Describes a streaming channel's capability document as XML read with Simple XML. The root
 * StreamingChannel element maps to the outer class, and the nested classes model its child nodes.
 * Every root is non-strict and every mapped member is optional, so unknown elements are skipped
 * and absent ones stay null instead of failing the parse. The small holder classes pair an
 * element's text with its attributes, such as opt, def, or min and max bounds, so one node yields
 * both a value and its allowed choices or limits.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import java.io.Serializable

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root
import org.simpleframework.xml.Text

@Root(name = "StreamingChannel", strict = false)
class StreamingChannelNewCap : Serializable {

    @Element(name = "id", required = false)
    var id: String? = null

    @Element(name = "channelName", required = false)
    var channelName: String? = null

    /**
     * Read as an OptDefValue, so the enabled node's text, its opt attribute and its def attribute
     * are all kept.
     */
    @Element(name = "enabled", required = false)
    var enabled: OptDefValue? = null

    @Element(name = "Transport", required = false)
    var transport: Transport? = null

    /**
     * The Video and Audio child elements are stored here as plain strings, not as structured
     * objects.
     */
    @Element(name = "Video", required = false)
    var videoStr: String? = null

    @Element(name = "Audio", required = false)
    var audioStr: String? = null


    @Root(name = "Transport", strict = false)
    class Transport : Serializable {

        /**
         * Expects a ControlProtocolList wrapper whose ControlProtocol children each become one
         * list entry; with no wrapper the list stays null.
         */
        @field:ElementList(name = "ControlProtocolList", entry = "ControlProtocol", required = false)
        var controlProtocolList: List<ControlProtocol>? = null

    }

    @Root(name = "ControlProtocol", strict = false)
    class ControlProtocol : Serializable {
        @Element(name = "streamingTransport", required = false)
        var streamingTransport: OptValue? = null
    }

    @Root(name = "Video", strict = false)
    class Video : Serializable {

        @Element(name = "videoInputChannelID", required = false)
        var videoInputChannelID: String? = null

        @Element(name = "enabled", required = false)
        var enabled: OptValue? = null

        @Element(name = "videoResolutionWidth", required = false)
        var videoResolutionWidth: OptIntValue? = null

        @Element(name = "videoResolutionHeight", required = false)
        var videoResolutionHeight: OptIntValue? = null

        @Element(name = "maxFrameRate", required = false)
        var maxFrameRate: OptIntValue? = null

        @Element(name = "vbrUpperCap", required = false)
        var vbrUpperCap: NumberMinMaxRange? = null

        /**
         * Unlike vbrUpperCap, this maps the element's text straight to an Int, so any attributes
         * on the node are not kept.
         */
        @Element(name = "vbrLowerCap", required = false)
        var vbrLowerCap: Int? = null

        @Element(name = "videoCodecType", required = false)
        var videoCodecType: OptValue? = null

        //视频(固定/可变)
        var videoQualityControlTypeStr: String? = null

        @Element(name = "constantBitRate", required = false)
        var constantBitRate: NumberMinMaxRange? = null

    }

    @Root(name = "videoQualityControlType", strict = false)
    class VideoQualityControlType {

        @Element(name = "videoQualityControlType", required = false)
        var videoQualityControlType: OptValue? = null

    }


    class OptValue {

        @field:Attribute(name = "opt", required = false)
        var opt: String? = null

        @field:Text(required = false)
        var value: String? = null

    }

    class OptIntValue {

        @field:Attribute(name = "opt", required = false)
        var opt: String? = null

        /**
         * The text body is converted to Int, so a non-numeric body cannot be read into this field.
         */
        @field:Text(required = false)
        var value: Int? = null

    }

    class OptDefValue {

        @field:Attribute(name = "opt", required = false)
        var opt: String? = null

        @field:Attribute(name = "def", required = false)
        var def: String? = null

        @field:Text(required = false)
        var value: String? = null

    }

    class MinMaxRange {

        @field:Attribute(name = "max", required = false)
        var max: Int? = null

        @field:Attribute(name = "min", required = false)
        var min: Int? = null

        @field:Text(required = false)
        var value: String? = null

    }

    /**
     * Same attributes as MinMaxRange, but the text body is read as an Int instead of a String.
     */
    class NumberMinMaxRange {

        @field:Attribute(name = "max", required = false)
        var max: Int? = null

        @field:Attribute(name = "min", required = false)
        var min: Int? = null

        @field:Text(required = false)
        var value: Int? = null

    }

}
