/*
 * Simple XML root that holds StreamingChannel elements directly under it, since the list is inline
 * with no wrapper.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(name = "StreamingChannelList", strict = false)
class StreamingChannelList {

    @ElementList(entry = "StreamingChannel", required = false, inline = true)
    var channelStatusList: List<StreamingChannel>? = null
}
