/*
 * Root that holds StreamingChannel elements inline as direct children; a document with none leaves
 * the list null.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.isapi

import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(name = "StreamingChannelList", strict = false)
class StreamingChannelList {
    @ElementList(entry = "StreamingChannel", inline = true, required = false)
    var channelStatusList: List<StreamingChannel>? = null
}
