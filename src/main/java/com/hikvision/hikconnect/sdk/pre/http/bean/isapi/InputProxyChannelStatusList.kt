/*
 * Parses a Simple XML status list for input proxy channels, with one entry per channel. Each entry
 * reuses the descriptor class from InputProxyChannelList, so its convert() is available on status
 * results too. Missing elements leave fields null, except id, which stays 0.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.isapi

import java.io.Serializable
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(name = "InputProxyChannelStatusList", strict = false)
class InputProxyChannelStatusList {
    @ElementList(entry = "InputProxyChannelStatus", inline = true, required = false)
    var channelStatusList: List<InputProxyChannelStatus>? = null

    @Root(name = "InputProxyChannelStatus", strict = false)
    class InputProxyChannelStatus : Serializable {
        @Element(name = "id", required = false)
        var id = 0

        /**
         * Null means the element was absent, which is different from false.
         */
        @Element(name = "online", required = false)
        var online: Boolean? = null

        @Element(name = "chanDetectResult", required = false)
        var chanDetectResult: String? = null

        @Element(name = "sourceInputPortDescriptor", required = false)
        var sourceInputPortDescriptor: InputProxyChannelList.SourceInputPortDescriptor? = null

        /**
         * Each inline entry element is itself named streamingProxyChannelIdList and wraps one
         * streamingProxyChannelId child. A channel can therefore list several ids, one per
         * repeated element.
         */
        @ElementList(entry = "streamingProxyChannelIdList", inline = true, required = false)
        var streamingProxyChannelIdList: List<StreamingProxyChannelIdList>? = null
    }

    @Root(name = "streamingProxyChannelIdList", strict = false)
    class StreamingProxyChannelIdList : Serializable {
        @Element(name = "streamingProxyChannelId", required = false)
        var streamingProxyChannelId: String? = null
    }

}
