/*
 * Wraps a nullable list of flow groups in a Serializable holder, and null means no list was set.
 */
package com.hikvision.hikconnect.flow.control.bean

import com.hikvision.hikconnect.flow.control.group.entity.FlowGroupEntity

import java.io.Serializable

class FlowGroupListInfoBean:Serializable{
    var groupList: MutableList<FlowGroupEntity>?=null
}
