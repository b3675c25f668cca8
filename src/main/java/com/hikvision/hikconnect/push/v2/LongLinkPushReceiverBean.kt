/*
 * Plain string holder for a long-link push parsed from JSON; all fields default empty.
 */
package com.hikvision.hikconnect.push.v2

class LongLinkPushReceiverBean {
    var pushType: String = ""
    var sound: String = ""
    var badge: String = ""
    var id: String =""
    var username: String =""
    var alert: String =""
    var ext: String =""
    var pushTime: String =""
}
