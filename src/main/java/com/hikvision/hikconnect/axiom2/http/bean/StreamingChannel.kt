/*
 * Simple XML model of one streaming channel's settings: channel name, id, enabled flag and a
 * nested Video block of encoding parameters. StreamingChannelList reads a sequence of these.
 * Serializable lets instances pass through Java serialization.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import java.io.Serializable

import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * strict = false makes the parser skip XML elements that have no matching field. required = false
 * on each field leaves that field null when its element is missing.
 */
@Root(name = "StreamingChannel", strict = false)
class StreamingChannel : Serializable {

    @Element(name = "channelName", required = false)
    var channelName: String? = null

    @Element(name = "enabled", required = false)
    var enabled: Boolean? = null

    @Element(name = "id", required = false)
    var id: String? = null

    @Element(name = "Video", required = false)
    var video: Video? = null

    /**
     * The entries here are inline, so each ControlProtocolList element sits directly inside
     * Transport with no wrapping list element.
     */
    @Root(name = "Transport", strict = false)
    class Transport : Serializable {
        @ElementList(entry = "ControlProtocolList", required = false, inline = true)
        var controlProtocolList: List<ControlProtocol>? = null
    }

    @Root(name = "ControlProtocol", strict = false)
    class ControlProtocol : Serializable {
        //RTSP/HTTP
        @Element(name = "streamingTransport", required = false)
        var streamingTransport: String? = null
    }

    /**
     * Video holds current values as plain numbers and strings. StreamingChannelCap.Video holds the
     * allowed ranges and options for the same elements.
     */
    @Root(name = "Video", strict = false)
    class Video : Serializable {
        @Element(name = "constantBitRate", required = false)
        var constantBitRate: Int? = null

        @Element(name = "enabled", required = false)
        var enabled: Boolean? = null

        @Element(name = "maxFrameRate", required = false)
        var maxFrameRate: Int? = null

        @Element(name = "vbrLowerCap", required = false)
        var vbrLowerCap: Int? = null

        @Element(name = "vbrUpperCap", required = false)
        var vbrUpperCap: Int? = null

        //H.264
        @Element(name = "videoCodecType", required = false)
        var videoCodecType: String? = null

        //videoInputChannelID  通道ID
        @Element(name = "videoInputChannelID", required = false)
        var videoInputChannelID: String? = null

        //VBR
        @Element(name = "videoQualityControlType", required = false)
        var videoQualityControlType: String? = null

        //1080  高
        @Element(name = "videoResolutionHeight", required = false)
        var videoResolutionHeight: Int? = null

        //1920 宽
        @Element(name = "videoResolutionWidth", required = false)
        var videoResolutionWidth: Int? = null

    }


}
