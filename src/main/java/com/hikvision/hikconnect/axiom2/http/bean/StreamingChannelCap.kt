/*
 * Simple XML model of a camera's stream capabilities. It reads the same StreamingChannel element
 * layout as StreamingChannel, but wraps most values in small holder types that also keep the
 * allowed options or min/max bounds from XML attributes. A caller reads the current value from
 * each holder's text and the permitted choices from its attributes. Transport, ControlProtocol and
 * Video all share the nested holders.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import java.io.Serializable

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root
import org.simpleframework.xml.Text

/*
  摄像机码流参数能力集合
 */
@Root(name = "StreamingChannel", strict = false)
class StreamingChannelCap : Serializable {

    @Element(name = "channelName", required = false)
    var channelName: String? = null

    /**
     * Unlike StreamingChannel.enabled, this keeps the def attribute as well as opt and the text
     * value.
     */
    @Element(name = "enabled", required = false)
    var enabled: OptDefValue? = null

    @Element(name = "id", required = false)
    var id: String? = null

    @Element(name = "Transport", required = false)
    var transport: Transport? = null

    @Element(name = "Video", required = false)
    var video: Video? = null

    @Root(name = "Transport", strict = false)
    class Transport : Serializable {
        /**
         * This list is not inline, unlike StreamingChannel.Transport, so the ControlProtocolList
         * entries are expected inside a wrapping list element.
         */
        @ElementList(entry = "ControlProtocolList", required = false)
        var controlProtocolList: List<ControlProtocol>? = null
    }

    @Root(name = "ControlProtocol", strict = false)
    class ControlProtocol : Serializable {
        //RTSP/HTTP
        @Element(name = "streamingTransport", required = false)
        var streamingTransport: OptValue? = null
    }

    @Root(name = "Video", strict = false)
    class Video : Serializable {
        @Element(name = "constantBitRate", required = false)
        var constantBitRate: NumberMinMaxRange? = null

        @Element(name = "enabled", required = false)
        var enabled: OptValue? = null

        @Element(name = "maxFrameRate", required = false)
        var maxFrameRate: OptIntValue? = null

        /**
         * This is read as a plain Int, so no min/max bounds are kept for the lower variable bit
         * rate limit, while vbrUpperCap keeps them.
         */
        @Element(name = "vbrLowerCap", required = false)
        var vbrLowerCap: Int? = null

        @Element(name = "vbrUpperCap", required = false)
        var vbrUpperCap: NumberMinMaxRange? = null

        //H.264
        @Element(name = "videoCodecType", required = false)
        var videoCodecType: OptValue? = null

        //videoInputChannelID  通道ID
        @Element(name = "videoInputChannelID", required = false)
        var videoInputChannelID: String? = null

        //VBR
        @Element(name = "videoQualityControlType", required = false)
        var videoQualityControlType: OptValue? = null

        //1080  高
        @Element(name = "videoResolutionHeight", required = false)
        var videoResolutionHeight: OptIntValue? = null

        //1920 宽
        @Element(name = "videoResolutionWidth", required = false)
        var videoResolutionWidth: OptIntValue? = null

    }

    /**
     * Expects a videoQualityControlType element nested inside a root element of the same name.
     */
    @Root(name = "videoQualityControlType", strict = false)
    class VideoQualityControlType {
        @Element(name = "videoQualityControlType", required = false)
        var videoQualityControlType: OptValue? = null
    }

    /**
     * opt keeps the attribute's raw string without parsing it, and value is the element text.
     */
    class OptValue {
        @Attribute(name = "opt", required = false)
        var opt: String? = null

        @Text(required = false)
        var value: String? = null
    }

    class OptDefValue {
        @Attribute(name = "def", required = false)
        var def: String? = null

        @Attribute(name = "opt", required = false)
        var opt: String? = null

        @Text(required = false)
        var value: String? = null
    }

    /**
     * Same as OptValue, but the element text is converted to Int.
     */
    class OptIntValue {
        @Attribute(name = "opt", required = false)
        var opt: String? = null

        @Text(required = false)
        var value: Int? = null
    }

    /**
     * min and max come from attributes and value from the element text. The bounds are not
     * enforced here.
     */
    class NumberMinMaxRange {
        @Attribute(name = "max", required = false)
        var max: Int? = null

        @Attribute(name = "min", required = false)
        var min: Int? = null

        @Text(required = false)
        var value: Int? = null
    }

    /**
     * Like NumberMinMaxRange, but the text stays a String.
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
