/*
 * Describes the same StreamingChannel XML root as the other capability class, but binds the Video
 * and Audio elements to strings instead of parsed objects. Simple XML fills the id, the name, the
 * enabled value and the Transport block as nested objects. Because the root is not strict, it
 * skips undeclared elements. The nested Video class and the value wrappers mirror those of the
 * other capability class, and every field is optional and nullable.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.isapi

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

    @Element(name = "enabled", required = false)
    var enabled: OptDefValue? = null

    @Element(name = "Transport", required = false)
    var transport: Transport? = null

    @Root(name = "Transport", strict = false)
    class Transport : Serializable {
        /**
         * Not inline, so entries named ControlProtocolList are read from inside a wrapper element.
         */
        @ElementList(entry = "ControlProtocolList", required = false)
        var controlProtocolList: List<ControlProtocol>? = null
    }

    @Root(name = "ControlProtocol", strict = false)
    class ControlProtocol : Serializable {
        @Element(name = "streamingTransport", required = false)
        var streamingTransport: OptValue? = null
    }

    /**
     * Typed as String, so the Video element is bound as text rather than through the nested Video
     * class below.
     */
    @Element(name = "Video", required = false)
    var videoStr: String? = null

    /**
     * Audio is bound the same way, as a string.
     */
    @Element(name = "Audio", required = false)
    var audioStr: String? = null

    /**
     * Matches the other capability class's Video block field by field, except that the quality
     * control type is held as a plain string.
     */
    @Root(name = "Video", strict = false)
    class Video : Serializable {
        /*启用视频流*/
        @Element(name = "enabled", required = false)
        var enabled: OptValue? = null

        /*视频输入的信道号*/
        @Element(name = "videoInputChannelID", required = false)
        var videoInputChannelID: String? = null

        /*视频编码参数*/
        @Element(name = "videoCodecType", required = false)
        var videoCodecType: OptValue? = null

        /**
         * Carries no annotation, so Simple XML neither reads nor writes it. The field of the same
         * name in the other capability class is an annotated OptValue.
         */
        var videoQualityControlTypeStr: String? = null

        @Element(name = "constantBitRate", required = false)
        var constantBitRate: NumberMinMaxRange? = null

        @Element(name = "vbrUpperCap", required = false)
        var vbrUpperCap: NumberMinMaxRange? = null

        @Element(name = "vbrLowerCap", required = false)
        var vbrLowerCap: Int? = null

        @Element(name = "maxFrameRate", required = false)
        var maxFrameRate: OptIntValue? = null

        @Element(name = "videoResolutionWidth", required = false)
        var videoResolutionWidth: OptIntValue? = null

        @Element(name = "videoResolutionHeight", required = false)
        var videoResolutionHeight: OptIntValue? = null
    }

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

    class OptDefValue : Serializable {

        @Attribute(name = "def", required = false)
        var def: String? = null

        @Attribute(name = "opt", required = false)
        var opt: String? = null

        @Text(required = false)
        var value: String? = null
    }

    /**
     * Unlike their counterparts in the other capability class, this wrapper and NumberMinMaxRange
     * do not implement Serializable.
     */
    class OptIntValue {

        @Attribute(name = "opt", required = false)
        var opt: String? = null

        @Text(required = false)
        var value: Int? = null
    }


    class NumberMinMaxRange {
        @Attribute(name = "max", required = false)
        var max: Int? = null

        @Attribute(name = "min", required = false)
        var min: Int? = null

        @Text(required = false)
        var value: Int? = null
    }



    class MinMaxRange {
        @Attribute(name = "max", required = false)
        var max: Int? = null

        @Attribute(name = "min", required = false)
        var min: Int? = null

        @Text(required = false)
        var value: String? = null
    }


}
