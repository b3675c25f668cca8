/*
 * Adds device name, serial, IP, online and WLAN flags to a TopologyNode for card binding.
 */
package com.hikvision.hikconnect.devicesetting.wifitopo.model

import com.hikvision.hikconnect.topo.model.TopologyNode

class WifiTopologyNode(val nodeName: String, val deviceSerial:String?, val ip: String, val isOnline: Boolean, val isWLAN: Boolean) : TopologyNode()
