/*
 * Parses the runtime status list of input proxy channels. Each InputProxyChannelStatus gives an
 * id, a detection result, an online flag and a list of streaming channel id wrappers. It reuses
 * InputProxyChannelList.SourceInputPortDescriptor, so a descriptor read from the status can be
 * turned into a SourceDescriptorReq through the same convert. Unknown elements are ignored because
 * the classes are declared with strict = false.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import java.io.Serializable
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(name = "InputProxyChannelStatusList", strict = false)
class InputProxyChannelStatusList {

    @field:ElementList(entry = "InputProxyChannelStatus", inline = true, required = false)
    var channelStatusList: List<InputProxyChannelStatus>? = null

    @Root(name = "InputProxyChannelStatus", strict = false)
    class InputProxyChannelStatus : Serializable {
        /**
         * Stays 0 when the id element is missing.
         */
        @field:Element(name = "id", required = false)
        var id: Int = 0

        @field:Element(name = "chanDetectResult", required = false)
        var chanDetectResult: String? = null

        /**
         * Inline list: each repeated streamingProxyChannelIdList element directly under the status
         * becomes one wrapper holding a single streamingProxyChannelId.
         */
        @field:ElementList(entry = "streamingProxyChannelIdList", inline = true, required = false)
        var streamingProxyChannelIdList: List<StreamingProxyChannelIdList>? = null

        /**
         * Nullable, so a status with no online element is neither online nor offline.
         */
        @field:Element(name = "online", required = false)
        var online: Boolean? = null

        @field:Element(name = "sourceInputPortDescriptor", required = false)
        var sourceInputPortDescriptor: InputProxyChannelList.SourceInputPortDescriptor? = null

    }

    @Root(name = "streamingProxyChannelIdList", strict = false)
    class StreamingProxyChannelIdList : Serializable {

        /**
         * Kept as a String rather than parsed to a number.
         */
        @field:Element(name = "streamingProxyChannelId", required = false)
        var streamingProxyChannelId: String? = null
    }

}
