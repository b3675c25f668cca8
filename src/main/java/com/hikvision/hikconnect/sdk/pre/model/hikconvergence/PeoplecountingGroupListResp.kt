/*
 * Holds a SaaS response that lists people counting groups; each group is tied to a site, carries
 * its threshold, current count and alarm settings, and holds the devices and channel numbers it
 * counts from.
 */
package com.hikvision.hikconnect.sdk.pre.model.hikconvergence

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespSaaS

class PeoplecountingGroupListResp : BaseRespSaaS() {

    var data: Data = Data()

    class Data {
        var groupList: ArrayList<GroupInfo> = arrayListOf()
    }

    class GroupInfo {
        var groupId = ""
        var siteId = ""
        var enabled = false
        var packageExpired = false
        var groupName = ""
        /**
         * The defaults of 100 for threshold, 100 for current count and 10 for offset apply until
         * these fields are assigned.
         */
        var threshold = 100
        var currentNum = 100
        var offset = 10
        var pushAlarm = true
        var deviceList: ArrayList<DeviceInfo> = arrayListOf()
    }

    class DeviceInfo {
        var deviceSerial = ""
        var configPermission = false
        var channelList: ArrayList<ChannelInfo> = arrayListOf()
    }

    class ChannelInfo {
        var channelNo = ""
    }

}
