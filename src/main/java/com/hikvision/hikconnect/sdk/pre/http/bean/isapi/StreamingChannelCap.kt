/*
 * Describes the XML capability document for one streaming channel, read and written with Simple
 * XML annotations. Each root is marked strict = false, so the parser skips elements the classes do
 * not declare. Every field is optional and nullable, so a missing element leaves null. The channel
 * holds an id, a name, an enabled value, a Transport block with a list of ControlProtocol entries,
 * and a Video block. The value wrappers pair an opt attribute, and sometimes def, min or max, with
 * the element's text.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.isapi

import java.io.Serializable
import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root
import org.simpleframework.xml.Text

@Root(name = "StreamingChannel", strict = false)
class StreamingChannelCap : Serializable {

    @Element(name = "id", required = false)
    var id: String? = null

    @Element(name = "channelName", required = false)
    var channelName: String? = null

    @Element(name = "enabled", required = false)
    var enabled: OptDefValue? = null

    @Element(name = "Transport", required = false)
    var transport: Transport? = null

    @Root(name = "Transport", strict = false)
    class Transport : Serializable {
        /**
         * Not inline, so the entries are expected inside a wrapper element. Each entry element is
         * matched by the entry name and read as a ControlProtocol.
         */
        @ElementList(entry = "ControlProtocolList", required = false)
        var controlProtocolList: List<ControlProtocol>? = null
    }

    @Root(name = "ControlProtocol", strict = false)
    class ControlProtocol : Serializable {
        @Element(name = "streamingTransport", required = false)
        var streamingTransport: OptValue? = null
    }

    @Element(name = "Video", required = false)
    var video: Video? = null

    @Root(name = "Video", strict = false)
    class Video : Serializable {

        @Element(name = "enabled", required = false)
        var enabled: OptValue? = null

        @Element(name = "videoInputChannelID", required = false)
        var videoInputChannelID: String? = null

        @Element(name = "videoCodecType", required = false)
        var videoCodecType: OptValue? = null

        @Element(name = "videoQualityControlType", required = false)
        var videoQualityControlType: OptValue? = null

        @Element(name = "constantBitRate", required = false)
        var constantBitRate: NumberMinMaxRange? = null

        @Element(name = "vbrUpperCap", required = false)
        var vbrUpperCap: NumberMinMaxRange? = null

        /**
         * A plain Int rather than a wrapper, so only the element text is read, and it must convert
         * to an integer.
         */
        @Element(name = "vbrLowerCap", required = false)
        var vbrLowerCap: Int? = null

        @Element(name = "maxFrameRate", required = false)
        var maxFrameRate: OptIntValue? = null

        @Element(name = "videoResolutionWidth", required = false)
        var videoResolutionWidth: OptIntValue? = null

        @Element(name = "videoResolutionHeight", required = false)
        var videoResolutionHeight: OptIntValue? = null
    }

    /**
     * Its own root type, whose single child has the same name as the root. The channel's Video
     * block reads that element directly as an OptValue instead.
     */
    @Root(name = "videoQualityControlType", strict = false)
    class VideoQualityControlType {
        @Element(name = "videoQualityControlType", required = false)
        var videoQualityControlType: OptValue? = null
    }

    class OptValue : Serializable {
        @Attribute(name = "opt", required = false)
        var opt: String? = null

        @Text(required = false)
        var value: String? = null
    }

    /**
     * Used for the channel's enabled element. It adds a def attribute to the opt attribute and
     * text that OptValue has.
     */
    class OptDefValue : Serializable {

        @Attribute(name = "def", required = false)
        var def: String? = null

        @Attribute(name = "opt", required = false)
        var opt: String? = null

        @Text(required = false)
        var value: String? = null
    }

    /**
     * Has the same attribute as OptValue, but the text is converted to Int, so a non-numeric body
     * cannot be read into it.
     */
    class OptIntValue : Serializable {

        @Attribute(name = "opt", required = false)
        var opt: String? = null

        @Text(required = false)
        var value: Int? = null
    }


    /**
     * Integer text bounded by min and max attributes, as used by the two bit-rate elements.
     */
    class NumberMinMaxRange : Serializable {
        @Attribute(name = "max", required = false)
        var max: Int? = null

        @Attribute(name = "min", required = false)
        var min: Int? = null

        @Text(required = false)
        var value: Int? = null
    }



    /**
     * Has the same attributes as NumberMinMaxRange, but keeps the text as a String and does not
     * implement Serializable.
     */
    class MinMaxRange {
        @Attribute(name = "max", required = false)
        var max: Int? = null

        @Attribute(name = "min", required = false)
        var min: Int? = null

        @Text(required = false)
        var value: String? = null
    }
}
